/*
 * Lowers the game thread's threshold by 5, with a floor of 10, and shows the result in the given
 * label. For example, 12 becomes 10 and 40 becomes 35.
 */
package com.telsaza.main;

import android.widget.TextView;

final class DecrementRunnable implements Runnable {
	final Location location;	
	private final TextView localTextView;
	
	DecrementRunnable(Location location, TextView textView) {
		this.location = location;
		localTextView = textView;
	}
	
	public final void run() {
		int value = location.gameThread.getThreshold() - 5;
		if (value <= 10) {
			value = 10;
		}	

		location.gameThread.setThreshold(value);
		localTextView.setText(String.valueOf(location.gameThread.getThreshold()));
	}
}
