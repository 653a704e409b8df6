/*
 * Handles a day radio button in the shop dialog. It sets the shop's day multiplier from the
 * button's id, then relabels the dialog's buy button with the button's lowercased text and the
 * total price.
 */
package com.telsaza.main;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

final class PutevkaShopRadioClickListener implements View.OnClickListener {

	
	PutevkaShopRadioClickListener(final PutevkaShop parent) {
		this.shop = parent;
	}

	final PutevkaShop shop;

	@Override
	public final void onClick(final View v) {
		SoundManager.playEffect(SoundEffect.Click);
		// The buy button is looked up in the dialog rather than the screen, so shopDialog must
		// already be open, as the day list click makes it.
		final Button buyButton = (Button) shop.shopDialog.findViewById(R.id.buyput);
		RadioButton checked;
		String checkText;
		checked = (RadioButton) v;

		checkText = checked.getText().toString().toLowerCase();
		String price;
		// Ids day_1 to day_6 map to one to six days, and any other id falls back to one.
		switch (checked.getId()) {


			case R.id.day_1:
				shop.dayMultiplier = 1;
				break;
			case R.id.day_2:
				shop.dayMultiplier = 2;
				break;
			case R.id.day_3:
				shop.dayMultiplier = 3;
				break;
			case R.id.day_4:
				shop.dayMultiplier = 4;
				break;
			case R.id.day_5:
				shop.dayMultiplier = 5;
				break;
			case R.id.day_6:
				shop.dayMultiplier = 6;
				break;
			default:
				shop.dayMultiplier = 1;
				break;
		}
		// The price is field 1 of the selected entry times 24 times the day count, so a field of 5
		// with three days gives 360.
		price = String.valueOf(Integer.parseInt(shop.getSelectedPutevka()[1]) * 24 * shop.dayMultiplier);
		buyButton.setText("Купить на " + checkText + " за " + price);

	}
}
