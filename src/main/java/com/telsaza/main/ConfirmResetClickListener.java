/*
 * Negative button of the item dialog: instead of discarding at once, it opens a second dialog
 * asking for confirmation. That dialog's positive button, DropItemConfirmListener, sends the drop.
 */
package com.telsaza.main;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ConfirmResetClickListener implements DialogInterface.OnClickListener {
    final BagpocketItemClickListener parent;

    ConfirmResetClickListener(BagpocketItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(parent.screen.context);
        // Only a positive button is set, so closing this dialog any other way drops nothing.
        builder.setPositiveButton("Да", new DropItemConfirmListener(this));
        final AlertDialog confirmDialog = builder.create();
        confirmDialog.setTitle("Вы уверены?");
        confirmDialog.show();
    }
}
