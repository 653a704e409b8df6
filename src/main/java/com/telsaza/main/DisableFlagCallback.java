/*
 * Callback that clears the location's loaded flag and then calls the static Bobber.reset.
 */
package com.telsaza.main;

import com.telsaza.callback.Callback;
import com.telsaza.fishing.Bobber;

final class DisableFlagCallback implements Callback {

	final Location location;
	
	DisableFlagCallback(final Location location) {
		this.location = location;
	}
	
	@Override
	public final void run() {
		location.loaded = false;
		Bobber.reset();
	}

}
