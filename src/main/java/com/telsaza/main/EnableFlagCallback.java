/*
 * Callback that sets the location's loaded flag; DisableFlagCallback clears it and also resets the
 * bobber.
 */
package com.telsaza.main;

import com.telsaza.callback.Callback;

final class EnableFlagCallback implements Callback {

	final Location location;
	
	EnableFlagCallback(final Location location) {
		this.location = location;
	}
	
    @Override
	public final void run() {
    	location.loaded = true;
    }

}
