/*
 * When the timer fires, broadcasts a disconnect with a connection-timeout text and hides the map's
 * loading indicator.
 */
package com.telsaza.main;

import java.util.TimerTask;

import com.telsaza.util.BroadcastActions;

final class MapTimeoutTask extends TimerTask
{
	final Map map;
	
	MapTimeoutTask(Map map){
		this.map=map;
	}

	@Override
	public final void run() {
		BroadcastActions.sendDisconnect(map.context, "Соединение потеряно, превышен таймаут");
		map.hideLoading();
	}
}
