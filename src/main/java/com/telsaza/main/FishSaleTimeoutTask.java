package com.telsaza.main;

import com.telsaza.util.BroadcastActions;

import java.util.TimerTask;

/**
 * Runs on the timer thread. It broadcasts a disconnect with the timeout text, then dismisses the
 * progress dialog.
 */
final class FishSaleTimeoutTask extends TimerTask {
    private final FishSale sale; 

	FishSaleTimeoutTask(FishSale sale) {
		this.sale = sale;
	}

	@Override
	public final void run() {
		BroadcastActions.sendDisconnect(sale.context, "Соединение потеряно, превышен таймаут");
		sale.dismissProgress();
	}
}
