package com.telsaza.main;

import com.telsaza.util.BroadcastActions;

import java.util.TimerTask;

/**
 * Runs on the timer thread. It broadcasts a disconnect with the timeout text, then dismisses the
 * progress dialog.
 */
final class FishShopTimeoutTask extends TimerTask {
    private final FishShop shop; 

	FishShopTimeoutTask(FishShop shop) {
		this.shop = shop;
	}

	@Override
	public final void run() {
		BroadcastActions.sendDisconnect(shop.context, "Соединение потеряно, превышен таймаут");
		shop.dismissProgress();
	}
}
