/*
 * Refreshes the FishSale time and day views from GameClock on each broadcast, and sends "l"
 * whenever the game minute is a multiple of ten.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.GameClock;

final class FishSaleTimeReceiver extends BroadcastReceiver {
    private final FishSale sale;  
    
	FishSaleTimeReceiver(FishSale sale) {
		this.sale = sale;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		TextView timefield = (TextView) sale.findViewById(R.id.Timefield);
		TextView dateField = null;
		dateField = (TextView) sale.findViewById(R.id.dayname);
		if (timefield != null)
			timefield.setText(GameClock.getDateTimeText()[1]);
		if (dateField != null)
			dateField.setText(GameClock.getDateTimeText()[0]);
		
		float tens = (float)GameClock.getMinute() / 10.0f;
		
		// tens is a whole number only for minutes divisible by ten. Minute 30 gives 3.0 and sends;
		// minute 35 gives 3.5 and does not.
		if ((int)tens == tens){
			BroadcastActions.sendMessage(sale.context, "l");
		} 
	}
}
