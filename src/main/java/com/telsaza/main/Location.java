/*
 * Runs the fishing-location screen. It starts a FishingThread that draws on the SurfaceView and
 * reports back through callbacks, and it feeds server replies, which arrive by broadcast, into
 * handleCommand. handleCommand splits each reply on "/" and dispatches on the first part. Replies
 * can update game state, the clock, the chat list, the game thread or the dialog queue, or they
 * can leave for another screen. A loading dialog with a 10-second timeout covers requests in
 * flight. hideLoading ends it, and most replies call hideLoading. onDestroy stops the thread,
 * sound, dialogs and receivers, and saves hunger.
 */
package com.telsaza.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsaza.fishing.Bobber;
import com.telsaza.fishing.FishingThread;
import com.telsaza.fishing.Highlight;
import com.telsaza.fishing.Gauge;
import com.telsaza.fishing.Marker;
import com.telsaza.fishing.Mode;
import com.telsaza.fishing.RippleManager;
import com.telsaza.fishing.Ticker;
import com.telsaza.util.AssetLoader;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ColoredArrayAdapter;
import com.telsaza.util.FishDatabase;
import com.telsaza.util.GameClock;
import com.telsaza.util.Pair;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;
import com.telsaza.util.ToastHelper;
import com.telsaza.util.XSpiner;

import java.util.Timer;

public class Location extends Activity
{
	ProgressDialog progressDialog;
	public Context context;
	AssetLoader assetLoader;
	Display display;
	SurfaceView surfaceView;
	LocationTouchListener touchListener;
	SurfaceHolder surfaceHolder;
	FishingThread gameThread;

	Dialog chatDialog;
	ColoredArrayAdapter chatAdapter;

	Dialog panelDialog;
	
	XSpiner userSpinner;
	String selectedUser;
	
	Handler handler;
	Timer timer;
	
	DialogQueue dialogQueue;

	boolean loaded;
	
	BroadcastReceiver updateReceiver = new LocationMessageReceiver(this);
	BroadcastReceiver toastReceiver = new LocationToastReceiver(this);
	BroadcastReceiver timeReceiver = new LocationTimeReceiver(this);

	int counter = 0;

	/**
	 * Called by the time receiver on each game minute. The theme is refreshed and the gauge decays
	 * before the hint check. The check holds when the minute is a multiple of ten: minute 30 gives
	 * 3.0, so (int) 3.0 == 3.0 and it passes; minute 35 gives 3.5 and it fails.
	 */
	void onMinuteTick()
	{
		if (gameThread != null)
		{
			gameThread.applyTheme();
		}
		Gauge.decay();
		float tens = GameClock.getMinute() / 10.0f;
		// every ten game minutes, hint when the value is below 10
		if ((int) tens == tens && Gauge.getLevel() < 10.0f)
		{
			Ticker.setTopText("Отведать бы чего нибудь...");
		}
	}

	void postIncrement(TextView view)
	{
		// handler is created in onCreate on the UI thread, so the view change runs on that thread
		// even when this is called from another one.
		handler.post(new IncrementRunnable(this, view));
	}

