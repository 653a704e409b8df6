/*
 * Holds account details, settings, the food list and the hunger level in static fields, and copies
 * them to and from Android SharedPreferences. The name and password live in the "AndroidMRR" file
 * and the toggles in the default preferences. The food list and hunger level live in "BIONEED" and
 * are read and written through Gauge's static accessors. Every method is static synchronized, so
 * callers serialize on the class lock. loadSettings also passes the effect flags to
 * SoundManager.init, so sound setup follows the stored settings only after it runs.
 */
package com.telsaza.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.telsaza.fishing.Gauge;
import com.telsaza.util.SoundManager;

import java.util.ArrayList;
import java.util.List;


public final class GamePrefs {

	/**
	 * Of the account fields, only plName and plPass are persisted, by loadAccount and saveAccount.
	 */
	public static String plName = "";
	public static String plPass = "";
	public static String passwordHash = "";
	public static boolean moderator = false;
	public static boolean authorized = false;
	public static boolean stealthEnabled = false;
	public static String locationPath = "";
	public static String targetPointCode = "";
	public static long tapTimeout = 200;
	public static boolean dragAimEnabled = true;
	public static boolean leftAuthScreen = false;
	/**
	 * These initial values can differ from loadSettings' defaults. chatSendOnEnter and
	 * chatColorTheme start true here but load as false when their keys are absent.
	 */
	public static boolean chatSendOnEnter = true;
	public static boolean chatColorTheme = true;
	public static boolean effectsEnabled = false;
	public static boolean katushkaEnabled = false;
	public static boolean musicEnabled = false;
	public static boolean vibroEnabled = false;
	public static boolean runStringEnabled = true;
	public static boolean backlightEnabled = false;
	public static boolean ehoAnimateEnabled = true;
	public static boolean circleAnimationEnabled = true;
	
	
	public static synchronized void loadAccount(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("AndroidMRR", Context.MODE_PRIVATE);
		plName = prefs.getString("plname", "");
        plPass = prefs.getString("plpass", "");
	}
	
	public static synchronized void saveAccount(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("AndroidMRR", Context.MODE_PRIVATE);
		final Editor edit = prefs.edit();
		edit.putString("plname", plName);
		edit.putString("plpass", plPass);
		// commit writes synchronously and blocks the calling thread until the write finishes.
		edit.commit();
	}
	
	
	public static synchronized void loadSettings(final Context context) {
    	final SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(context);
    	// A missing key takes the default given here: false for every key except RUNSTRING,
    	// EHOANIMATE and CIRCLANIMATION.
    	chatSendOnEnter = def.getBoolean("CHAT_SEND_TOENTER", false);
    	chatColorTheme = def.getBoolean("CHAT_COLOR_THEME", false);
    	GamePrefs.effectsEnabled = def.getBoolean("isEffects", false);
    	katushkaEnabled = def.getBoolean("isKatushka", false);
    	GamePrefs.musicEnabled = def.getBoolean("isMuzik", false);
    	vibroEnabled = def.getBoolean("VIBRO", false);
    	runStringEnabled = def.getBoolean("RUNSTRING", true);
    	backlightEnabled = def.getBoolean("BACKLIGHT", false);
    	ehoAnimateEnabled = def.getBoolean("EHOANIMATE", true);
    	circleAnimationEnabled = def.getBoolean("CIRCLANIMATION", true);
    	// SoundManager is reinitialized with the freshly loaded effectsEnabled and katushkaEnabled
    	// on every call.
    	SoundManager.init(context, effectsEnabled, katushkaEnabled);
    }
	
	
	
	public static synchronized void saveFoodList(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("BIONEED", Context.MODE_PRIVATE);
		final Editor edit = prefs.edit();
		// Each entry is followed by "$", so the list ["a", "b"] is stored as "a$b$".
		final StringBuilder joiner = new StringBuilder("");
		if (Gauge.getEntryCount() != 0) {
			for (final String each: Gauge.getEntries()) {
				joiner.append(each).append("$");
			}
		}
		edit.putString("EATARRAY", joiner.toString());
		edit.commit();
	}

	
	/**
	 * An empty stored list empties Gauge's list too, and empty pieces are skipped, so the trailing
	 * "$" adds no blank entry.
	 */
	public static synchronized void loadFoodList(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("BIONEED", Context.MODE_PRIVATE);
		final String foodList = prefs.getString("EATARRAY", "");
		if (foodList.length() != 0) {
			final List<String> entries = new ArrayList<String>();
			// The dollar sign is escaped because split takes a regular expression, where a bare
			// "$" matches end of input.
			for (final String food: foodList.split("\\$")) {
				if (food.length() != 0) {
					entries.add(food);
				}
			}
			Gauge.setEntries(entries);
		} else {
			Gauge.setEntries(new ArrayList<String>());
		}
    }
    
	
	public static synchronized void saveHunger(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("BIONEED", Context.MODE_PRIVATE);
		final Editor edit = prefs.edit();
		edit.putFloat("HUNGRY", Gauge.getLevel());
		edit.commit();
	}
	
	
	public static synchronized void loadHunger(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("BIONEED", Context.MODE_PRIVATE);
		// With no stored level, Gauge is set to 20.
		Gauge.setLevel(prefs.getFloat("HUNGRY", 20f));
    }
	
	public static synchronized void clearPrefs(final Context context) {
		// All three stores are cleared, but the static fields keep their current values until they
		// are loaded again.
		context.getSharedPreferences("BIONEED", Context.MODE_PRIVATE).edit().clear().commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		context.getSharedPreferences("AndroidMRR", Context.MODE_PRIVATE).edit().clear().commit();
	}

}
