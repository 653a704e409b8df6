package com.telsaza.main;

import android.view.View;
import android.widget.AdapterView;

import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

/**
 * Stores the tapped position before showing the item, because showItemInfo reads itemIndex. The
 * click sound plays afterwards.
 */
final class FishShopItemClickListener implements AdapterView.OnItemClickListener {
    private final FishShop shop;
    
	FishShopItemClickListener(FishShop shop) {
		this.shop = shop;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		shop.itemIndex = position;
		shop.showItemInfo();
		SoundManager.playEffect(SoundEffect.Click);
	}	 
}
