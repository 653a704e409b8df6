/*
 * Shows a non-empty errorAction text from the broadcast as a 2000 ms toast on the application
 * context, then sends the player-info screen to authorization through goToAuth; missing extras or
 * an empty text are ignored.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

final class PlayerInfoToastReceiver extends BroadcastReceiver
{
	final NewsPaperPlayerInfo newsPaper;
	
	PlayerInfoToastReceiver(NewsPaperPlayerInfo newsPaper){
		this.newsPaper=newsPaper;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras(); 
		if((extras == null) || (extras.getString(BroadcastActions.errorAction).length()<=0) ){
			return;
		}
		//критическое сообщение, показываем на 2 секунды
		ToastHelper.showToast(newsPaper.getApplicationContext(), extras.getString(BroadcastActions.errorAction), 2000);
		newsPaper.goToAuth();
	}
}
