/*
 * Besides refreshing the fields, sends "l" on every tenth minute; index 1 of getDateTimeText fills
 * the time field and index 0 fills the day field, and any field missing from the layout is
 * skipped.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.GameClock;

/**
 * Обновляет поля времени и дня
 */
final class PlayerInfoTimeReceiver extends BroadcastReceiver
{

	final NewsPaperPlayerInfo newsPaper;

	PlayerInfoTimeReceiver(NewsPaperPlayerInfo newsPaper){
		this.newsPaper=newsPaper;
	}
	
	@Override
	public final void onReceive(Context context,Intent intent) {
		TextView tvtime= (TextView) newsPaper.findViewById(R.id.Timefield);
		TextView tvday= (TextView) newsPaper.findViewById(R.id.dayname);
		
		if(tvtime!=null)tvtime.setText(GameClock.getDateTimeText()[1]);
		if(tvday!=null)tvday.setText(GameClock.getDateTimeText()[0]);						
		//каждые 10 минут отправляем команду "l"
		float timecheck=GameClock.getMinute()/10.0F;
		// Minute 20 gives 2.0, equal to its int part, so "l" is sent; minute 27 gives 2.7 and is
		// skipped.
		if( (int)timecheck==timecheck )
			BroadcastActions.sendMessage(newsPaper.context, "l");
	}
}
