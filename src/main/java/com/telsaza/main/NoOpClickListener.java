/*
 * Dialog button listener that does nothing, for a button that needs a listener but no action of
 * its own.
 */
package com.telsaza.main;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	final Location location;
	
	NoOpClickListener(final Location location) {
		this.location = location;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {}

}
