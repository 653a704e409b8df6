package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;

/**
 * Passes the serverMessageAction extra to Auth, only when extras exist and the text is non-empty.
 */
final class AuthReceiver extends BroadcastReceiver {
    private final Auth auth;  
    
	AuthReceiver(Auth auth) {
		this.auth = auth;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.getString(BroadcastActions.serverMessageAction).length()>0){
			auth.handleServerReply(bundle.getString(BroadcastActions.serverMessageAction));
		} 
	}
}
