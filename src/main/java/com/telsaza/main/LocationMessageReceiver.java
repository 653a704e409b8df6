/*
 * Broadcast receiver that hands the server-message extra of each received intent to the location's
 * handleCommand.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;

final class LocationMessageReceiver extends BroadcastReceiver {

	final Location location;
	
	LocationMessageReceiver(final Location parent) {
		location = parent;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// getExtras returns null when the intent carries no extras, and the null check below skips
		// such intents.
		final Bundle extras = intent.getExtras();
		// Only a non-empty server message is forwarded; an empty string is ignored.
		if (extras != null && extras.getString(BroadcastActions.serverMessageAction).length() > 0)
			location.handleCommand(extras.getString(BroadcastActions.serverMessageAction));
	}

}
