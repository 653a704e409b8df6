/*
 * Keeps the all-records screen's clock current: on each broadcast it writes GameClock's day and
 * time texts into whichever fields exist and sends "l" when the minute is a multiple of ten.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.GameClock;

final class NewsAllrecordsTimeReceiver extends BroadcastReceiver
{
	final NewsPaperAllrecords newsPaper;
	
	NewsAllrecordsTimeReceiver(NewsPaperAllrecords newsPaper){
		this.newsPaper=newsPaper;
	}
	
	@Override
	public final void onReceive(Context context,Intent data) {
		TextView tvtime= (TextView)newsPaper.findViewById(R.id.Timefield);
		TextView tvday= (TextView)newsPaper.findViewById(R.id.dayname);
		
		if(tvtime!=null)tvtime.setText(GameClock.getDateTimeText()[1]);
		if(tvday!=null)tvday.setText(GameClock.getDateTimeText()[0]);						
		//каждые 10 минут отправляем команду "l"
		float timecheck=GameClock.getMinute()/10.0F;
		// Minute 40 gives 4.0, equal to its int part, so "l" is sent; minute 41 gives 4.1 and
		// nothing is sent.
		if( (int)timecheck==timecheck )
			BroadcastActions.sendMessage(newsPaper.context, "l");
	}
}
