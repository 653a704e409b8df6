package com.telsaza.main;

import android.view.View;

import com.telsaza.callback.ObjectCallback;

final class DialogAnswerClickListener implements View.OnClickListener {
    final DialogQueue owner;
    ObjectCallback target;
    String answer;

    public DialogAnswerClickListener(DialogQueue mainDialogQueue, ObjectCallback objectCallback, String question) {
        owner = mainDialogQueue;
        target = objectCallback;
        answer = question;
    }

    @Override
    public final void onClick(View view)
    {
        target.accept(answer);

        owner.showNextMainDialog();
    }
}
