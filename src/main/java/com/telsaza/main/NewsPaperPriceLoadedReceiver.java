package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

final class NewsPaperPriceLoadedReceiver extends BroadcastReceiver {

	final NewsPaperPrice price;

	NewsPaperPriceLoadedReceiver(final NewsPaperPrice gamepriceScreen) {
		this.price = gamepriceScreen;
	}

	@Override
	public final void onReceive(final Context c, final Intent intent) {
		final Bundle b = intent.getExtras();

		if (b != null) {
			// A non-empty text is shown as a toast, then the screen returns to authorisation;
			// empty text changes nothing.
			if (b.getString(BroadcastActions.errorAction).length() > 0) {
				ToastHelper.showToast(price.getApplicationContext(), b.getString(BroadcastActions.errorAction), 2000);
				price.goToAuth();
			}
		}
	}
}
