/*
 * Receives error broadcasts while Bagpocket_4 is open. If the extras carry a non-empty string
 * under BroadcastActions.errorAction, the string is shown as a toast with duration 2000 on the
 * application context, and then returnToAuth is called on the screen. Broadcasts with no extras
 * change nothing.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

/** Обработка сообщений в рюкзаке */
final class Bagpocket4ToastReceiver extends BroadcastReceiver {

    Bagpocket4ToastReceiver(
            final Bagpocket_4 bagpocket
    ) {
        super();
        this.bagpocket = bagpocket;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final Bundle bundle = intent.getExtras();

        if (bundle != null &&
                bundle.getString(BroadcastActions.errorAction).length() > 0) {

            ToastHelper.showToast(bagpocket.getApplicationContext(),
                    bundle.getString(BroadcastActions.errorAction),
                    2000);
            bagpocket.returnToAuth();
        }
    }

    final Bagpocket_4 bagpocket;
}
