/*
 * Handles the positive button of the dialog from Bagpocket4ItemClickListener. It sends a server
 * message of "use/" plus the owner's selected item name, e.g. "use/X" for an item named "X", then
 * shows progress on the screen.
 */
package com.telsaza.main;

import android.content.DialogInterface;

import com.telsaza.util.BroadcastActions;

final class Bagpocket4UseDialogListener implements DialogInterface.OnClickListener {

    Bagpocket4UseDialogListener(
            final Bagpocket4ItemClickListener owner
    ) {
        super();
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        BroadcastActions.sendMessage(owner.bagpocket.context, "use/" +
                owner.selectedItem.get("name"));
        owner.bagpocket.showProgress("Использую");
    }

	final Bagpocket4ItemClickListener owner;
}
