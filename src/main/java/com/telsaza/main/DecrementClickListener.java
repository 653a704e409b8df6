/*
 * Handles a tap on the decrement button: it plays a click, lowers the game thread's threshold by
 * one with a floor of 10, and shows the result in the label.
 */
package com.telsaza.main;

import android.view.View;
import android.widget.TextView;

import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

final class DecrementClickListener implements View.OnClickListener {
	
	private final TextView countLabel;
	
	final Location location;
	
	DecrementClickListener(final Location location, final TextView countLabel) {
		this.location = location;
		this.countLabel = countLabel;
	}
	
	@Override
	public final void onClick(final View v) {
    	SoundManager.playEffect(SoundEffect.Click);
    	// A threshold at or below 10 is set to exactly 10. So 11 becomes 10, 10 stays 10, and 7 is
    	// raised to 10.
    	if (location.gameThread.getThreshold() <= 10)
    		location.gameThread.setThreshold(10);
    	else
    		location.gameThread.setThreshold(location.gameThread.getThreshold() - 1);
    	countLabel.setText(String.valueOf(location.gameThread.getThreshold()));
    }

}
