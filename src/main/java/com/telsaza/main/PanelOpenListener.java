/*
 * Builds and shows the moderator panel dialog on click. Its stealth toggle and its kick, alert and
 * silence buttons each get a listener holding this object, through which they reach the shared
 * location state. The dialog is stored in location.panelDialog so the kick and alert handlers can
 * dismiss it later.
 */
package com.telsaza.main;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

final class PanelOpenListener implements View.OnClickListener {
	final Location location;
	
	PanelOpenListener(Location location) {
		this.location = location;
	}
	
	public final void onClick(View view) {
		Dialog dialog = new Dialog(location.context, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.apanel);
		ToggleButton stealthButton = (ToggleButton)dialog.findViewById(R.id.apanel_stelsbutton);
		stealthButton.setChecked(GamePrefs.stealthEnabled);
		stealthButton.setOnCheckedChangeListener(new StealthToggleListener(this));
		Button button = (Button)dialog.findViewById(R.id.apanel_kik);
		button.setOnClickListener(new KickClickListener(this));
		button = (Button)dialog.findViewById(R.id.apanel_alert);
		button.setOnClickListener(new AlertClickListener(this));
		button = (Button)dialog.findViewById(R.id.apanel_klyapbutton);
		button.setOnClickListener(new SilenceButtonListener(this));
		dialog.show();
		location.panelDialog = dialog;
	}
}
