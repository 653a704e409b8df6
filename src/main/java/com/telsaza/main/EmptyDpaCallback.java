/*
 * ObjectCallback whose accept ignores its argument, so invoking it sends no dpa message.
 */
package com.telsaza.main;

import com.telsaza.callback.ObjectCallback;

final class EmptyDpaCallback implements ObjectCallback
{
	final Location location;
	EmptyDpaCallback(Location location){
		this.location=location;
	}
	
	@Override
	public final void accept(Object arg) {
	}
}
