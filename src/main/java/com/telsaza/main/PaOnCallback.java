/*
 * When invoked, sends "pa/<arg>/1" through BroadcastActions, using arg's toString as the middle
 * field; PaOffCallback sends the same with 0.
 */
package com.telsaza.main;

import com.telsaza.callback.ObjectCallback;
import com.telsaza.util.BroadcastActions;

final class PaOnCallback implements ObjectCallback
{
	final Location location;
	PaOnCallback(Location location){
		this.location=location;
	}
	
	@Override
	public final void accept(Object arg) {
    	BroadcastActions.sendMessage(location.context, 
    			"pa/"+arg.toString()+"/1");
	}
}
