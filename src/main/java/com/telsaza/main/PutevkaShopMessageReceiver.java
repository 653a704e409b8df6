/*
 * Receiver that passes a non-empty server message from a broadcast's extras to the PutevkaShop
 * screen's handleServerMessage. Intents without extras are ignored.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.telsaza.util.BroadcastActions;

final class PutevkaShopMessageReceiver extends BroadcastReceiver {

	PutevkaShopMessageReceiver(final PutevkaShop parent) {
		this.shop = parent;
	}

	final PutevkaShop shop;

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			// A bundle without this key yields null here, and the length call then throws.
			if (extras.getString(BroadcastActions.serverMessageAction).length() > 0) {
				shop.handleServerMessage(extras.getString(BroadcastActions.serverMessageAction));
			}
		}
	}
}
