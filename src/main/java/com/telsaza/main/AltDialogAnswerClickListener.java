package com.telsaza.main;

import android.view.View;

import com.telsaza.callback.ObjectCallback;

final class AltDialogAnswerClickListener implements View.OnClickListener {

    final DialogQueue owner;
    ObjectCallback target;
    String answer;

    public AltDialogAnswerClickListener(DialogQueue altDialogQueue, ObjectCallback objectCallback, String question) {
        owner = altDialogQueue;
        target = objectCallback;
        answer = question;

    }

    @Override
    public final void onClick(View view)
    {
        target.accept(answer);

        if ((owner.pendingAltItems.isEmpty()) && (owner.emptyQueueListener != null)) {
            owner.emptyQueueListener.run();
        }

        if (owner.altDialog != null) {
            owner.altDialog.dismiss();
            owner.altDialog = null;
        }
    }
}
