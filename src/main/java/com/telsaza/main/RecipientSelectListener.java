/*
 * Copies the chosen spinner item's text into location.selectedUser. The chat send, kick and alert
 * handlers read that field as their target, and the "всем" entry means no single player.
 */
package com.telsaza.main;

import android.view.View;
import android.widget.AdapterView;

final class RecipientSelectListener implements AdapterView.OnItemSelectedListener {
	final Location location;

	RecipientSelectListener(Location location) {
		this.location = location;
	}
	
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (!location.selectedUser.equals(parent.getItemAtPosition(position).toString())) {
			location.selectedUser = parent.getItemAtPosition(position).toString();
	    }		
	}
	
	public final void onNothingSelected(AdapterView parent) {
		
	}
}
