/*
 * Handles cancellation (for example with Back) of the dialog built by
 * DialogQueue.showNextMainDialog. It reports the key to the current main inform or main
 * question-cancel callback, then advances to the next queued main item.
 */
package com.telsaza.main;

import android.content.DialogInterface;

final class AltDialogCancelListener implements DialogInterface.OnCancelListener {

    private final DialogItem item;
    final DialogQueue owner;
    AltDialogCancelListener(DialogQueue queue, DialogItem item){

        owner = queue;
        this.item = item;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {

        if (!item.isQuestion) {
            owner.mainInformTarget.accept(item.key);
        } else {
            owner.mainQuestionCancelTarget.accept(item.key);
        }

        owner.showNextMainDialog();
    }
}
