/*
 * Keeps two independent first-in-first-out queues of text dialogs, main and alt, each with at most
 * one dialog on screen. Callers register callbacks through setMainTargets and setAltTargets, then
 * enqueue items, and the listeners report each item's key back through those callbacks. The main
 * queue runs itself: enqueueing shows an item when nothing is open, and every answer or cancel
 * shows the next one. The alt queue only notifies altQueueListener on enqueue, so
 * showNextAltDialog must be called to display each alt item.
 */
package com.telsaza.main;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.telsaza.callback.Callback;
import com.telsaza.callback.ObjectCallback;

import java.util.ArrayList;
import java.util.List;

public final class DialogQueue {

    private Context context;

    /**
     * Holds DialogItem entries not yet shown, oldest first; showNextMainDialog removes entries
     * from index 0.
     */
    private List pendingMainItems;
    List pendingAltItems;
    /**
     * Holds the open main dialog, or null. A null value is what lets enqueueDialog start the main
     * queue.
     */
    private Dialog mainDialog;
    /**
     * This field is package-visible so the alt listeners can dismiss the dialog and reset it to
     * null.
     */
    Dialog altDialog;

    private ObjectCallback mainQuestionOkTarget;
    /**
     * The main cancel listener reads this field at cancel time, whereas button listeners keep the
     * value that was set when their dialog was built.
     */
    ObjectCallback mainQuestionCancelTarget;
    ObjectCallback mainInformTarget;

    private ObjectCallback altQuestionOkTarget;
    ObjectCallback altQuestionCancelTarget;
    ObjectCallback altInformTarget;

    private Callback altQueueListener;

    /**
     * Runs when the alt queue is found empty: by showNextAltDialog, and by the alt answer and
     * cancel listeners.
     */
    Callback emptyQueueListener;



    public DialogQueue(Context context)
    {
        this.context = context;
        pendingMainItems = new ArrayList();
        pendingAltItems = new ArrayList();
    }


    /**
     * Always dismisses the current main dialog first, so with an empty queue it only closes the
     * screen. Example: with A and B pending, the first call shows A; answering A calls this again
     * and shows B; answering B closes B and leaves mainDialog null.
     */
    final synchronized void showNextMainDialog() {

        if (mainDialog != null)
        {
            mainDialog.dismiss();
            mainDialog = null;
        }
        if (pendingMainItems.size() != 0) {

            DialogItem item = (DialogItem) pendingMainItems.remove(0);

            mainDialog = new Dialog(context, R.style.FullHeightDialog);

            if (item.isQuestion) {
                mainDialog.setContentView(R.layout.question);

                TextView headerText = (TextView) mainDialog.findViewById(R.id.question_headertext);
                TextView bodyText = (TextView) mainDialog.findViewById(R.id.question_text_text);
                Button okButton = (Button) mainDialog.findViewById(R.id.question_button_1);
                Button cancelButton = (Button) mainDialog.findViewById(R.id.question_button_2);

                headerText.setText(item.header);
                bodyText.setText(item.body);

                // Each listener captures the target current now, so a later setMainTargets does
                // not affect buttons already built.
                okButton.setOnClickListener(new DialogAnswerClickListener(this, mainQuestionOkTarget, item.key));
                cancelButton.setOnClickListener(new DialogAnswerClickListener(this, mainQuestionCancelTarget, item.key));
            } else {
                mainDialog.setContentView(R.layout.inform);

                TextView headerText = (TextView) mainDialog.findViewById(R.id.question_headertext2);
                TextView bodyText = (TextView) mainDialog.findViewById(R.id.question_text_text2);
                Button okButton = (Button) mainDialog.findViewById(R.id.question_button_12);

                headerText.setText(item.header);
                bodyText.setText(item.body);

                okButton.setOnClickListener(new DialogAnswerClickListener(this, mainInformTarget, item.key));
            }

            // Cancelling reports to the main inform or question-cancel target, then advances the
            // main queue.
            mainDialog.setOnCancelListener(new AltDialogCancelListener(this, item));
            mainDialog.show();
        }
    }

