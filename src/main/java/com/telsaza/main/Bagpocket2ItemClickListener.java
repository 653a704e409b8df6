/*
 * Handles a tap on the Bagpocket_2 food list. After a click sound it refuses with a toast when
 * Gauge has no entries or its level is above 98. Otherwise it eats the tapped entry through
 * Gauge.applyEntry, saves the food list and hunger through GamePrefs, and redraws the list.
 */
package com.telsaza.main;

import android.view.View;
import android.widget.AdapterView;

import com.telsaza.fishing.Gauge;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;
import com.telsaza.util.ToastHelper;

final class Bagpocket2ItemClickListener implements AdapterView.OnItemClickListener {

    Bagpocket2ItemClickListener(
            final Bagpocket_2 bagpocket
    ) {
        super();
        this.bagpocket = bagpocket;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent,
            final View v, final int position, final long id) {
        SoundManager.playEffect(SoundEffect.Click);
        final String name;

        if (Gauge.getEntryCount() <= 0) {
            ToastHelper.showToast(bagpocket.context,
                    "Ну что мне рюкзак съесть что ли?",
                    1000);
        } else if (Gauge.getLevel() > 98) {
            ToastHelper.showToast(bagpocket.context,
                    "Не могу больше",
                    1000);
        } else {
            // The name is the text before the first '#', so an entry "a#b" gives "a".
            name = Gauge.getEntries().get(position).split("\\#")[0];
            ToastHelper.showToast(bagpocket.context,
                    "Скушал " + Bagpocket_2.foodPortion(name),
                    1000);
            Gauge.applyEntry(position);

            GamePrefs.saveFoodList(bagpocket.context);
            GamePrefs.saveHunger(bagpocket.context);

            bagpocket.showList();
        }
    }

    final Bagpocket_2 bagpocket;
}
