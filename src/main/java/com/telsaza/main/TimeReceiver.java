/*
 * Clock tick receiver for baza. It writes the day and time texts from GameClock into their fields,
 * sends l on whole tens of minutes, and then updates the day or night background.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.GameClock;

final class TimeReceiver extends BroadcastReceiver {
    final baza screen;

    TimeReceiver(baza screen) {
        this.screen = screen;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final TextView timeField = (TextView) screen.findViewById(R.id.Timefield);
        final TextView dayField = (TextView) screen.findViewById(R.id.dayname);
        // Either field may be missing from the current layout, so each one is checked for null.
        if (timeField != null) {
            timeField.setText(GameClock.getDateTimeText()[1]);
        }
        if (dayField != null) {
            dayField.setText(GameClock.getDateTimeText()[0]);
        }
        // Every tenth minute
        final float tens = GameClock.getMinute() / 10.0F;
        // Minute 30 gives 3.0 and sends l; minute 35 gives 3.5 and sends nothing.
        if ((int) tens == tens) {
            BroadcastActions.sendMessage(screen.context, "l");
        }
        // The background update runs on every tick, not only on tens of minutes.
        screen.updateDayNightBackground();
    }
}
