/*
 * Passes each non-empty server message carried under serverMessageAction to the all-records
 * screen's onMessage; a broadcast without extras or with an empty message is dropped before it
 * gets there.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;

final class NewsAllrecordsMessageReceiver extends BroadcastReceiver
{
	final NewsPaperAllrecords newsPaper;
	
	NewsAllrecordsMessageReceiver(NewsPaperAllrecords newsPaper){
		this.newsPaper=newsPaper;
	}

	@Override
	public final void onReceive(Context context,Intent data) {
		Bundle mBundle = data.getExtras(); 
		if((mBundle==null || mBundle.getString(BroadcastActions.serverMessageAction).length()<=0) ){
			return;
		}
		newsPaper.onMessage( mBundle.getString(BroadcastActions.serverMessageAction) );
	}
}
