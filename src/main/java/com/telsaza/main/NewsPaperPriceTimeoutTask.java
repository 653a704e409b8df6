/*
 * Timer task that broadcasts a disconnect with a timeout message and then ends the NewsPaperPrice
 * screen's loading state.
 */
package com.telsaza.main;

import com.telsaza.util.BroadcastActions;
import java.util.TimerTask;

final class NewsPaperPriceTimeoutTask extends TimerTask {

	final NewsPaperPrice price;

	NewsPaperPriceTimeoutTask(final NewsPaperPrice parent) {
		this.price = parent;
	}

	@Override
	public final void run() {
		BroadcastActions.sendDisconnect(price.context, "Соединение потеряно, превышен таймаут");
		price.stopLoading();
	}

}
