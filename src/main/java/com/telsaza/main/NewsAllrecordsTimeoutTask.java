/*
 * When the timer fires, broadcasts a disconnect with a connection-timeout text and then ends the
 * all-records screen's loading state through stopLoading.
 */
package com.telsaza.main;

import java.util.TimerTask;

import com.telsaza.util.BroadcastActions;

final class NewsAllrecordsTimeoutTask extends TimerTask
{
	final NewsPaperAllrecords newsPaper;
	
	NewsAllrecordsTimeoutTask(NewsPaperAllrecords newsPaper){
		this.newsPaper=newsPaper;
	}

	@Override
	public final void run() {
		BroadcastActions.sendDisconnect(newsPaper.context, "Соединение потеряно, превышен таймаут");
		newsPaper.stopLoading();
	}
}
