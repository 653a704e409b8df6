package com.telsaza.main;

import android.app.Dialog;
import android.view.View;

import com.telsaza.util.BroadcastActions;

/**
 * Asks to release the named fish, sent as "fishfree/<name>".
 */
final class SendFishClickListener implements View.OnClickListener {

	private final Dialog dialog;
	private final String fishName;
	
	final Location location;
	
	SendFishClickListener(final Location location, final String fishName, final Dialog dialog) {
		this.location = location;
		this.fishName = fishName;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View v) {
		// Loading is shown and the message sent before the dialog closes.
		location.showLoading("Отпускаю");
		BroadcastActions.sendMessage(location.context, "fishfree/" + fishName);
		dialog.dismiss();
	}

}
