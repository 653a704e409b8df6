/*
 * Receiver that forwards a non-empty server message from a broadcast's extras to the
 * NewsPaperPrice screen's onMessage. Empty messages and intents without extras are ignored.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.telsaza.util.BroadcastActions;

final class NewsPaperPriceMessageReceiver extends BroadcastReceiver {

	NewsPaperPriceMessageReceiver(final NewsPaperPrice parent) {
		this.price = parent;
	}

	final NewsPaperPrice price;

	@Override
	public final void onReceive(final Context c, final Intent intent) {
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			// A bundle without this key yields null here, and the length call then throws.
			if (extras.getString(BroadcastActions.serverMessageAction).length() > 0) {
				price.onMessage(extras.getString(BroadcastActions.serverMessageAction));
			}
		}

	}
}
