/*
 * Yes button of the remove-to-backpack dialog: it sends the full command stored by the long-press
 * listener, such as setspin/255, then shows progress and requests jupdate.
 */
package com.telsaza.main;

import android.content.DialogInterface;

import com.telsaza.util.BroadcastActions;

final class RemoveConfirmListener implements DialogInterface.OnClickListener {
    final BagpocketLongClickListener parent;

    RemoveConfirmListener(BagpocketLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The command is already complete here, unlike the item-tap path, where the position is
        // appended.
        BroadcastActions.sendMessage(parent.screen.context, parent.command);
        parent.screen.showProgress("Убираю");
        BroadcastActions.sendMessage(parent.screen.context, "jupdate");
    }
}
