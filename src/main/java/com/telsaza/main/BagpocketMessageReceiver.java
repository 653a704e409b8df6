/*
 * Broadcast receiver bound to one Bagpocket_1 screen, held in screen; it keeps no state of its
 * own.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;

/**
 * Passes the serverMessageAction text from each broadcast to Bagpocket_1.handleCommand.
 */
final class BagpocketMessageReceiver extends BroadcastReceiver {
    final Bagpocket_1 screen;

    BagpocketMessageReceiver(Bagpocket_1 screen) {
        this.screen = screen;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final Bundle extras = intent.getExtras();
        // Broadcasts without extras are ignored.
        if (extras == null) {
            return;
        }
        final String msg = extras.getString(BroadcastActions.serverMessageAction);
        // Empty text is dropped, so handleCommand only receives messages with at least one
        // character.
        if (msg.length() <= 0) {
            return;
        }
        screen.handleCommand(msg);
    }
}
