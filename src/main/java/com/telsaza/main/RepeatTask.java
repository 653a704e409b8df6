package com.telsaza.main;

import android.widget.TextView;

import java.util.TimerTask;

/**
 * Each tick runs on the Timer thread and hands the label to postIncrement.
 */
final class RepeatTask extends TimerTask {

	private final TextView countLabel;
	
	final RepeatTouchListener listener;
	
	RepeatTask(final RepeatTouchListener listener, final TextView countLabel) {
		this.listener = listener;
		this.countLabel = countLabel;
	}
	
	@Override
	public final void run() {
		listener.location.postIncrement(countLabel);
	}

}