    /**
     * The alt listeners never call this. With an empty queue it only closes any open alt dialog
     * and runs emptyQueueListener.
     */
    public final synchronized void showNextAltDialog() {

        if (altDialog != null) {
            altDialog.dismiss();
            altDialog = null;
        }

        if (pendingAltItems.size() == 0) {

            if (emptyQueueListener != null) {
                emptyQueueListener.run();
            }

        } else {
            DialogItem item = (DialogItem)pendingAltItems.remove(0);

            altDialog = new Dialog(context, R.style.FullHeightDialog);

            if (item.isQuestion){
                altDialog.setContentView(R.layout.question);

                TextView headerText = (TextView) altDialog.findViewById(R.id.question_headertext);
                TextView bodyText = (TextView) altDialog.findViewById(R.id.question_text_text);
                Button okButton = (Button) altDialog.findViewById(R.id.question_button_1);
                Button cancelButton = (Button) altDialog.findViewById(R.id.question_button_2);

                headerText.setText(item.header);
                bodyText.setText(item.body);

                okButton.setOnClickListener(new AltDialogAnswerClickListener(this, altQuestionOkTarget, item.key));
                cancelButton.setOnClickListener(new AltDialogAnswerClickListener(this, altQuestionCancelTarget, item.key));
            } else {
                altDialog.setContentView(R.layout.inform);

                TextView headerText = (TextView) altDialog.findViewById(R.id.question_headertext2);
                TextView bodyText = (TextView) altDialog.findViewById(R.id.question_text_text2);
                Button okButton = (Button) altDialog.findViewById(R.id.question_button_12);

                headerText.setText(item.header);
                bodyText.setText(item.body);

                okButton.setOnClickListener(new AltDialogAnswerClickListener(this, altInformTarget, item.key));
            }

            // Cancelling reports to an alt target and closes the dialog without showing the next
            // alt item.
            altDialog.setOnCancelListener(new MainDialogCancelListener(this, item));
            altDialog.show();
        }
    }

    public final void setMainTargets(ObjectCallback questionOkTarget, ObjectCallback questionCancelTarget, ObjectCallback informTarget) {
        mainQuestionOkTarget = questionOkTarget;
        mainQuestionCancelTarget = questionCancelTarget;
        mainInformTarget = informTarget;
    }

    /**
     * listener runs on every alt enqueue. emptyListener runs whenever the alt queue is found
     * empty.
     */
    public final void setAltTargets(ObjectCallback questionOkTarget, ObjectCallback questionCancelTarget, ObjectCallback informTarget, Callback listener, Callback emptyListener) {
        altQuestionOkTarget = questionOkTarget;
        altQuestionCancelTarget = questionCancelTarget;
        altInformTarget = informTarget;
        altQueueListener = listener;
        emptyQueueListener = emptyListener;
    }

    /**
     * alt selects the queue. A main item is shown at once only if no main dialog is open;
     * otherwise it waits its turn. An alt item is only stored and announced.
     */
    public final synchronized void enqueueDialog(String key, String header, String body, boolean isQuestion, boolean alt)
    {
        if (!alt) {
            pendingMainItems.add(new DialogItem(this, key, header, body, isQuestion));

            if (mainDialog == null) {
                showNextMainDialog();
            }
        } else {
            pendingAltItems.add(new DialogItem(this, key, header, body, isQuestion));
            if (altQueueListener != null) {
                altQueueListener.run();
            }
        }
    }

    /**
     * Drops every callback as well as both queues and dialogs, so the targets must be set again
     * before enqueuing new items.
     */
    public final synchronized void clearAll() {
        pendingMainItems.clear();
        pendingAltItems.clear();

        if (mainDialog != null) {
            mainDialog.dismiss();
            mainDialog = null;
        }
        if (altDialog != null) {
            altDialog.dismiss();
            altDialog = null;
        }
        altQuestionCancelTarget = null;
        altInformTarget = null;
        altQuestionOkTarget = null;
        mainQuestionCancelTarget = null;
        mainInformTarget = null;
        mainQuestionOkTarget = null;
        emptyQueueListener = null;
        altQueueListener = null;
    }
}
