/*
 * On each broadcast, refreshes the shop's time and day fields from GameClock, skipping either
 * field if it is absent from the layout. On game minutes that are multiples of ten, it also sends
 * the "l" message.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.GameClock;

final class RealShopTimeReceiver extends BroadcastReceiver {

    final RealShop shop;
    RealShopTimeReceiver(RealShop realShop)
    {
        shop = realShop;
    }
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        TextView textView = (TextView) shop.findViewById(R.id.Timefield);
        TextView datefield = (TextView) shop.findViewById(R.id.dayname);
        if (textView != null)
        {
            textView.setText(GameClock.getDateTimeText()[1]);
        }
        if (datefield != null)
        {
            datefield.setText(GameClock.getDateTimeText()[0]);
        }
        // Example: minute 30 gives 3.0, which equals 3, so the message is sent. Minute 35 gives
        // 3.5, which does not, so nothing is sent.
        float tens = (float) GameClock.getMinute() / 10;
        int wholeTens = (int) tens;
        if (tens == wholeTens)
        {
            BroadcastActions.sendMessage(shop.context, "l");
        }
    }
}
