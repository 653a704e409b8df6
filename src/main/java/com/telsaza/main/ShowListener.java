/*
 * Dialog show callback that calls Marker.disable; CancelListener calls Marker.enable when a dialog
 * is cancelled.
 */
package com.telsaza.main;

import android.content.DialogInterface;

import com.telsaza.fishing.Marker;

final class ShowListener implements DialogInterface.OnShowListener {
    final baza screen;

    ShowListener(baza screen) {
        this.screen = screen;
    }

    @Override
    public final void onShow(final DialogInterface dialog) {
        Marker.disable();
    }
}
