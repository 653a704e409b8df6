/*
 * Receiver for the PutevkaShop screen that reacts to an error broadcast. A non-empty error string
 * is shown as a two-second toast, and the shop then returns to authentication.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

final class PutevkaShopLoadedReceiver extends BroadcastReceiver {

	final PutevkaShop shop;

	PutevkaShopLoadedReceiver(final PutevkaShop screen) {
		this.shop = screen;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final Bundle extras = intent.getExtras();

		if (extras != null) {
			// If extras exist but lack the error key, getString returns null and the length call
			// throws.
			if (extras.getString(BroadcastActions.errorAction).length() > 0) {
				ToastHelper.showToast(shop.getApplicationContext(), extras.getString(BroadcastActions.errorAction), 2000);
				shop.returnToAuth();
			}
		}
	}
}
