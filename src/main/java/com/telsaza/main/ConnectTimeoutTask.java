package com.telsaza.main;

import com.telsaza.util.BroadcastActions;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread when the connect wait expires.
 */
final class ConnectTimeoutTask extends TimerTask {

	final Location location;
	
	ConnectTimeoutTask(final Location location) {
		this.location = location;
	}

    @Override
    public final void run() {
    	// The disconnect is asked for before the loading indicator is hidden.
    	BroadcastActions.sendDisconnect(location.context, "Соединение потеряно, превышен таймаут");
		location.hideLoading();
	}

}
