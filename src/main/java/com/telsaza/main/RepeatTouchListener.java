/*
 * Touch listener for a hold-to-repeat button. A press plays a click and starts a daemon Timer on
 * the location. That timer runs RepeatTask after 500 ms and then every 80 ms until release or
 * cancel.
 */
package com.telsaza.main;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

import java.util.Timer;

final class RepeatTouchListener implements View.OnTouchListener {

	private final TextView countLabel;
	
	final Location location;
	
	RepeatTouchListener(final Location location, final TextView countLabel) {
		this.location = location;
		this.countLabel = countLabel;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
    	// Holding starts auto-repeat; releasing, or a cancelled press, stops it.
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		SoundManager.playEffect(SoundEffect.Click);
    		// Any timer left from an earlier press is cancelled first so that presses do not stack
    		// repeating tasks. Failures, such as a null timer, are ignored.
    		try {
    			location.timer.cancel();
    		} catch (Exception e) {}
    		// A cancelled Timer cannot schedule again, so a fresh one is made for each press.
    		location.timer = new Timer(true);
    		location.timer.schedule(new RepeatTask(this, countLabel), 500, 80);
    	} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
    		try {
    			location.timer.cancel();
    		} catch (Exception e) {}
    	}
		// Returning false leaves the event unconsumed for the view.
		return false;
	}

}
