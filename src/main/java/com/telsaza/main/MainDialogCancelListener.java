/*
 * Handles cancellation of the dialog built by DialogQueue.showNextAltDialog. It reports the key to
 * the alt inform or alt question-cancel callback and runs emptyQueueListener when no alt items
 * remain. It then closes the alt dialog without showing the next alt item.
 */
package com.telsaza.main;

import android.content.DialogInterface;

final class MainDialogCancelListener implements DialogInterface.OnCancelListener {
    private final DialogItem item;
    final DialogQueue owner;
    MainDialogCancelListener(DialogQueue queue, DialogItem item){

        owner = queue;
        this.item = item;
    }
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (!item.isQuestion) {
            owner.altInformTarget.accept(item.key);
        } else {
            owner.altQuestionCancelTarget.accept(item.key);
        }

        if ((owner.pendingAltItems.isEmpty()) && (owner.emptyQueueListener != null)) {
            owner.emptyQueueListener.run();
        }

        if (owner.altDialog != null) {
            owner.altDialog.dismiss();
            owner.altDialog = null;
        }
    }
}
