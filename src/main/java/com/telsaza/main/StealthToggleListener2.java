/*
 * Stealth toggle of the apanel dialog: it sends stelthon or stelthoff based on
 * GamePrefs.stealthEnabled, not on the checked state the user just set.
 */
package com.telsaza.main;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.telsaza.util.BroadcastActions;

final class StealthToggleListener2 implements CompoundButton.OnCheckedChangeListener {
    final ApanelOpenClickListener parent;

    StealthToggleListener2(ApanelOpenClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Show the requested state and ask for the opposite of the current stealth mode
        ((ToggleButton) buttonView).setChecked(!GamePrefs.stealthEnabled);
        // The request is the opposite of the stored flag: with stealthEnabled false it sends
        // stelthon, and with true it sends stelthoff.
        if (GamePrefs.stealthEnabled) {
            BroadcastActions.sendMessage(parent.screen.context, "stelthoff");
        } else {
            BroadcastActions.sendMessage(parent.screen.context, "stelthon");
        }
    }
}
