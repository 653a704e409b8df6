/*
 * Positive button of the item dialog; it sends the install command built from the parent's prefix
 * and the screen's selected position.
 */
package com.telsaza.main;

import android.content.DialogInterface;

import com.telsaza.util.BroadcastActions;

final class ConfirmSetClickListener implements DialogInterface.OnClickListener {
    final BagpocketItemClickListener parent;

    ConfirmSetClickListener(BagpocketItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Command "setspin/" with selectedPosition 3 sends "setspin/3", followed by "jupdate" while
        // progress shows.
        BroadcastActions.sendMessage(parent.screen.context, parent.command + parent.screen.selectedPosition);
        // The progress indicator is shown between the set command and jupdate, so it is already up
        // when the refresh request goes out.
        parent.screen.showProgress("Устанавливаю");
        BroadcastActions.sendMessage(parent.screen.context, "jupdate");
    }
}
