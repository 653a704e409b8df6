package com.telsaza.main;

import android.view.View;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

final class NewsPaperTourRegisterClickListener implements View.OnClickListener {

	
	NewsPaperTourRegisterClickListener(final NewsPaperTour parent) {
		this.tour = parent;
	}

	final NewsPaperTour tour;

	@Override
	public final void onClick(final View v) {
		SoundManager.playEffect(SoundEffect.Click);
		tour.showProgress("Идет запись");
		// Sends "register/" plus tourId, so it registers for the tour the last list item click
		// selected.
		BroadcastActions.sendMessage(tour.context, "register/" + tour.tourId);
	}
}
