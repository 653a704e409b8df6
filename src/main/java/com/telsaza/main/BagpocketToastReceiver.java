/*
 * Handles error broadcasts for a Bagpocket_1 screen; unlike BagpocketMessageReceiver, it reads the
 * errorAction extra rather than serverMessageAction.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

/**
 * Shows the errorAction text as a toast (2000), then calls Bagpocket_1.returnToAuth.
 */
final class BagpocketToastReceiver extends BroadcastReceiver {
    final Bagpocket_1 screen;

    BagpocketToastReceiver(Bagpocket_1 screen) {
        this.screen = screen;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final Bundle extras = intent.getExtras();
        // Intents without extras are skipped.
        if (extras == null) {
            return;
        }
        final String msg = extras.getString(BroadcastActions.errorAction);
        // Empty text is skipped too, so returnToAuth runs only when there is a message to show.
        if (msg.length() <= 0) {
            return;
        }
        // The application context is used, so the toast is not tied to the screen's own context.
        ToastHelper.showToast(screen.getApplicationContext(),
                msg, 2000);
        screen.returnToAuth();
    }
}
