/*
 * Opens a new seller dialog for the tapped list row. It stores the row position as selectedIndex
 * and defaults to real-money mode. It inflates realshop_seller and shows it, then lets the shop
 * set the buy button and fill in the seller info.
 */
package com.telsaza.main;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

final class RealShopItemClickListener implements AdapterView.OnItemClickListener {

    final RealShop shop;
    RealShopItemClickListener(RealShop realShop)
    {
        shop = realShop;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        SoundManager.playEffect(SoundEffect.Click);
        // selectedIndex and realMode are set first because the buy and radio listeners read them
        // later to choose the item and the currency.
        shop.selectedIndex = position;
        shop.realMode = true;
        shop.sellerDialog = new Dialog(shop.context, R.style.FullHeightDialog);
        shop.sellerDialog.setContentView(R.layout.realshop_seller);

        shop.sellerDialog.show();

        shop.updateBuyButton();

        RealShop.showSellerInfo(shop);
    }
}
