/*
 * Buys the selected putevka for shop.dayMultiplier days when the player can afford it; otherwise
 * it shows a two-second toast.
 */
package com.telsaza.main;

import android.view.View;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

final class PutevkaBuyClickListener implements View.OnClickListener {

    final PutevkaShop shop;

    PutevkaBuyClickListener(PutevkaShop putevkaShop)
    {
        shop = putevkaShop;
    }

    @Override
    public final void onClick(View buyButton) {

        com.telsaza.util.SoundManager.playEffect(com.telsaza.util.SoundEffect.Click);

        int hourPrice = Integer.parseInt(shop.getSelectedPutevka()[1]);
        // Element 1 is multiplied by 24 for each day. Example: 5 per hour for 3 days costs 5*24*3
        // = 360.
        int price = hourPrice * 24 * shop.dayMultiplier;

        if (price > GameState.getMoney())
        {
            ToastHelper.showToast(shop.context, "Не достаточно средств.", 2000);
        }
        else
        {
            shop.showProgress("Покупка...");
            // The duration goes out in minutes, 1440 per day, so 3 days sends 4320.
            BroadcastActions.sendMessage(shop.context, "getput/" + shop.getSelectedPutevka()[0] + "/" + (shop.dayMultiplier * 1440));

            shop.shopDialog.cancel();
            shop.shopDialog.dismiss();
        }
    }
}
