/*
 * Shows preferences from R.xml.setting and keeps the registered receivers active while the screen
 * is open. When it closes, settings are reloaded through GamePrefs so that any changes take
 * effect.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.StringSplitter;

import java.util.Timer;

/**
 * Preference screen. It still handles "jupdate" and error-action broadcasts while it is open.
 */
public class SettingsActiviti extends PreferenceActivity {
	BroadcastReceiver messageReceiver = new SettingsMessageReceiver(this);
	BroadcastReceiver toastReceiver = new SettingsErrorReceiver(this);
	Timer timer = new Timer(true);
	public Context context;
	
	public final void returnToAuth() {
		Intent loginscreen = new Intent(this, Auth.class);
		loginscreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginscreen);
		finish();
	}
	
	public final void handleMessage(final String message) {
		String[] parts;
		parts = StringSplitter.split(message, "/", 0);

		if (parts[0].equals("jupdate")) {
			// substring(8) skips the "jupdate/" prefix. An empty player name after parsing is
			// reported on the error action.
			GameState.parseState(message.substring(8));
			if (GameState.getPlayerName().length()<=0) BroadcastActions.sendError(this, "Ошибка обновления");
		}
		
 	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);

		context = this;
		registerReceiver(messageReceiver, new IntentFilter(BroadcastActions.serverMessageAction));
		registerReceiver(toastReceiver, new IntentFilter(BroadcastActions.errorAction));
	}
	
	@Override
	protected void onDestroy() {
		// Settings are reloaded before the receivers are unregistered, so edits made on this
		// screen apply once it closes.
		GamePrefs.loadSettings(this);
		try{
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered. Each call is guarded so that one failure does not skip the other.
			unregisterReceiver(messageReceiver);
		}catch (Exception e){};
		try{
			unregisterReceiver(toastReceiver);
		}catch (Exception e){};
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// The context is reset on every resume, not only in onCreate.
		context = this;
		super.onResume();
	}
}
