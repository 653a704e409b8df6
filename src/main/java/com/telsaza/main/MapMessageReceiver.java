/*
 * Passes each non-empty server message found under serverMessageAction in the broadcast's extras
 * to map.handleCommand; a broadcast without extras or with an empty message is dropped.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;

final class MapMessageReceiver extends BroadcastReceiver
{
	final Map map;
	
	MapMessageReceiver(Map map){
		this.map=map;
	}

	@Override
	public final void onReceive(Context context,Intent data) {
		Bundle mBundle = data.getExtras(); 
		if((mBundle==null || mBundle.getString(BroadcastActions.serverMessageAction).length()<=0) ){
			return;
		}
		map.handleCommand( mBundle.getString(BroadcastActions.serverMessageAction) );
	}
}
