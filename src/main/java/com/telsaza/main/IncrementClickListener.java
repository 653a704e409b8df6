/*
 * Handles a tap on the increment button: it plays a click, raises the game thread's threshold by
 * one with a ceiling of 1000, and shows the result in the label.
 */
package com.telsaza.main;

import android.view.View;
import android.widget.TextView;

import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

final class IncrementClickListener implements View.OnClickListener {

	private final TextView countLabel;
	
	final Location location;
	
	IncrementClickListener(final Location location, final TextView countLabel) {
		this.location = location;
		this.countLabel = countLabel;
	}
	
	@Override
	public final void onClick(final View v) {
    	SoundManager.playEffect(SoundEffect.Click);
    	// A threshold at or above 1000 is set to exactly 1000. So 999 becomes 1000, and 1000 stays
    	// 1000.
    	if (location.gameThread.getThreshold() >= 1000)
    		location.gameThread.setThreshold(1000);
    	else
    		location.gameThread.setThreshold(location.gameThread.getThreshold() + 1);
    	countLabel.setText(String.valueOf(location.gameThread.getThreshold()));
    }

}
