/*
 * Receiver for the NewsPaperTour screen that reacts to an error broadcast. A non-empty error
 * string is shown as a two-second toast, and the screen then returns to authentication.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

final class NewsPaperTourLoadedReceiver extends BroadcastReceiver {

	final NewsPaperTour tour;

	NewsPaperTourLoadedReceiver(final NewsPaperTour screen) {
		this.tour = screen;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final Bundle extras = intent.getExtras();

		if (extras != null) {
			// If extras exist but lack the error key, getString returns null and the length call
			// throws.
			if (extras.getString(BroadcastActions.errorAction).length() > 0) {
				ToastHelper.showToast(tour.getApplicationContext(), extras.getString(BroadcastActions.errorAction), 2000);
				tour.returnToAuth();
			}
		}
	}
}
