/*
 * Raises the game thread's threshold by 5, capped at 1000, and shows the new value in the given
 * label. For example, 998 becomes 1000. Any exception from updating the label is swallowed.
 */
package com.telsaza.main;

import android.widget.TextView;

final class IncrementRunnable implements Runnable {
	final Location location;
	private final TextView localTextView;

	IncrementRunnable(Location location, TextView textView) {
		this.location = location;
		localTextView = textView;
	}
	
	public final void run() {
		int value = location.gameThread.getThreshold() + 5;
		if (value >= 1000) {
			value = 1000;
		}
		location.gameThread.setThreshold(value);

		try {
			localTextView.setText(String.valueOf(location.gameThread.getThreshold()));
		} catch (Exception e) {
		}
	}
}
