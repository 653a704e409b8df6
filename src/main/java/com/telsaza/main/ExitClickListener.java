/*
 * Dialog button listener for leaving the location. It plays a click, shows a loading indicator
 * labelled "Уходим", and broadcasts the message "return" through BroadcastActions.
 */
package com.telsaza.main;

import android.content.DialogInterface;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

final class ExitClickListener implements DialogInterface.OnClickListener {

	final Location location;
	
	ExitClickListener(final Location location) {
		this.location = location;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		SoundManager.playEffect(SoundEffect.Click);
		location.showLoading("Уходим");
		BroadcastActions.sendMessage(location.context, "return");
	}

}
