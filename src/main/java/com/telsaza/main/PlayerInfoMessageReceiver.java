/*
 * Passes each non-empty server message carried under serverMessageAction to the player-info
 * screen's onMessage; a broadcast with no extras or an empty message is dropped before it arrives
 * there.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;

final class PlayerInfoMessageReceiver extends BroadcastReceiver
{
	final NewsPaperPlayerInfo newsPaper;
	
	PlayerInfoMessageReceiver(NewsPaperPlayerInfo newsPaper){
		this.newsPaper=newsPaper;
	}
	
	@Override
	public final void onReceive(Context context,Intent intent) {
		Bundle extras = intent.getExtras(); 
		if((extras==null || extras.getString(BroadcastActions.serverMessageAction).length()<=0) ){
			return;
		}
		newsPaper.onMessage( extras.getString(BroadcastActions.serverMessageAction) );
	}
}
