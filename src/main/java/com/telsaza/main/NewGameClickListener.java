/*
 * Starts a new game: it clears stored preferences, reloads each group of GamePrefs from the
 * cleared store, resets the fish records and sends newgame.
 */
package com.telsaza.main;

import android.content.DialogInterface;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.FishDatabase;

final class NewGameClickListener implements DialogInterface.OnClickListener {
    final baza screen;

    NewGameClickListener(baza screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        GamePrefs.clearPrefs(screen.context);
        // These loads run after clearPrefs, so the GamePrefs fields are read back from the cleared
        // store.
        GamePrefs.loadAccount(screen.context);
        GamePrefs.loadSettings(screen.context);
        GamePrefs.loadFoodList(screen.context);
        GamePrefs.loadHunger(screen.context);
        new FishDatabase(screen.context).resetRecords();
        BroadcastActions.sendMessage(screen.context, "newgame");
    }
}
