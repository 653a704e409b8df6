/*
 * Handles a tap on a tour list row. It plays a click, shows a wait indicator, stores the row's
 * tour id and name on the NewsPaperTour screen, and requests that tour's details with
 * "gettourinfo/" followed by the id.
 */
package com.telsaza.main;

import android.view.View;
import android.widget.AdapterView;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

final class NewsPaperTourItemClickListener implements AdapterView.OnItemClickListener {

	
	NewsPaperTourItemClickListener(final NewsPaperTour parent) {
		this.tour = parent;
	}

	final NewsPaperTour tour;

	@Override
	public final void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
		SoundManager.playEffect(SoundEffect.Click);
		tour.showProgress("Подождите");
		// Headers are "id#name": "12#Cup" gives tourId "12" and tourName "Cup". A header without
		// '#' throws at index 1.
		tour.tourId = tour.tourHeaders.get(position).split("\\#")[0];
		tour.tourName = tour.tourHeaders.get(position).split("\\#")[1];
		// The stored tourId is also what the player-list and registration buttons send later, so
		// they act on the last tapped row.
		final String command = "gettourinfo/" + tour.tourId;
		BroadcastActions.sendMessage(tour.context, command);
	}
}
