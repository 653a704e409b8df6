/*
 * Final confirmation for discarding an item. It reaches the Bagpocket_1 screen through two parent
 * links and sends dropitem with the slot type and list position, then shows progress and requests
 * jupdate.
 */
package com.telsaza.main;

import android.content.DialogInterface;

import com.telsaza.util.BroadcastActions;

final class DropItemConfirmListener implements DialogInterface.OnClickListener {
    final ConfirmResetClickListener parent;

    DropItemConfirmListener(ConfirmResetClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The type is sent zero-based: mode 3 with selectedPosition 4 sends "dropitem/2/4".
        BroadcastActions.sendMessage(parent.parent.screen.context,
                "dropitem/" + (parent.parent.screen.mode - 1) + "/" + parent.parent.screen.selectedPosition);
        // Uses the same order as the install path: command, then progress, then jupdate.
        parent.parent.screen.showProgress("Выкидываю");
        BroadcastActions.sendMessage(parent.parent.screen.context, "jupdate");
    }
}
