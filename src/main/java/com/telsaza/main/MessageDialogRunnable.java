package com.telsaza.main;

import android.app.AlertDialog;

/**
 * Shows an alert with the message as its title and OK as its only button.
 */
final class MessageDialogRunnable implements Runnable
{
	final MessageDialogCallback callback;
	
	MessageDialogRunnable(MessageDialogCallback callback){
		this.callback=callback;
	}
	
	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(callback.location.context);

		builder.setPositiveButton("OK", new MessageDialogOkListener(this));
		AlertDialog alert = builder.create();
		
		// The message is read here, not at the moment the runnable was posted.
		alert.setTitle(callback.message);
		alert.show();
	}
}
