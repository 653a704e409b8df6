package com.telsaza.main;

import java.util.TimerTask;

import com.telsaza.util.BroadcastActions;

/**
 * On timeout, reports the lost connection through sendDisconnect and hides the Bagpocket_1 progress.
 */
final class BagpocketTimeoutTask extends TimerTask {
    final Bagpocket_1 screen;

    BagpocketTimeoutTask(Bagpocket_1 screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        BroadcastActions.sendDisconnect(screen.context,
                "Соединение потеряно, превышен таймаут");
        screen.hideProgress();
    }
}
