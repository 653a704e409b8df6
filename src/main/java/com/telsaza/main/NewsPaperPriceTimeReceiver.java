/*
 * On each clock broadcast, refreshes the NewsPaperPrice screen's time and day labels from
 * GameClock, and sends an "l" message whenever the game minute is a multiple of ten.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.GameClock;

final class NewsPaperPriceTimeReceiver extends BroadcastReceiver {

	NewsPaperPriceTimeReceiver(final NewsPaperPrice parent) {
		this.price = parent;
	}

	final NewsPaperPrice price;

	@Override
	public final void onReceive(final Context c, final Intent intent) {

		final TextView gameTime = (TextView) price.findViewById(R.id.Timefield);

		final TextView dayname = (TextView) price.findViewById(R.id.dayname);
		// Index 1 of getDateTimeText goes to the time field and index 0 to the day name; a view
		// missing from the layout is skipped.
		if (gameTime != null) gameTime.setText(GameClock.getDateTimeText()[1]);
		if (dayname != null) dayname.setText(GameClock.getDateTimeText()[0]);


		final float tens = GameClock.getMinute() / 10.0f;// получаем минуты, которые поделили на 10
		// Minute 30 gives 3.0, which equals its int cast, so the message is sent; minute 35 gives
		// 3.5 and is skipped. Minute 0 also sends.
		if ((int) tens == tens) {
			BroadcastActions.sendMessage(price.context, "l");
		}


	}

}
