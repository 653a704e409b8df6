/*
 * When invoked, sends "pa/<arg>/0" through BroadcastActions, using arg's toString as the middle
 * field; PaOnCallback sends the same with 1.
 */
package com.telsaza.main;

import com.telsaza.callback.ObjectCallback;
import com.telsaza.util.BroadcastActions;

final class PaOffCallback implements ObjectCallback
{
	final Location location;
	PaOffCallback(Location location){
		this.location=location;
	}
	
	@Override
	public final void accept(Object arg) {
    	BroadcastActions.sendMessage(location.context, 
    			"pa/"+arg.toString()+"/0");
	}
}
