/*
 * Forwards server messages to the Bagpocket_4 screen. When the broadcast extras hold a non-empty
 * string under BroadcastActions.serverMessageAction, that string goes to handleMessage; otherwise
 * the broadcast is dropped.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;

final class Bagpocket4ActionReceiver extends BroadcastReceiver {

    Bagpocket4ActionReceiver(
            final Bagpocket_4 bagpocket
    ) {
        super();
        this.bagpocket = bagpocket;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final Bundle extras;

        extras = intent.getExtras();

        if (extras != null &&
                extras.getString(BroadcastActions.serverMessageAction).length() > 0) {
            bagpocket.handleMessage(extras.getString(BroadcastActions.serverMessageAction));
        }
    }

    final Bagpocket_4 bagpocket;
}
