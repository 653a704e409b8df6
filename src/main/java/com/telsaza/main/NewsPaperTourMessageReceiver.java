/*
 * Receiver that passes a non-empty server message from a broadcast's extras to the NewsPaperTour
 * screen's handleServerMessage. Intents without extras are ignored.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.telsaza.util.BroadcastActions;

final class NewsPaperTourMessageReceiver extends BroadcastReceiver {

	NewsPaperTourMessageReceiver(final NewsPaperTour parent) {
		this.tour = parent;
	}

	final NewsPaperTour tour;

	@Override
	public final void onReceive(final Context c, final Intent intent) {
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			// A bundle without this key yields null here, and the length call then throws.
			if (extras.getString(BroadcastActions.serverMessageAction).length() > 0) {
				tour.handleServerMessage(extras.getString(BroadcastActions.serverMessageAction));
			}
		}
	}
}
