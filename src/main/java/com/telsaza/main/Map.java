/*
 * Shows the map of fishing points and sends the player to a chosen one. It builds a pulsing button
 * for each point from "x/y/name/folder/rank" strings, scaled to the layout width, and keeps the
 * selected point's tag. When the server answers "go" with "ok", it opens Location and passes that
 * point's folder as "locfolder". Replies arrive by broadcast into handleCommand. A loading dialog
 * with a 10-second timeout covers requests.
 */
package com.telsaza.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class Map extends Activity
{
	ProgressDialog progressDialog;
	public Context context;
	
	MapButtonTag selectedPoint;
	
	Animation pulseAnimation;

	
	BroadcastReceiver updateReceiver = new MapMessageReceiver(this);
	BroadcastReceiver toastReceiver = new MapToastReceiver(this);
	Timer timer = new Timer(true);
	
	List<Button> pointButtons = new ArrayList<Button>();
	MapButtonClickListener pointClickListener = new MapButtonClickListener(this);
	
	/**
	 * Map units are 1/240 of the layout width: with a 480 px layout each unit is 2 px, so 13 units
	 * become 26 px. The layout must already be measured, or the width is 0.
	 */
	private int toPixels(float units)
	{
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.maprelative);
		return (int)(layout.getWidth() / 240f * units);
	}

	/**
	 * Each call cancels the last Timer and makes a new one, since a cancelled one cannot schedule
	 * again. The timeout is 10 s.
	 */
	void showLoading(String mes)
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(this, "Ждите", mes, true);
		timer.cancel();
		timer = new Timer();
		timer.schedule(new MapTimeoutTask(this), 10000);
	}

	// each entry is "x/y/name/folder/requiredRank"
	void createPoints(List<String> points)
	{
		// The pivot is at 13 units, the centre of the 26-unit button. With a repeat count of 1 in
		// reverse mode, each pulse grows and then shrinks back within 300 ms.
		pulseAnimation = new ScaleAnimation(0.7f, 1.3f, 0.7f, 1.3f,
			toPixels(13f), toPixels(13f));
		pulseAnimation.setDuration(150);
		pulseAnimation.setRepeatMode(Animation.REVERSE);
		pulseAnimation.setRepeatCount(1);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.maprelative);
		for (String s : points)
		{
			// Entries of length 0 or 1 are skipped.
			if (s.length() > 1)
			{
				String[] parts = s.split("\\/");
				String code = parts[2];
				// The folder, not the code, later becomes Location's "locfolder". The code is what
				// is shown as the map name.
				String folder = parts[3];
				int requiredRank = Integer.parseInt(parts[4]);
				float x = Float.parseFloat(parts[0]);
				float y = Float.parseFloat(parts[1]);
				Button button = new Button(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					toPixels(26f), toPixels(26f));
				// The left and top margins place the button's corner at (x, y) in map units.
				params.setMargins(toPixels(x), toPixels(y), 0, 0);
				button.setTag(new MapButtonTag(this, code, folder, requiredRank));
				button.setBackgroundResource(R.drawable.point_default);
				button.setOnClickListener(pointClickListener);
				button.setLayoutParams(params);
				layout.addView(button);
				pointButtons.add(button);
				button.startAnimation(pulseAnimation);
			}
		}
		// The first point is selected by default, so the "go" handler has a selection as soon as
		// any point exists.
		if (pointButtons.size() > 0)
		{
			selectedPoint = (MapButtonTag) pointButtons.get(0).getTag();
			highlightPoint(selectedPoint);
		}
	}
	
	/**
	 * Every button is repainted, so at most one shows as selected. A tag that matches no button
	 * leaves all of them unselected and keeps selectedPoint and the name unchanged.
	 */
	void highlightPoint(MapButtonTag tag)
	{
		MapButtonTag pointTag;
		TextView mapName = (TextView) findViewById(R.id.map_name);
		for (Button b : pointButtons)
		{
			pointTag = (MapButtonTag) b.getTag();
			if (tag.equals(pointTag))
			{
				b.setBackgroundResource(R.drawable.point_selected); 
				selectedPoint = pointTag;
				mapName.setText(pointTag.code);
			}
			else
				b.setBackgroundResource(R.drawable.point_default);
		}
	}
	
	final void hideLoading()
	{
		try
		{
			// Cancelling is harmless if already done; a later showLoading replaces the timer
			// anyway.
			this.timer.cancel();
		}
		catch (Exception e)
		{
		}

		if (this.progressDialog != null)
			this.progressDialog.dismiss();

		this.progressDialog = null;
	}
	
	public final void logout()
	{
		hideLoading();
		Intent intent = new Intent(this, Auth.class);
	
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public final void handleCommand(String command)
	{
		String[] commandParts = command.split("\\/");
		if (commandParts[0].equals("jupdate"))
		{
			hideLoading();
			// substring(8) drops "jupdate/", 7 letters plus the slash.
			GameState.parseState(command.substring(8));
			if (GameState.getPlayerName().length()<=0)
			{
				BroadcastActions.sendError(this, "Ошибка обновления");
			}
		}
		if (commandParts[0].equals("go"))
		{
			String result = commandParts[1];
			hideLoading();
			// Any answer other than "ok" only shows the toast and keeps the map open.
			if (!result.equals("ok"))
				ToastHelper.showToast(context, "Купите путевку", 1000);
			else
			{
				Intent intent = new Intent(this, Location.class);
				// selectedPoint is the point last passed to highlightPoint.
				intent.putExtra("locfolder", selectedPoint.folder);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.map);
		context = this;
		
		// Receivers are registered before the points loader runs, so replies are not missed.
		registerReceiver(updateReceiver, new IntentFilter(BroadcastActions.serverMessageAction));
		registerReceiver(toastReceiver, new IntentFilter(BroadcastActions.errorAction));

		new MapPointsLoader(this).execute();
	}

	@Override
	protected void onDestroy()
	{
		hideLoading();
		// Each receiver is unregistered in its own try, so one failure does not skip the other.
		try
		{
			unregisterReceiver(updateReceiver);
		}
		catch (Exception ex)
		{
		}
		
		try
		{
			unregisterReceiver(toastReceiver);
		}
		catch (Exception ex)
		{
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		// context is reassigned to this activity on each resume.
		context = this;
		super.onResume();
	}
}
