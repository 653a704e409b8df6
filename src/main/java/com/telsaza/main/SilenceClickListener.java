/*
 * Silence button of the apanel dialog. For a chosen player, it sends silence with the name and the
 * text of apanel_timeklyap, then closes the panel.
 */
package com.telsaza.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

final class SilenceClickListener implements View.OnClickListener {
    final ApanelOpenClickListener parent;

    SilenceClickListener(ApanelOpenClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final View v) {
        if (parent.screen.selectedRecipient.equals("всем")) {
            ToastHelper.showToast(parent.screen.context, "Не выбран игрок", 1000);
        } else {
            // The text field is looked up from the button's grandparent layout, so the button must
            // stay two levels below the row that holds apanel_timeklyap.
            final LinearLayout panelRow = (LinearLayout) v.getParent().getParent();
            final TextView time = (TextView) panelRow.findViewById(R.id.apanel_timeklyap);
            // The field text is sent as typed: for player P and text 10, the message is
            // silence/P/10.
            BroadcastActions.sendMessage(parent.screen.context,
                    "silence/" + parent.screen.selectedRecipient + "/" + time.getText().toString());
            // Dismiss failures are swallowed, and panelDialog is cleared only when dismiss
            // succeeds.
            try {
                parent.screen.panelDialog.dismiss();
                parent.screen.panelDialog = null;
            } catch (Exception ignored) {
            }
        }
    }
}
