/*
 * Dialog dismiss callback that keeps a baza screen reference but takes no action when the dialog
 * closes.
 */
package com.telsaza.main;

import android.content.DialogInterface;

final class ApanelDismissListener implements DialogInterface.OnDismissListener {
    final baza screen;

    ApanelDismissListener(baza screen) {
        this.screen = screen;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
    }
}
