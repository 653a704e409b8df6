/*
 * Handles a button press on the alt dialog. It reports the item key to its callback, then runs
 * emptyQueueListener if no alt items remain, and closes the alt dialog without showing the next
 * one.
 */
package com.telsaza.main;

import android.view.View;

import com.telsaza.callback.ObjectCallback;

final class AltDialogAnswerClickListener implements View.OnClickListener {

    final DialogQueue owner;
    ObjectCallback target;
    String key;

    public AltDialogAnswerClickListener(DialogQueue queue, ObjectCallback objectCallback, String key) {
        owner = queue;
        target = objectCallback;
        this.key = key;

    }

    @Override
    public final void onClick(View view)
    {
        target.accept(key);

        // This check runs after the callback, so an item the callback enqueues counts as pending
        // and suppresses the empty notice.
        if ((owner.pendingAltItems.isEmpty()) && (owner.emptyQueueListener != null)) {
            owner.emptyQueueListener.run();
        }

        if (owner.altDialog != null) {
            owner.altDialog.dismiss();
            owner.altDialog = null;
        }
    }
}
