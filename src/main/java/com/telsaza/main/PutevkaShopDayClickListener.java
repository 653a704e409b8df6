/*
 * Handles a tap on a row in the PutevkaShop list. It records the selection, then refuses with a
 * toast when ten Put items are already held or when the player's experience is below the entry's
 * requirement. Otherwise it opens the day-choice dialog, starting at one day, and binds its
 * buttons.
 */
package com.telsaza.main;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;
import com.telsaza.util.ToastHelper;

final class PutevkaShopDayClickListener implements AdapterView.OnItemClickListener {

	
	PutevkaShopDayClickListener(final PutevkaShop parent) {
		this.shop = parent;
	}

	final PutevkaShop shop;

	@Override
	public final void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
		SoundManager.playEffect(SoundEffect.Click);
		// Row position is stored plus two, so row 0 gives selectedIndex 2.
		shop.selectedIndex = position + 2;
		// Ten matches the ten Put slots in GameState. selectedIndex is still updated when the
		// purchase is refused.
		if (GameState.countNonNull(GameState.getPutItems()) >= 10) {
			ToastHelper.showToast(shop.context, "Больше не положенно.", 2000);
		} else {
			// Field 2 of the selected entry is compared as the required experience; a non-numeric
			// value throws NumberFormatException.
			if (GameState.getExperience() < Integer.parseInt(shop.getSelectedPutevka()[2])) {
				ToastHelper.showToast(shop.context, "Нехватает опыта.", 2000);
			} else {


				shop.shopDialog = new Dialog(shop.context);
				shop.shopDialog.setContentView(R.layout.daychoise);
				shop.shopDialog.setTitle("Путевка на " + shop.getSelectedPutevka()[0]);


				shop.shopDialog.show();

				// The multiplier is reset before the buttons are bound, so each newly opened
				// dialog starts at one day until a radio button is chosen.
				shop.dayMultiplier = 1;
				shop.bindDayButtons();
			}
		}
	}
}
