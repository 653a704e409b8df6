/*
 * Runs TimeServiceTickTask on a Timer as a background service, starting at once and repeating
 * every 3500 ms until the service is destroyed.
 */
package com.telsaza.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class TimeService extends Service {
	@SuppressWarnings("unused")
	private static final String className = TimeService.class.getName();
	Timer timer;
	TimerTask tickTask;
	Context context;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
		timer = new Timer();
		tickTask = new TimeServiceTickTask(this);
		// A delay of 0 runs the first tick at once. Timer.schedule is fixed-delay, so a slow tick
		// pushes back the later ones.
		timer.schedule(this.tickTask, 0, 3500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After cancel no further ticks run. A new timer is created only in onCreate.
		this.timer.cancel();
		this.timer = null;
	}
}
