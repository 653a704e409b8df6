/*
 * Touch listener that dismisses its dialog on every touch event it receives, not only on a press.
 */
package com.telsaza.main;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

final class DismissDialogTouchListener implements View.OnTouchListener {

	private final Dialog dialog;
	
	final Location location;
	
	DismissDialogTouchListener(final Location location, final Dialog dialog) {
		this.location = location;
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		dialog.dismiss();
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
