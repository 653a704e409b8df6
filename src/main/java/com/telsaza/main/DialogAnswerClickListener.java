/*
 * Handles a button on the main dialog. It passes the item key to the callback captured when the
 * dialog was built, then closes that dialog and shows the next queued main item, if there is one.
 */
package com.telsaza.main;

import android.view.View;

import com.telsaza.callback.ObjectCallback;

final class DialogAnswerClickListener implements View.OnClickListener {
    final DialogQueue owner;
    ObjectCallback target;
    String key;

    public DialogAnswerClickListener(DialogQueue queue, ObjectCallback objectCallback, String key) {
        owner = queue;
        target = objectCallback;
        this.key = key;
    }

    @Override
    public final void onClick(View view)
    {
        target.accept(key);

        owner.showNextMainDialog();
    }
}
