/*
 * Handles an error broadcast: a non-empty text under errorAction is shown as a 2000 ms toast on
 * the application context, and map.logout is called next; missing extras or an empty text are
 * ignored.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

final class MapToastReceiver extends BroadcastReceiver
{
	final Map map;
	
	MapToastReceiver(Map map){
		this.map=map;
	}

	@Override
	public final void onReceive(Context context, Intent data) {
		Bundle mBundle = data.getExtras(); 
		if((mBundle == null) || (mBundle.getString(BroadcastActions.errorAction).length()<=0) ){
			return;
		}
		//критическое сообщение, показываем на 2 секунды
		ToastHelper.showToast(map.getApplicationContext(), mBundle.getString(BroadcastActions.errorAction), 2000);
		map.logout();
	}
}
