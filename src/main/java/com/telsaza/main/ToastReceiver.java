/*
 * Receives error broadcasts on the auth screen and shows each non-empty error text as a toast.
 * Unlike LocationToastReceiver, it does not log out.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.telsaza.util.BroadcastActions;

final class ToastReceiver extends BroadcastReceiver {

	final Auth auth;
	
	ToastReceiver(final Auth parent) {
		auth = parent;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final Bundle extras = intent.getExtras();
    	// getExtras returns null when the intent has no extras, and the first check skips such
    	// intents.
    	if (extras != null && extras.getString(BroadcastActions.errorAction).length() > 0)
    		Toast.makeText(auth.getApplicationContext(), extras.getString(BroadcastActions.errorAction), 2000).show();
    }

}
