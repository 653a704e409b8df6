/*
 * When the dialog it is attached to is shown, calls Marker.disable; LocationCancelListener
 * re-enables the marker on cancel.
 */
package com.telsaza.main;

import android.content.DialogInterface;

import com.telsaza.fishing.Marker;

final class LocationShowListener implements DialogInterface.OnShowListener
{
	final Location location;
	LocationShowListener(Location location){
		this.location=location;
	}
	
	@Override
	public final void onShow(DialogInterface dialog) {
		Marker.disable();
	}
	
}
