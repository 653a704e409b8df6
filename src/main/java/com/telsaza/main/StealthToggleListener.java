/*
 * On a toggle change, it sets the button to the opposite of the stored stealth flag and sends a
 * stelthon or stelthoff request. baza.handleServerCommand changes GamePrefs.stealthEnabled once
 * the reply carries "ok".
 */
package com.telsaza.main;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.telsaza.util.BroadcastActions;

final class StealthToggleListener implements CompoundButton.OnCheckedChangeListener {
	final PanelOpenListener owner;

	StealthToggleListener(PanelOpenListener owner) {
		this.owner = owner;
	}
	
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		((ToggleButton)button).setChecked(!GamePrefs.stealthEnabled);
		if(GamePrefs.stealthEnabled) {
			BroadcastActions.sendMessage(owner.location.context, "stelthoff");
	    } else {
			BroadcastActions.sendMessage(owner.location.context, "stelthon");
	    }
	}
}
