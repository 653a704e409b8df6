/*
 * Dialog button handler that ignores the press; the baza reference it holds is not used.
 */
package com.telsaza.main;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    final baza screen;

    EmptyClickListener(baza screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
