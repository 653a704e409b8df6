/*
 * Sends the buy request for the item at shop.selectedIndex after showing a progress message. The
 * request ends in /r when realMode is set and /g otherwise. It then cancels and dismisses the
 * seller dialog.
 */
package com.telsaza.main;

import android.view.View;

import com.telsaza.util.BroadcastActions;

final class BuyRealItemClickListener implements View.OnClickListener {

    final RealShop shop;

    BuyRealItemClickListener(RealShop realShop)
    {
        shop = realShop;
    }

    @Override
    public final void onClick(View view) {


        shop.showProgress("Покупка...");
        if (shop.realMode) {
            BroadcastActions.sendMessage(shop.context, "buyrealitem/" + shop.items.get(shop.selectedIndex).itemId + "/r");
        } else {
            BroadcastActions.sendMessage(shop.context, "buyrealitem/" + shop.items.get(shop.selectedIndex).itemId + "/g");
        }

        // Cancel runs first so any cancel listener on the seller dialog fires before the dialog is
        // dismissed.
        shop.sellerDialog.cancel();
        shop.sellerDialog.dismiss();
    }
}
