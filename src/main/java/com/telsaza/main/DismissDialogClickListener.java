/*
 * Click listener that closes the dialog given at construction whenever its view is clicked.
 */
package com.telsaza.main;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {

	private final Dialog dialog;

	/**
	 * The location is kept but not read by onClick.
	 */
	final Location location;
	
	DismissDialogClickListener(final Location location, final Dialog dialog) {
		this.location = location;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}

}
