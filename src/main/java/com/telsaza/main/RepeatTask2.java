package com.telsaza.main;

import android.widget.TextView;

import java.util.TimerTask;

/**
 * Timer tick for the hold-to-repeat started by RepeatTouchListener2. It runs on the timer thread.
 */
final class RepeatTask2 extends TimerTask {
	final RepeatTouchListener2 owner;
	private final TextView localTextView;

	RepeatTask2(RepeatTouchListener2 listener, TextView textView) {
		owner = listener;
		localTextView = textView;
	}
	
	public final void run() {
		owner.location.postDecrement(localTextView);
	}
}
