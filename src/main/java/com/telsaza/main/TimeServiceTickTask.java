/*
 * On each timer run, advances GameClock and then broadcasts the tick action, so receivers that
 * read GameClock on the broadcast see the new time.
 */
package com.telsaza.main;

import android.content.Intent;

import java.util.TimerTask;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.GameClock;

final class TimeServiceTickTask extends TimerTask {

    final TimeService service;
    TimeServiceTickTask(TimeService timeService)
    {
        service = timeService;
    }

    @Override
    public final void run()
    {
        GameClock.advanceTime();
        Intent intent = new Intent(BroadcastActions.tickAction);
        service.sendBroadcast(intent);
    }
}
