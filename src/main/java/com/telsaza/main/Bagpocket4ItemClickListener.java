/*
 * Opens a one-button dialog for an item tapped in the Bagpocket_4 list. After the click sound, and
 * only while GameState.getSumkaItems() has a non-null entry, the tapped row is kept in
 * selectedItem and the dialog is titled with its "name".
 */
package com.telsaza.main;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

import java.util.HashMap;

final class Bagpocket4ItemClickListener implements AdapterView.OnItemClickListener {

    Bagpocket4ItemClickListener(
            final Bagpocket_4 bagpocket
    ) {
        super();
        this.bagpocket = bagpocket;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
        SoundManager.playEffect(SoundEffect.Click);
        if (GameState.countNonNull(GameState.getSumkaItems()) > 0) {
            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(bagpocket.context);
            selectedItem =
                    (HashMap<?, ?>) parent.getItemAtPosition(position);
            builder.setPositiveButton("Использовать",
                    new Bagpocket4UseDialogListener(this));
            final AlertDialog alert = builder.create();
            alert.setTitle((CharSequence) selectedItem.get("name"));
            alert.show();
        }
    }

	final Bagpocket_4 bagpocket;

    /**
     * Overwritten on each qualifying tap; Bagpocket4UseDialogListener reads it when the dialog
     * button is pressed.
     */
    HashMap<?, ?> selectedItem;
}
