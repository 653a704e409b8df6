package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

/**
 * On an error-action message, shows its text for 2000 ms and returns to Auth. The application
 * context is used because the activity is finishing.
 */
final class FishShopCloseReceiver extends BroadcastReceiver {
    private final FishShop shop;  
    
	FishShopCloseReceiver(FishShop shop) {
		this.shop = shop;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null && extras.getString(BroadcastActions.errorAction).length()>0){
			ToastHelper.showToast(shop.getApplicationContext(), extras.getString(BroadcastActions.errorAction), 2000);
			shop.returnToAuth();
		} 
	}
}
