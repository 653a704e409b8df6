/*
 * When invoked, sends "dpa/<arg>/0" through BroadcastActions, using arg's toString as the middle
 * field; DpaOnCallback sends the same with 1.
 */
package com.telsaza.main;

import com.telsaza.callback.ObjectCallback;
import com.telsaza.util.BroadcastActions;

final class DpaOffCallback implements ObjectCallback
{
	final Location location;
	DpaOffCallback(Location location){
		this.location=location;
	}
	
	@Override
	public final void accept(Object arg) {
    	BroadcastActions.sendMessage(location.context, 
    			"dpa/"+arg.toString()+"/0");
	}
}
