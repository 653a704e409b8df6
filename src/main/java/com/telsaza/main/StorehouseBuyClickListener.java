/*
 * Plays the click animation, then passes 70 to buyFood when the player has at least 70 and Gauge
 * has fewer than 10 entries. Otherwise a one-second toast explains the refusal. Example: 9 entries
 * allow the purchase and 10 refuse it.
 */
package com.telsaza.main;

import android.view.View;

import com.telsaza.fishing.Gauge;
import com.telsaza.util.ToastHelper;

final class StorehouseBuyClickListener implements View.OnClickListener {

    final baza storehouse;

    StorehouseBuyClickListener(baza storehouseActiviti)
    {
        storehouse = storehouseActiviti;
    }

    @Override
    public final void onClick(View v) {

        baza.animateClick(v);

        if (GameState.getMoney() >= 70) {
            if(Gauge.getEntryCount() < 10) {
                  storehouse.buyFood("Колбаса#80", 70);
            } else {
                ToastHelper.showToast(storehouse.context, "Да некуда уже!", 1000);
            }
        } else {
            ToastHelper.showToast(storehouse.context, "Нехватает денег!", 1000);
        }
    }
}
