/*
 * Buy-bread button on the baza screen; it checks money, then the Gauge entry count, and only then
 * asks the screen to buy.
 */
package com.telsaza.main;

import android.view.View;

import com.telsaza.fishing.Gauge;
import com.telsaza.util.ToastHelper;

final class BuyBreadClickListener implements View.OnClickListener {
    final baza screen;

    BuyBreadClickListener(baza screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(final View v) {
        baza.animateClick(v);
        // The price is 10: with 9 money the purchase is refused, and with 10 or more the entry
        // count is checked next.
        if (GameState.getMoney() < 10) {
            ToastHelper.showToast(screen.context, "Нехватает денег!", 1000);
        } else if (Gauge.getEntryCount() >= 10) {
            ToastHelper.showToast(screen.context, "Да некуда уже!", 1000);
        } else {
            // The price passed here must match the money check above.
            screen.buyFood("Хлеб#35", 10);
        }
    }
}
