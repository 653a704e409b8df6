/*
 * Dialog button handler that leaves the game from the baza screen.
 */
package com.telsaza.main;

import android.content.DialogInterface;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

/**
 * Plays a click, then ends through sendDisconnect with a farewell naming GamePrefs.plName.
 */
final class FarewellClickListener implements DialogInterface.OnClickListener {
    final baza screen;

    FarewellClickListener(baza screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        SoundManager.playEffect(SoundEffect.Click);
        // For a plName of X, the text reads "Пока, X, приходите еще."
        BroadcastActions.sendDisconnect(screen.context,
                "Пока, " + GamePrefs.plName + ", приходите еще.");
    }
}
