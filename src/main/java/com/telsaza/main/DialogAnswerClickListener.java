package com.telsaza.main;

import android.view.View;

import com.telsaza.callback.ObjectCallback;

final class DialogAnswerClickListener implements View.OnClickListener {
    final DialogQueue owner;
    ObjectCallback target;
    String key;

    public DialogAnswerClickListener(DialogQueue mainDialogQueue, ObjectCallback objectCallback, String itemKey) {
        owner = mainDialogQueue;
        target = objectCallback;
        key = itemKey;
    }

    @Override
    public final void onClick(View view)
    {
        target.accept(key);

        owner.showNextMainDialog();
    }
}
