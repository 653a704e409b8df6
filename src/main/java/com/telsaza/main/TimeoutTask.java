/*
 * Timer task for baza that reports a lost connection through sendDisconnect when the timeout
 * fires, then cancels the loading state.
 */
package com.telsaza.main;

import java.util.TimerTask;

import com.telsaza.util.BroadcastActions;

final class TimeoutTask extends TimerTask {
    final baza screen;

    TimeoutTask(baza screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        BroadcastActions.sendDisconnect(screen.context,
                "Соединение потеряно, превышен таймаут");
        // As a TimerTask, this runs on the timer's thread, not the UI thread.
        screen.cancelLoading();
    }
}
