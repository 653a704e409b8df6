package com.telsaza.main;

import android.app.AlertDialog;

/**
 * Shows an alert with the message as its title and OK as its only button.
 */
final class MessageDialogRunnable implements Runnable
{
	final MessageDialogCallback callback;
	private final String message;
	
	MessageDialogRunnable(MessageDialogCallback callback){
		this.callback=callback;
		this.message=callback.message;
	}
	
	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(callback.location.context);

		builder.setPositiveButton("OK", new MessageDialogOkListener(this));
		AlertDialog alert = builder.create();
		
		// The message was taken when the runnable was posted, so a later accept cannot change it.
		alert.setTitle(message);
		alert.show();
	}
}
