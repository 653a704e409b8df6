/*
 * Dialog cancel callback that calls Marker.enable; it pairs with ShowListener, which calls
 * Marker.disable when a dialog is shown.
 */
package com.telsaza.main;

import android.content.DialogInterface;

import com.telsaza.fishing.Marker;

final class CancelListener implements DialogInterface.OnCancelListener {
    final baza screen;

    CancelListener(baza screen) {
        this.screen = screen;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        Marker.enable();
    }
}
