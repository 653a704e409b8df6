package com.telsaza.main;

import android.widget.TextView;

final class IncrementRunnable implements Runnable {
	final Location location;
	private final TextView localTextView;

	IncrementRunnable(Location location, TextView textView) {
		this.location = location;
		localTextView = textView;
	}
	
	/**
	 * Adds 5 to the value and caps it at 1000. For example, 998 becomes 1000.
	 */
	public final void run() {
		int value = location.gameThread.getValue() + 5;
		if (value >= 1000) {
			value = 1000;
		}
		location.gameThread.setValue(value);

		try {
			localTextView.setText(String.valueOf(location.gameThread.getValue()));
		} catch (Exception e) {
		}
	}
}
