/*
 * Timer task for the Bagpocket_4 screen: when it fires, it broadcasts a disconnect carrying a
 * connection-timeout message, then calls dismissProgress on the screen.
 */
package com.telsaza.main;

import com.telsaza.util.BroadcastActions;

import java.util.TimerTask;

final class Bagpocket4TimeoutTask extends TimerTask {

    Bagpocket4TimeoutTask(
            final Bagpocket_4 bagpocket
    ) {
        super();
        this.bagpocket = bagpocket;
    }

    @Override
    public final void run() {
        BroadcastActions.sendDisconnect(bagpocket.context, "Соединение потеряно, превышен таймаут");
        bagpocket.dismissProgress();
    }

    final Bagpocket_4 bagpocket;
}
