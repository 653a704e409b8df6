/*
 * Switches the seller dialog between real-money and game-money payment when a radio button is
 * clicked. It enables the buy button only if the player can afford the selected item in that
 * currency.
 */
package com.telsaza.main;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

final class SellerRadioClickListener implements RadioButton.OnClickListener {

    final RealShop shop;
    SellerRadioClickListener(RealShop realShop)
    {
        shop = realShop;
    }
    @Override
    public final void onClick(View view) {

        SoundManager.playEffect(SoundEffect.Click);
        switch (((RadioButton) view).getId())
        {
            case (R.id.realshop_seller_radioreal):
                shop.realMode = true;
                break;
            case (R.id.realshop_seller_radiogame):
                shop.realMode = false;
                break;
            // Any other id falls back to real-money mode.
            default:
                shop.realMode = true;
                break;
        }

        // A price of 0 always disables buying, so an item priced in only one currency cannot be
        // bought in the other. Example: realMoney 100 enables a real price of 100 but not 150. In
        // game mode the same test compares GameState.getMoney() with the game price.
        if (shop.realMode) {
            if ((shop.realMoney >= ((RealShopItem) shop.items.get(shop.selectedIndex)).getRealPrice()) && (((RealShopItem) shop.items.get(shop.selectedIndex)).getRealPrice() != 0))
            {
                Button buyButton = (Button) shop.sellerDialog.findViewById(R.id.realshop_seller_buybutton);
                buyButton.setEnabled(true);
            } else {
                Button buyButton = (Button) shop.sellerDialog.findViewById(R.id.realshop_seller_buybutton);
                buyButton.setEnabled(false);
            }
        } else {
            if ((GameState.getMoney() >= ((RealShopItem) shop.items.get(shop.selectedIndex)).getGamePrice() ) && (((RealShopItem) shop.items.get(shop.selectedIndex)).getGamePrice() != 0))
            {
                Button buyButton = (Button) shop.sellerDialog.findViewById(R.id.realshop_seller_buybutton);
                buyButton.setEnabled(true);
            } else {
                Button buyButton = (Button) shop.sellerDialog.findViewById(R.id.realshop_seller_buybutton);
                buyButton.setEnabled(false);
            }
        }
    }
}
