package com.telsaza.main;

import com.telsaza.callback.Callback;
import com.telsaza.callback.StringCallback;

/**
 * Stores the result text and posts a ResultRunnable; the listener is cleared on every call.
 */
final class ResultCallback implements StringCallback
{
	final Location location;
	
	ResultCallback(Location location){
		this.location=location;
	}
	
	/**
	 * Сообщение с результатом
	 */
	String message;
	/**
	 * Колбек с результатом. Выполнится после отображения сообщения. Возможен null
	 */
	Callback listener;
	
	@Override
	public final void accept(String message) {
		this.message=message;
		this.listener=null;
		this.location.handler.post(new ResultRunnable(this));
	}
}
