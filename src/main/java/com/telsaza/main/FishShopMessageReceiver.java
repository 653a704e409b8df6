package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;

/**
 * Passes the serverMessageAction extra to FishShop, only when extras exist and the text is non-empty.
 */
final class FishShopMessageReceiver extends BroadcastReceiver {
    private final FishShop shop;  
    
	FishShopMessageReceiver(FishShop shop) {
		this.shop = shop;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.getString(BroadcastActions.serverMessageAction).length()>0){
			shop.handleMessage(bundle.getString(BroadcastActions.serverMessageAction));
		} 
	}
}
