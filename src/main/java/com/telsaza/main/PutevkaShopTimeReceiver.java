/*
 * On each clock broadcast, updates the PutevkaShop screen's time and day labels from GameClock,
 * and sends an "l" message whenever the game minute is a multiple of ten.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.GameClock;

final class PutevkaShopTimeReceiver extends BroadcastReceiver {

	PutevkaShopTimeReceiver(final PutevkaShop parent) {
		this.shop = parent;
	}

	final PutevkaShop shop;

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final TextView gameTime = (TextView) shop.findViewById(R.id.Timefield);
		final TextView dayname = (TextView) shop.findViewById(R.id.dayname);
		if (gameTime != null) gameTime.setText(GameClock.getDateTimeText()[1]);
		if (dayname != null) dayname.setText(GameClock.getDateTimeText()[0]);
		final float tens = GameClock.getMinute() / 10.0f;// получаем минуты, которые поделили на 10
		final int wholeTens = (int) tens;
		// Minute 40 gives 4.0, and wholeTens 4 equals it, so the message is sent; minute 41 gives
		// 4.1 and is skipped.
		if (wholeTens == tens) {
			BroadcastActions.sendMessage(shop.context, "l");
		}
	}

}
