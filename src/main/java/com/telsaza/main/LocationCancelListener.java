/*
 * When the dialog it is attached to is cancelled, calls Marker.enable, undoing the Marker.disable
 * that LocationShowListener performs on show.
 */
package com.telsaza.main;

import android.content.DialogInterface;

import com.telsaza.fishing.Marker;

final class LocationCancelListener implements DialogInterface.OnCancelListener
{
	final Location location;
	LocationCancelListener(Location location){
		this.location=location;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		Marker.enable();
	}
	
}
