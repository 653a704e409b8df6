/*
 * Handles a tap on an item in the Bagpocket_1 list by mapping the screen's current slot mode to a
 * set-command prefix. When a prefix is chosen, a dialog offers to install or discard the item. The
 * prefix stays in this listener and the position stays on the screen, so ConfirmSetClickListener
 * and ConfirmResetClickListener, which receive this instance, can build their messages after the
 * user answers.
 */
package com.telsaza.main;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.telsaza.inventory.Bag;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;
import com.telsaza.util.ToastHelper;

final class BagpocketItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Command prefix for the current tap, or null when no dialog should open;
     * ConfirmSetClickListener appends screen.selectedPosition to it.
     */
    String command;

    final Bagpocket_1 screen;

    BagpocketItemClickListener(Bagpocket_1 screen) {
        this.screen = screen;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
        // selectedPosition and command are read later by the confirm listeners, so both must be set
        // before the dialog.
        screen.selectedPosition = position;
        SoundManager.playEffect(SoundEffect.Click);
        final Bag bag = GameState.getCollectSpin();
        // Reset on every tap so a prefix from an earlier tap is never reused.
        this.command = null;
        switch (screen.mode) {
            case 1:
                command = "setspin/";
                break;
            case 2:
                command = "setkat/";
                break;
            case 3:
                command = "setles/";
                break;
            case 4:
                command = "setkru/";
                break;
            case 5:
                // Bait can only be set when a hook is installed
                if (bag.stacks != null) {
                    command = "setbait/";
                } else {
                    ToastHelper.showToast(screen.context, "Кручек не установлен.", 1000);
                }
                break;
            // A mode other than 1 to 5 leaves command null, so the tap only plays the click sound.
            default:
                break;
        }
        if (command != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(screen.context);
            // The positive button installs at once; the negative one discards, but only after a
            // second confirmation dialog.
            builder.setPositiveButton("Установить", new ConfirmSetClickListener(this));
            builder.setNegativeButton("Выбросить", new ConfirmResetClickListener(this));
            final AlertDialog dialog = builder.create();
            dialog.setTitle("Что делать?");
            dialog.show();
        }
    }
}
