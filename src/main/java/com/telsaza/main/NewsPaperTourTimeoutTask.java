/*
 * Timer task that broadcasts a disconnect with a timeout message and then hides the NewsPaperTour
 * screen's progress indicator.
 */
package com.telsaza.main;

import com.telsaza.util.BroadcastActions;
import java.util.TimerTask;

final class NewsPaperTourTimeoutTask extends TimerTask {

	final NewsPaperTour tour;

	NewsPaperTourTimeoutTask(final NewsPaperTour parent) {
		this.tour = parent;
	}

	@Override
	public final void run() {
		BroadcastActions.sendDisconnect(tour.context, "Соединение потеряно, превышен таймаут");
		tour.hideProgress();
	}
}
