/*
 * Shows the picture of the fish tapped in the Bagpocket_3 list, and does nothing while
 * GameState.getSadokItems() has no non-null entry. Each list row is a HashMap whose "name" value,
 * lower-cased, is looked up in a freshly opened FishDatabase. The second element of the returned
 * array is loaded through AssetLoader as the bitmap for bagpocket_3_image, and the database is
 * closed afterwards.
 */
package com.telsaza.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telsaza.util.AssetLoader;
import com.telsaza.util.FishDatabase;

import java.util.HashMap;

/** Показ картинки выбранной в списке рыбы */
final class Bagpocket3ImageClickListener implements AdapterView.OnItemClickListener {

    Bagpocket3ImageClickListener(
            final Bagpocket_3 bagpocket
    ) {
        super();
        this.bagpocket = bagpocket;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent,
			View v, int position, long id) {
		if (GameState.countNonNull(GameState.getSadokItems()) > 0) {
			final FishDatabase db = new FishDatabase(bagpocket.context);
			db.openDatabase();
            final String fish = (String)
                    ((HashMap<?, ?>) parent.getItemAtPosition(position)).
                    get("name");
			final String [] info = db.getFishInfo(fish.toLowerCase());
            final ImageView imageView = ((ImageView) bagpocket.findViewById(R.id.bagpocket_3_image));
            imageView.setImageBitmap(AssetLoader.loadBitmap(info[1]));
            imageView.refreshDrawableState();
			db.closeDatabase();
		}
	}

    final Bagpocket_3 bagpocket;
}
