/*
 * OK-button handler for the dialog of MessageDialogRunnable: runs the callback's listener if one
 * is set at the moment OK is pressed, and otherwise does nothing.
 */
package com.telsaza.main;

import android.content.DialogInterface;

final class MessageDialogOkListener implements DialogInterface.OnClickListener
{
	final MessageDialogRunnable runnable;
	
	MessageDialogOkListener(MessageDialogRunnable runnable){
		this.runnable=runnable;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(runnable.callback.listener!=null)
			runnable.callback.listener.run();
	}
	
}
