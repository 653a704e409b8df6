/*
 * Click listener on the catch dialog's release button. It shows a loading indicator, broadcasts
 * the release request, and then closes the dialog.
 */
package com.telsaza.main;

import android.app.Dialog;
import android.view.View;

import com.telsaza.util.BroadcastActions;

/**
 * Asks to release the caught fish, sent as "fishfree/<name>.<weight>".
 */
final class SendFishClickListener implements View.OnClickListener {

	private final Dialog dialog;
	/**
	 * Appended to the message exactly as given, with no checking or escaping.
	 */
	private final String catchResult;
	
	final Location location;
	
	SendFishClickListener(final Location location, final String catchResult, final Dialog dialog) {
		this.location = location;
		this.catchResult = catchResult;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View v) {
		location.showLoading("Отпускаю");
		BroadcastActions.sendMessage(location.context, "fishfree/" + catchResult);
		dialog.dismiss();
	}

}
