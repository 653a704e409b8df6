/*
 * Timer task that, on each tick, passes the count label to the listener's location through
 * postDecrement. This gives repeat-while-held behaviour for the decrement control.
 */
package com.telsaza.main;

import android.widget.TextView;

import java.util.TimerTask;

final class RepeatTask2 extends TimerTask {
	final RepeatTouchListener2 listener;
	private final TextView countLabel;

	RepeatTask2(RepeatTouchListener2 listener, TextView textView) {
		this.listener = listener;
		countLabel = textView;
	}
	
	public final void run() {
		listener.location.postDecrement(countLabel);
	}
}
