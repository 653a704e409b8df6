/*
 * Timer task that, when it fires, clears the Auth screen's busy flag, broadcasts a disconnect with
 * a timeout message, and then hides the progress indicator.
 */
package com.telsaza.main;

import com.telsaza.util.BroadcastActions;
import java.util.TimerTask;

final class AuthTimeoutTask extends TimerTask {

	final Auth auth;

	AuthTimeoutTask(final Auth parent) {
		this.auth = parent;
	}

	@Override
	public final void run() {
		auth.busy = false;
		BroadcastActions.sendDisconnect(auth.context, "Соединение потеряно, превышен таймаут");
		auth.hideProgress();
	}
}
