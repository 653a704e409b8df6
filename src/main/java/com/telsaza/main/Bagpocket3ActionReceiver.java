/*
 * Forwards server messages to the Bagpocket_3 screen. A broadcast whose extras carry a non-empty
 * string under BroadcastActions.serverMessageAction has that string passed to handleCommand.
 * Broadcasts with no extras or an empty string do nothing.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;

/** Обработка сообщений в рюкзаке */
final class Bagpocket3ActionReceiver extends BroadcastReceiver {

    Bagpocket3ActionReceiver(
            final Bagpocket_3 bagpocket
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
            bagpocket.handleCommand(extras.getString(BroadcastActions.serverMessageAction));
        }
    }

    final Bagpocket_3 bagpocket;
}