	/**
	 * users is the whole "near" reply split on "/", so its first element is the command word
	 * "near", which the loop skips. The list always starts with "всем". If the previously selected
	 * user is missing from the new list, the selection falls back to "всем". Any exception, for
	 * example with no chat dialog built yet, is swallowed and the spinner is left as it was.
	 */
	private void populateUsers(String[] users)
	{
		hideLoading();
		
		boolean inList = false;
		
		ArrayAdapter<String> userAdapter;

		try
		{
			userAdapter = new ArrayAdapter<String>(this, R.layout.users);

			if (userSpinner == null)
			{
				userSpinner = (XSpiner) chatDialog.findViewById(R.id.chat_combobox);
			}

			userAdapter.add("всем");

			for (String s : users)
			{
				if (!s.equals("near"))
				{
					userAdapter.add(s);
					if (s.equals(selectedUser))
						inList = true;
				}
			}

			if (chatDialog == null)
				return;

			userSpinner.setAdapter(userAdapter);
			
			if (!inList)
				selectedUser = "всем";
			userSpinner.setSelection(userAdapter.getPosition(selectedUser));
			

		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Replaced by a new Timer on every showLoading, because a cancelled Timer cannot schedule
	 * again.
	 */
	Timer loadingTimer = new Timer(true);

	final void hideLoading()
	{
		try
		{
			// Wrapped so that a failure here, including a null timer, does not stop the dialog
			// below from being dismissed.
			this.loadingTimer.cancel();
		}
		catch (Exception e)
		{
		}

		if (this.progressDialog != null)
			this.progressDialog.dismiss();

		this.progressDialog = null;
	}

	void postDecrement(TextView view)
	{
		handler.post(new DecrementRunnable(this, view));
	}

	/**
	 * Any earlier dialog and timeout are dropped first, so only one loading dialog and one pending
	 * ConnectTimeoutTask exist at a time. The task fires after 10000 ms unless hideLoading cancels
	 * the timer first.
	 */
	final void showLoading(String mes)
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (loadingTimer != null)
		{
			try
			{
				loadingTimer.cancel();
				loadingTimer = null;
			}
			catch (Exception e)
			{
			}
		}

		progressDialog = ProgressDialog.show(this, "Ждите", mes, true);
		loadingTimer = new Timer();
		loadingTimer.schedule(new ConnectTimeoutTask(this), 10000);
	}
	
	
	/**
	 * The dialog is built once and reused. The police button is added only on that first build, so
	 * a later change to GamePrefs.moderator has no effect on an existing dialog.
	 */
	final void showChat()
	{
		if (chatDialog == null)
		{
			chatDialog = new Dialog(this, R.style.FullHeightDialog);
			chatDialog.setContentView(R.layout.chat);
			
			ListView chatList = (ListView)chatDialog.findViewById(R.id.chat_listview);
			Button sendButton = (Button) chatDialog.findViewById(R.id.chat_sendbutton);
			sendButton.setOnClickListener(new ChatSendListener(this));
			ImageButton userButton = (ImageButton) chatDialog.findViewById(R.id.chat_userbutton);
			userButton.setOnClickListener(new ChatUserClickListener(this));
			chatList.setAdapter(chatAdapter);
			((TextView)chatDialog.findViewById(R.id.chat_textview)).setOnKeyListener(new ChatSendKeyListener(this));
			
			userSpinner = (XSpiner) chatDialog.findViewById(R.id.chat_combobox);

			ArrayAdapter<String> userAdapter = new ArrayAdapter<String>(this, R.layout.users);

			userAdapter.add("всем");
			userSpinner.setAdapter(userAdapter);
			
			userSpinner.setOnItemSelectedListener(new RecipientSelectListener(this));
			if (GamePrefs.moderator)
			{
				ImageButton policeButton = new ImageButton(context);
				policeButton.setImageResource(R.drawable.police);
				policeButton.setOnClickListener(new PanelOpenListener(this));
				LinearLayout chatPanel = (LinearLayout)chatDialog.findViewById(R.id.chatpanel_3);
				chatPanel.addView(policeButton);
			}
		}
		
		// These listeners are set again on every show, not only when the dialog is first built.
		chatDialog.setOnCancelListener(new LocationCancelListener(this));
		chatDialog.setOnShowListener(new LocationShowListener(this));
		chatDialog.show();
	}
	
	private void handleSetResult(String result)
	{
		// Any reply other than "not possible", including "ok", resets the game.
		if (!result.equals("not possible"))
		{
			gameThread.resetGame();
		}
	}

	public final void logout()
	{
		hideLoading();
		// Hunger is saved before the screen closes. CLEAR_TOP closes the activities above Auth if
		// Auth is already in the task.
		GamePrefs.saveHunger(context);
		Intent intent = new Intent(this, Auth.class);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Synchronized, so replies from different receivers are handled one at a time. Each branch
	 * tests commandParts[0] on its own. Only the branch whose word matches runs, and "sm" and
	 * "genfish" can return early.
	 */
	public final synchronized void handleCommand(String command)
	{
		String[] commandParts = command.split("\\/");

		if (commandParts[0].equals("jupdate"))
		{
			hideLoading();
			// Skips "jupdate/", which is 7 letters plus the slash, so substring(8) passes only the
			// state payload.
			GameState.parseState(command.substring(8));
			if (GameState.getPlayerName().length()<=0)
			{
				BroadcastActions.sendError(this, "Ошибка обновления");
			}
			// Resumes the game thread once fresh state is in.
			gameThread.onResume();
		}

		if (commandParts[0].equals("return"))
		{
			String result = commandParts[1];
			hideLoading();
			if (result.equals("ok"))
			{
				try
				{
					boolean retry = true;
					// The thread is aborted and halted, and then join is retried on every
					// interrupt until it has really ended. Only after that is the base screen
					// started and this one finished.
					gameThread.abort();
					gameThread.halt();
					while (retry)
					{
						try
						{
							gameThread.join();
							retry = false;
						}
						catch (InterruptedException e)
						{
						}
					}
				}
				catch (Exception e)
				{
				}
				Intent intent = new Intent(this, baza.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
		
		
		if (commandParts[0].equals("sm"))
		{
			try
			{
				if (commandParts[1].equals("mail"))
				{
					if (commandParts.length < 4)
						return;
					chatAdapter.addColored(commandParts[2] + ":" + commandParts[3], 3);
					Ticker.setBottomText(commandParts[2] + ":" + commandParts[3]);
				}
				if (commandParts[1].equals("locmessage"))
				{
					if (commandParts.length < 3)
						return;
					chatAdapter.addColored(commandParts[2], 1);
					Ticker.setBottomText(commandParts[2]);
				}
				
				if (commandParts[1].equals("privatemail"))
				{
					if (commandParts.length<4) return;
					chatAdapter.addColored("ЛИЧНОЕ СООБЩЕНИЕ от " + commandParts[2] +
						":" + commandParts[3], 2);
					Ticker.setBottomText("ЛИЧНОЕ СООБЩЕНИЕ от " + commandParts[2] +
						":" + commandParts[3]);
					Bitmap b = BitmapFactory.decodeResource(
						getResources(), R.drawable.mail);
					Marker.show(b);
				}
				if (commandParts[1].equals("text"))
				{
					if (commandParts.length<3) return;
					Ticker.setTopText(commandParts[2]);
				}
				
				// Checked after every "sm" reply. Once the chat holds 100 lines the oldest is
				// dropped, which keeps the list at about 100.
				if (chatAdapter.getCount()>=100)
					chatAdapter.remove(chatAdapter.getItem(0));
			}
			catch (Exception e) {}
		}

		if (commandParts[0].equals("near"))
		{
			// The whole split array is passed; populateUsers filters out the leading "near".
			populateUsers(commandParts);
		}

		if (commandParts[0].equals("gettime"))
		{
			// Parts 1, 2 and 3 are the hour, the minute and the day of the week, in that order.
			GameClock.setHour(Integer.parseInt(commandParts[1]));
			GameClock.setMinute(Integer.parseInt(commandParts[2]));
			GameClock.setDayOfWeek((Integer.parseInt(commandParts[3])));
		}
		
		if (commandParts[0].equals("genfish"))
		{
			String result = commandParts[1];
			if (result.equals("nofish") || result.equals("not possible"))
				{
					try
					{
						// With no fish, the game thread is asked to schedule another bite, and the
						// method returns here.
						gameThread.scheduleBite();
					}
					catch (Exception e) {}
					return;
				}
			else
			{
				// A decimal comma is turned into a dot, so "0,75" parses as 0.75.
				float power = Float.parseFloat(result.replace(',', '.'));
				gameThread.strike(power);
			}
		}

		if (commandParts[0].equals("setspin"))
			handleSetResult(commandParts[1]);
		if (commandParts[0].equals("setkat"))
			handleSetResult(commandParts[1]);
		if (commandParts[0].equals("setles"))
			handleSetResult(commandParts[1]);
		if (commandParts[0].equals("setkru"))
			handleSetResult(commandParts[1]);
		if (commandParts[0].equals("setbait"))
			handleSetResult(commandParts[1]);
		if (commandParts[0].equals("dropitem"))
			handleSetResult(commandParts[1]);
		// Only asks for a state refresh; no loading dialog is shown for it.
		if (commandParts[0].equals("dropfish"))
			BroadcastActions.sendMessage(context, "jupdate");
		
		if (commandParts[0].equals("fishfree"))
		{
			hideLoading();
			if (commandParts[1].equals("ok"))
			{
				ToastHelper.showToast(context, "Рыба отпущена", 1000);
				// The loading dialog stays up until the "jupdate" reply calls hideLoading.
				showLoading("Обновление");
				BroadcastActions.sendMessage(context, "jupdate");
			}
		}

		if (commandParts[0].equals("savefish"))
		{
			final String result = commandParts[1];
			// The refresh is requested before the result is checked, so inventory updates whatever
			// the outcome.
			BroadcastActions.sendMessage(context, "jupdate");
			if (result.equals("not possible")
					|| result.equals("nofish"))
			{
				ToastHelper.showToast(this, "Возможно переполнен садок..",
					1000);
			}
			else if (result.equals("no"))
			{
				ToastHelper.showToast(this, "Эх, сорвалась у самого берега..",
					1000);
			}	
			else
			{
				final Dialog saveFishDialog = new Dialog(this, R.style.FullHeightDialog);
				saveFishDialog.setContentView(R.layout.savefishdialog);

				final ImageView photo = (ImageView) saveFishDialog.findViewById(R.id.fishsaveimage);
				final TextView nameText = (TextView) saveFishDialog.findViewById(R.id.fishsave_text2);
				final TextView countText = (TextView) saveFishDialog.findViewById(R.id.fishsave_text2_1);
				final TextView descriptionText = (TextView) saveFishDialog
					.findViewById(R.id.fishsave_text3);

				Button freeButton = (Button) saveFishDialog.findViewById(R.id.fishfree_button);
				Button keepButton = (Button) saveFishDialog.findViewById(R.id.fishsave_button);

				// result has the form name.weight, for example "name.1500", which gives first
				// "name" and second 1500.
				String[] fishStrings = result.split("\\.");
				final Pair fish = new Pair(fishStrings[0], Integer.valueOf(Integer.parseInt(fishStrings[1])));
				
				FishDatabase fdb = new FishDatabase(this);
				fdb.openDatabase();
				try
				{
				// A failure to record the catch is ignored so that the dialog still appears.
				fdb.updateRecord((String) fish.first, gameThread.getBaitName(),
						GamePrefs.targetPointCode, ((Integer) fish.second).intValue());
				}
				catch (Exception e) {}
				String[] fishInfo = fdb.getFishInfo(((String) fish.first).toLowerCase());
				
				// Unknown species get a placeholder description and image path, and the displayed
				// name is replaced.
				if (fishInfo==null)
				{
					fishInfo = new String[]{"Описание отсутствует по причине неизвестности вида.","/image/fish/fn.jpg"};
					fish.first = "неизвестный вид";
				}
				
				fdb.closeDatabase();

				nameText.setText(((String) fish.first).toUpperCase());
				int weight = (Integer) fish.second;
				
				String weightText = String.valueOf(weight).concat(" гр.");
				// Above 1000 g the weight is shown in kilograms using float division: 1500 gives
				// "1.5 кг.". Exactly 1000 stays "1000 гр.".
				if (weight > 1000)
				{
					weightText = String.valueOf(weight / 1000f).concat(" кг.");
				}
				
				countText.setText(weightText);
				descriptionText.setText(fishInfo[0]);
				photo.setImageBitmap(AssetLoader.loadBitmap(fishInfo[1]));
				
				saveFishDialog.setCancelable(true);
				
				LinearLayout layout = (LinearLayout)saveFishDialog.findViewById(R.id.fishsave_main);
				
				// The catch dialog closes on a tap on its body, on the keep button or outside it.
				// Only the free button sends result on through SendFishClickListener.
				layout.setOnClickListener(new DismissDialogClickListener(this,saveFishDialog));
				layout.setOnTouchListener(new DismissDialogTouchListener(this,saveFishDialog));
				
				freeButton.setOnClickListener(new SendFishClickListener(this, result, saveFishDialog));
				keepButton.setOnClickListener(new DismissDialogClickListener(this, saveFishDialog));
				
				saveFishDialog.setCanceledOnTouchOutside(true);
				saveFishDialog.show();
			}
		}
		
		if (commandParts[0].equals("stelthon"))
		{
			// The flag changes only when the server answers "ok".
			if (commandParts[1].equals("ok"))
				GamePrefs.stealthEnabled = true;
		}
		
		if (commandParts[0].equals("stelthoff"))
		{
			if (commandParts[1].equals("ok"))
				GamePrefs.stealthEnabled = false;
		}
		
		if (commandParts[0].equals("pw"))
		{
			// A "1" in part 1 becomes true in the fourth argument. Parts 2 to 4 are passed on
			// unchanged.
			if (commandParts[1].equals("1"))
				dialogQueue.enqueueDialog(commandParts[2], commandParts[3],
					commandParts[4], true,false);
			else
				dialogQueue.enqueueDialog(commandParts[2], commandParts[3],
					commandParts[4], false,false);
		}
		if (commandParts[0].equals("dpw"))
		{
			// Like "pw", but it first launches the info bobber and passes true as the last
			// argument.
			Bobber.launch(BitmapFactory.decodeResource(getResources(), R.drawable.info));
			if (commandParts[1].equals("1"))
				dialogQueue.enqueueDialog(commandParts[2], commandParts[3],
					commandParts[4], true,true);
			else
				dialogQueue.enqueueDialog(commandParts[2], commandParts[3],
					commandParts[4], false,true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The keep-screen-on flag is set only if the preference is on at creation time.
		if (GamePrefs.backlightEnabled)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.location);
		context = this;
		assetLoader = new AssetLoader(this);
		display = getWindowManager().getDefaultDisplay();

		// Receivers are registered before the game thread starts, so replies can arrive from this
		// point on.
		registerReceiver(updateReceiver, new IntentFilter(BroadcastActions.serverMessageAction));
		registerReceiver(toastReceiver, new IntentFilter(BroadcastActions.errorAction));
		registerReceiver(timeReceiver, new IntentFilter(BroadcastActions.tickAction));
		
		// The "locfolder" extra is required. Map sets it to the point folder, giving
		// "/location/<folder>/".
		GamePrefs.locationPath = "/location/" + getIntent().getExtras().getString("locfolder") +
			"/";

		touchListener = new LocationTouchListener(this);
		surfaceView = (SurfaceView) findViewById(R.id.locationcanvas_);
		surfaceView.setOnTouchListener(touchListener);
		handler = new Handler();
		surfaceHolder = surfaceView.getHolder();
		
		// These static holders are cleared before the new thread starts drawing.
		RippleManager.clear();
		Ticker.clearTexts();
		Highlight.clear();
		gameThread = new FishingThread(this, surfaceHolder);
		// setDaemon has to come before start, since Thread rejects it on a started thread.
		gameThread.setDaemon(true);
		// The thread is given the full display size.
		gameThread.onSizeChanged(display.getWidth(), display.getHeight());
		gameThread.statusListener = new ResultCallback(this);
		gameThread.hintListener = new MessageDialogCallback(this);
		gameThread.start();
		// The chat defaults to addressing everyone until a user is picked.
		selectedUser = "всем";
		chatAdapter = new ColoredArrayAdapter(this, new int[] {
			Color.WHITE, 1683971935, 1684769841, 1694212096 });
		loaded = false;
		
		// The dialog queue gets two sets of callbacks. "pw" replies use the main set and "dpw"
		// replies the alternate set, according to the flag passed to enqueueDialog.
		dialogQueue = new DialogQueue(context);
		dialogQueue.setMainTargets(new PaOnCallback(this), new PaOffCallback(this),
			new EmptyPaCallback(this));
		dialogQueue.setAltTargets(new DpaOnCallback(this), new DpaOffCallback(this),
			new EmptyDpaCallback(this), new EnableFlagCallback(this), new DisableFlagCallback(
				this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.locationmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// Teardown order: the loading dialog, queued dialogs and overlays first, then sound, then
		// the UI dialogs, then the game thread. Hunger is saved after the thread has ended, and
		// the receivers are unregistered last.
		hideLoading();
		dialogQueue.clearAll();
		Marker.clear();
		Bobber.reset();
		Highlight.clear();
		
		SoundManager.stopMusic();
		SoundManager.stopLoop();
		
		// panelDialog may never have been created; the catch covers that case.
		try
		{
			panelDialog.dismiss();
			panelDialog = null;
		}
		catch (Exception e) {}
		try
		{
			if (userSpinner!=null)
			{
				userSpinner.detachFromWindow();
			}
			closeContextMenu();
			closeOptionsMenu();
			chatDialog.dismiss();
		}
		catch (Exception e) {}
		
		try
		{
			boolean retry = true;
			gameThread.abort();
			gameThread.halt();
			// Same stop-and-join loop as the "return" reply; join is retried until it completes
			// without interruption.
			while (retry)
			{
				try
				{
					gameThread.join();
					retry = false;
				}
				catch (InterruptedException e)
				{
				}
			}
		}
		catch (Exception e)
		{
		}
		GamePrefs.saveHunger(context);
		
		// Each receiver is unregistered in its own try, so one failure does not leave the others
		// registered.
		try
		{
			unregisterReceiver(updateReceiver);
		} catch (Exception ex) {}
		
		try
		{
			unregisterReceiver(toastReceiver);
		} catch (Exception ex) {}
		

		try
		{
			unregisterReceiver(timeReceiver);
		} catch (Exception ex) {}
		
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back asks for confirmation; ExitClickListener handles the "ДА" answer.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			AlertDialog.Builder diag = new AlertDialog.Builder(context);
			diag.setPositiveButton("ДА", new ExitClickListener(this));
			diag.setNegativeButton("Нет", new NoOpClickListener(this));
			diag.setTitle("Вы хотите вернуться на базу?");
			diag.show();
		}
		
		return super.onKeyDown(7, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The click sound plays for every item, including ones passed to super.
		SoundManager.playEffect(SoundEffect.Click);
		switch (item.getItemId())
		{
			case R.id.item1:
				// The thread is paused before the bag screen covers this one; onResume unpauses
				// it.
				gameThread.setPaused(true);
				startActivity(new Intent(this, BagMain.class));
			break;
			case R.id.item2:
				// The depth dialog opens only in POPL mode; in any other mode the item does
				// nothing but still returns true.
				if (GameState.getMode() == Mode.POPL)
				{
					final Dialog deepDialog = new Dialog(this, R.style.FullHeightDialog);
					deepDialog.setContentView(R.layout.deep);

					// The game is reset before the current threshold is read into the dialog.
					gameThread.resetGame();

					Button upButton = (Button) deepDialog.findViewById(R.id.deepup);
					Button downButton = (Button) deepDialog.findViewById(R.id.deepdown);
					TextView depthText = (TextView) deepDialog.findViewById(R.id.deepvalue);

					depthText.setText(String.valueOf(gameThread.getThreshold()));

					// Each button gets a click listener for a single step and a touch listener, so
					// a press can also be handled through the touch path.
					upButton.setOnClickListener(
						new IncrementClickListener(this, depthText));
					upButton.setOnTouchListener(
						new RepeatTouchListener(this, depthText));

					downButton.setOnClickListener(
						new DecrementClickListener(this, depthText));
					downButton.setOnTouchListener(
						new RepeatTouchListener2(this, depthText));

					// Disabled so the value can change only through the buttons.
					depthText.setEnabled(false);
					

					deepDialog.show();
				}
			break;
			case R.id.item3:
				showChat();
			break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	protected void onPause()
	{
		// Sound is released and the thread paused whenever the screen leaves the foreground.
		SoundManager.release();
		SoundManager.stopMusic();
		gameThread.setPaused(true);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// context is reassigned, then the thread is unpaused and its theme checked against the
		// current time.
		context = this;
		gameThread.setPaused(false);
		gameThread.checkTheme();
		super.onResume();
	}
}
