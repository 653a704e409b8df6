/*
 * Timer task that broadcasts a disconnect with a timeout message and then hides the PutevkaShop
 * screen's progress indicator.
 */
package com.telsaza.main;

import com.telsaza.util.BroadcastActions;
import java.util.TimerTask;

final class PutevkaShopTimeoutTask extends TimerTask {

	final PutevkaShop shop;

	PutevkaShopTimeoutTask(final PutevkaShop parent) {
		this.shop = parent;
	}

	@Override
	public final void run() {
		BroadcastActions.sendDisconnect(shop.context, "Соединение потеряно, превышен таймаут");
		shop.hideProgress();
	}
}
