/*
 * Kick button of the apanel dialog. It refuses while the recipient is still всем; otherwise it
 * sends kick with the chosen player's name and closes the panel.
 */
package com.telsaza.main;

import android.view.View;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

final class KickClickListener2 implements View.OnClickListener {
    final ApanelOpenClickListener parent;

    KickClickListener2(ApanelOpenClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final View v) {
        // всем means no single player is chosen, so only the toast is shown.
        if (parent.screen.selectedRecipient.equals("всем")) {
            ToastHelper.showToast(parent.screen.context, "Не выбран игрок", 1000);
        } else {
            BroadcastActions.sendMessage(parent.screen.context, "kick/" + parent.screen.selectedRecipient);
            // Exceptions from dismissing are swallowed, and panelDialog is cleared only if dismiss
            // returns normally.
            try {
                parent.screen.panelDialog.dismiss();
                parent.screen.panelDialog = null;
            } catch (Exception ignored) {
            }
        }
    }
}
