package com.telsaza.main;

import com.telsaza.callback.Callback;
import com.telsaza.callback.StringCallback;

/**
 * Stores the text and posts a dialog to the location's handler.
 */
final class MessageDialogCallback implements StringCallback
{
	final Location location;
	
	MessageDialogCallback(Location location){
		this.location=location;
	}
	
	/**
	 * Сообщение для показа в диалоге
	 */
	String message;
	/**
	 * Необязательный обработчик кнопки ОК диалога
	 */
	Callback listener;
	
	@Override
	public final void accept(String message) {
		// The runnable takes the text when it is posted; the listener it reads when OK is pressed.
		this.message=message;
		// Cleared on every call, so OK does nothing unless a listener is set afterwards.
		this.listener=null;
		this.location.handler.post(new MessageDialogRunnable(this));
	}
}
