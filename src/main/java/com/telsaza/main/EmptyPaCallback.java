/*
 * ObjectCallback whose accept ignores its argument, so invoking it sends no pa message.
 */
package com.telsaza.main;

import com.telsaza.callback.ObjectCallback;

final class EmptyPaCallback implements ObjectCallback
{
	final Location location;
	EmptyPaCallback(Location location){
		this.location=location;
	}
	
	@Override
	public final void accept(Object arg) {
	}
}
