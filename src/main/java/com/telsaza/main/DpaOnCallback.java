/*
 * When invoked, sends "dpa/<arg>/1" through BroadcastActions, using arg's toString as the middle
 * field; DpaOffCallback sends the same with 0.
 */
package com.telsaza.main;

import com.telsaza.callback.ObjectCallback;
import com.telsaza.util.BroadcastActions;

final class DpaOnCallback implements ObjectCallback
{
	final Location location;
	DpaOnCallback(Location location){
		this.location=location;
	}
	
	@Override
	public final void accept(Object arg) {
    	BroadcastActions.sendMessage(location.context, 
    			"dpa/"+arg.toString()+"/1");
	}
}
