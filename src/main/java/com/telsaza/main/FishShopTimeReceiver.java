/*
 * Refreshes the FishShop time and day views from GameClock on each broadcast, and sends "l"
 * whenever the game minute is a multiple of ten.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.GameClock;

final class FishShopTimeReceiver extends BroadcastReceiver {
    private final FishShop shop;  
    
	FishShopTimeReceiver(FishShop shop) {
		this.shop = shop;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		TextView timefield = (TextView) shop.findViewById(R.id.Timefield);
		TextView dateField = null;
		dateField = (TextView) shop.findViewById(R.id.dayname);
		if (timefield != null)
			timefield.setText(GameClock.getDateTimeText()[1]);
		if (dateField != null)
			dateField.setText(GameClock.getDateTimeText()[0]);
		
		float tens = (float)GameClock.getMinute() / 10.0f;
		
		// tens is a whole number only for minutes divisible by ten. Minute 40 gives 4.0 and sends;
		// minute 41 gives 4.1 and does not.
		if ((int)tens == tens){
			BroadcastActions.sendMessage(shop.context, "l");
		} 
	}
}
