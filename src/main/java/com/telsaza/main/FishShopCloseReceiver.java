package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

/**
 * On a first-action message, shows its text for 2000 ms and returns to Auth. The application
 * context is used because the activity is finishing.
 */
final class FishShopCloseReceiver extends BroadcastReceiver {
    private final FishShop shop;  
    
	FishShopCloseReceiver(FishShop shop) {
		this.shop = shop;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle bundle2 = intent.getExtras();
		if (bundle2 != null && bundle2.getString(BroadcastActions.errorAction).length()>0){
			ToastHelper.showToast(shop.getApplicationContext(), bundle2.getString(BroadcastActions.errorAction), 2000);
			shop.returnToAuth();
		} 
	}
}
