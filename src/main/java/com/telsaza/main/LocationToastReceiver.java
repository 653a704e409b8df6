/*
 * Receives error broadcasts on the location screen. Each non-empty error text is shown as a toast
 * through ToastHelper.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

final class LocationToastReceiver extends BroadcastReceiver {

	final Location location;
	
	LocationToastReceiver(final Location parent) {
		location = parent;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final Bundle extras = intent.getExtras();
    	if (extras != null && extras.getString(BroadcastActions.errorAction).length() > 0) {
    		ToastHelper.showToast(location.getApplicationContext(),
    				extras.getString(BroadcastActions.errorAction), 2000);
			// Logout follows every non-empty error received here, unlike ToastReceiver, which only
			// shows the text.
			location.logout();
    	}
	}

}
