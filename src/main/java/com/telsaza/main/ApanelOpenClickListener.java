/*
 * Opens a full-height dialog from the apanel layout and wires its three controls: a stealth
 * toggle, a kick button and a silence button. Each control's listener gets this instance so it can
 * reach the baza screen and its selectedRecipient. The dialog is stored in screen.panelDialog
 * after it is shown, and the kick and silence handlers later dismiss and clear that reference.
 */
package com.telsaza.main;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

final class ApanelOpenClickListener implements View.OnClickListener {
    final baza screen;

    ApanelOpenClickListener(baza screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(final View v) {
        final Dialog panel = new Dialog(screen.context, R.style.FullHeightDialog);
        panel.setContentView(R.layout.apanel);
        final ToggleButton stels = (ToggleButton) panel.findViewById(R.id.apanel_stelsbutton);
        // The toggle is set from the stored flag before its listener is attached, so this initial
        // setChecked does not fire StealthToggleListener2.
        stels.setChecked(GamePrefs.stealthEnabled);
        stels.setOnCheckedChangeListener(new StealthToggleListener2(this));
        final Button kik = (Button) panel.findViewById(R.id.apanel_kik);
        kik.setOnClickListener(new KickClickListener2(this));
        final Button klyap = (Button) panel.findViewById(R.id.apanel_klyapbutton);
        klyap.setOnClickListener(new SilenceClickListener(this));
        panel.show();
        // Each click builds a new dialog and overwrites this field; KickClickListener2 and
        // SilenceClickListener dismiss it and set it to null.
        screen.panelDialog = panel;
    }
}
