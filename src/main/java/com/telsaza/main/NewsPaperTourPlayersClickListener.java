package com.telsaza.main;

import android.view.View;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

final class NewsPaperTourPlayersClickListener implements View.OnClickListener {


	NewsPaperTourPlayersClickListener(final NewsPaperTour parent) {
		this.tour = parent;
	}

	final NewsPaperTour tour;

	@Override
	public final void onClick(final View v) {
		SoundManager.playEffect(SoundEffect.Click);
		tour.showProgress("Ждите");
		// Sends "tourplayers/" plus tourId, the id that the last list item click stored.
		BroadcastActions.sendMessage(tour.context, "tourplayers/"+ tour.tourId);
	}
}
