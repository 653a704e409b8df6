package com.telsaza.main;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

import java.util.Timer;

/**
 * Press-and-hold repeat. On press it plays a click and starts a daemon timer that fires after 500
 * ms and then every 80 ms. On release, or a cancelled press, it stops the timer.
 */
final class RepeatTouchListener2 implements View.OnTouchListener {
	final Location location;
	private final TextView countLabel;
	
	RepeatTouchListener2(Location location, TextView textView) {
		this.location = location;
		this.countLabel = textView;
	}
	
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			 SoundManager.playEffect(SoundEffect.Click);
			 
			 try {
				 // Cancels any timer left from an earlier press, so only one repeat runs. A null
				 // timer throws and the exception is ignored.
				 this.location.timer.cancel();
			 } catch (Exception e) {
			 }

			this.location.timer = new Timer(true);
			this.location.timer.schedule(new RepeatTask2(this, this.countLabel), 500L, 80L);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			try {
				this.location.timer.cancel();
			} catch (Exception e) {
			}
		}

		// Returning false leaves the event to the view's other handlers.
		return false;
	}

}
