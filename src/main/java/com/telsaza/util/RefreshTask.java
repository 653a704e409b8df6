package com.telsaza.util;

import java.util.TimerTask;

/**
 * Timer task that refreshes Effects on each run.
 */
final class RefreshTask extends TimerTask {


	@Override
	public final void run() {
		// Errors from the instance refresh are swallowed, so one failure does not stop this run.
		try {
			if (Effects.hookedFish !=null) {
				Effects.hookedFish.refresh();
			}
		} catch (Exception exc) {
		}
		// Runs even when Effects.hookedFish is null.
		Effects.refresh();

	}


}
