/*
 * On each broadcast, refreshes the location screen's clock from GameClock, sends "l" on every
 * tenth minute, then forwards the tick to location.onMinuteTick.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.GameClock;

final class LocationTimeReceiver extends BroadcastReceiver
{
	final Location location;
	
	LocationTimeReceiver(Location location){
		this.location=location;
	}
	
	@Override
	public final void onReceive(Context context,Intent data) {
		TextView tvtime= (TextView)location.findViewById(R.id.Timefield);
		TextView tvday= (TextView)location.findViewById(R.id.dayname);
		
		// Index 1 of getDateTimeText fills the time field and index 0 the day field; a field
		// absent from the layout is skipped.
		if(tvtime!=null)tvtime.setText(GameClock.getDateTimeText()[1]);
		if(tvday!=null)tvday.setText(GameClock.getDateTimeText()[0]);						
		//каждые 10 минут отправляем команду "l"
		float timecheck=GameClock.getMinute()/10.0F;
		// Minute 30 gives 3.0, which equals its int part, so "l" is sent; minute 35 gives 3.5 and
		// is skipped.
		if( (int)timecheck==timecheck )
			BroadcastActions.sendMessage(location.context, "l");
		
		location.onMinuteTick();
	}
}
