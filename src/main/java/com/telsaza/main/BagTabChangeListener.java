/*
 * Plays the click sound on every tab change of the bag screen, whatever tab name is passed in.
 */
package com.telsaza.main;

import android.widget.TabHost;

import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

final class BagTabChangeListener implements TabHost.OnTabChangeListener {
    final BagMain bag;
    BagTabChangeListener (BagMain bagMain) {
        bag = bagMain;
    }

    @Override
    public final void onTabChanged(String tabName){

        SoundManager.playEffect(SoundEffect.Click);
    }
}
