package com.telsaza.main;

import android.view.View;

import com.telsaza.fishing.Gauge;
import com.telsaza.util.ToastHelper;

/**
 * After the click animation, buys the 25-cost item when money reaches 25 and Gauge holds fewer
 * than 10 entries. Money is checked first, so a player short of money sees that toast even when
 * Gauge is full.
 */
final class StorehouseBuyKonservyClickListener implements View.OnClickListener {

    final baza storehouse;

    StorehouseBuyKonservyClickListener(baza storehouseActiviti)
    {
        storehouse = storehouseActiviti;
    }

    @Override
    public final void onClick(View v) {

        baza.animateClick(v);

        if (GameState.getMoney() >= 25) {
            if(Gauge.getEntryCount() < 10) {
                  storehouse.buyFood("Консервы#70", 25);
            } else {
                ToastHelper.showToast(storehouse.context, "Да некуда уже!", 1000);
            }
        } else {
            ToastHelper.showToast(storehouse.context, "Нехватает денег!", 1000);
        }
    }
}
