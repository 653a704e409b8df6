/*
 * Main base screen: it opens the shops and other screens, runs the chat and food purchase flows,
 * and reacts to '/'-separated server replies in handleServerCommand. Each reply updates the game
 * clock, player state, stealth flag, chat list or recipient spinner. Any request that waits for an
 * answer goes through showLoading, which shows a progress dialog and arms a 10-second TimeoutTask;
 * cancelLoading removes both when the reply comes. A purchase stores pendingPurchase before
 * sending decmoney, and the decmoney reply reads it back.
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
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsaza.fishing.Gauge;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ColoredArrayAdapter;
import com.telsaza.util.GameClock;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;
import com.telsaza.util.ToastHelper;
import com.telsaza.util.XSpiner;

import java.util.Timer;

public class baza extends Activity {
	/**
	 * Progress dialog from showLoading; it is null when no load is pending.
	 */
	ProgressDialog progressDialog;
	public Context context;
	/**
	 * Timer for the loading timeout; showLoading replaces it and cancelLoading cancels it.
	 */
	Timer timer;
	Dialog eatShopDialog;
	ColoredArrayAdapter chatAdapter;
	Dialog chatDialog;
	/**
	 * Chosen chat recipient. It stays "всем" unless a "near" reply still lists the named player.
	 */
	String selectedRecipient;
	XSpiner recipientSpinner;
	Dialog panelDialog;
	Handler handler;

	/**
	 * True while the day images are shown. updateDayNightBackground swaps images only when this
	 * disagrees with the clock.
	 */
	private boolean dayBackgroundShown;
	
	BroadcastReceiver messageReceiver = new StorehouseMessageReceiver(this);
	BroadcastReceiver toastReceiver = new MessageReceiver(this);
	BroadcastReceiver timeReceiver = new TimeReceiver(this);

	Handler uiHandler = new Handler();
	/**
	 * Purchase awaiting the decmoney reply. The text before its first '#' names the food type, and
	 * it is cleared after a successful purchase.
	 */
	String pendingPurchase = "";

    /**
     * Set in onResume and cleared by ToBag; "sm" and "near" replies are handled only while it is
     * true.
     */
    boolean isResumed = false;
	
	/**
	 * Adds one line for an "sm" reply, with command[1] choosing the kind. "mail" adds sender:text
	 * with colour code 3, "locmessage" uses code 1, and "privatemail" (prefixed) and "text" use
	 * code 2. A command with too few fields returns before adding anything, and any exception is
	 * swallowed.
	 */
	private synchronized void handleChatCommand(String[] command) {
		try {
			if (command[1].equals("mail")) {
				if (command.length < 4) {
					return;
				}
				String mailText = command[2] + ":" + command[3];
				chatAdapter.addColored(mailText, 3);
			}
			
			if (command[1].equals("locmessage")) {
				if (command.length < 3) {
					return;
				}
				String mailText = command[2];
				chatAdapter.addColored(mailText, 1);
			}
			
			if (command[1].equals("privatemail")) {
				if (command.length < 4) {
					return;
				}

				String mailText = "ЛИЧНОЕ СООБЩЕНИЕ от " + command[2] + ":" + command[3];
				chatAdapter.addColored(mailText, 2);
			}
			
			if (command[1].equals("text")) {
				if (command.length < 3) {
					return;
				}
				String mailText = command[2];
				chatAdapter.addColored(mailText, 2);
			}
			
			// Only one line is dropped per call. After the 100th line is added, the oldest goes
			// and the count returns to 99. The early returns above skip this trim.
			if (chatAdapter.getCount() >= 100){
				String discardItem = chatAdapter.getItem(0);
				chatAdapter.remove(discardItem);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Ends a pending load by cancelling the timeout timer and dismissing the progress dialog. It
	 * also works when nothing is pending, because the exception from a null timer is caught and a
	 * null dialog is skipped.
	 */
	final void cancelLoading() {
		try {
			timer.cancel();
		} catch (Exception ex) {
		}
		
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
	
	/**
	 * Click feedback: a 150 ms scale from 90% to full size around the view's centre.
	 */
	static void animateClick(View view) {
		ScaleAnimation clickAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		clickAnimation.setDuration(150); 
		clickAnimation.setRepeatCount(0);
		view.startAnimation(clickAnimation);
	}
	
	/**
	 * Replaces any existing dialog and timer, so only one load waits at a time. Callers send their
	 * request right after this call.
	 */
	void showLoading(String loadingMessage) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		if (timer != null) {
			try {
				timer.cancel();
				timer = null;
			} catch (Exception ignored) {
			}
		}
		progressDialog = ProgressDialog.show(this, "Ждите", loadingMessage, true);
		timer = new Timer();
		// The one-shot TimeoutTask fires after 10000 ms unless cancelLoading runs first.
		timer.schedule(new TimeoutTask(this), 10000);
	}

	// Remembers the purchase and asks the server to take the money for it
	void buyFood(String purchase, int price) {
		pendingPurchase = purchase;
		showLoading("Покупка");
		// The decmoney reply in handleServerCommand reads pendingPurchase, which is why it is set
		// before the request goes out.
		BroadcastActions.sendMessage(context, "decmoney/" + price);
	}
	
	
	/**
	 * Hours below 5 or from 22 on count as night. At hour 23 with dayBackgroundShown true, the
	 * night images are set and the flag is cleared. At hour 10 with the flag false, the day images
	 * return. Repeated calls within the same period change nothing.
	 */
	final void updateDayNightBackground() {	
		int hours = GameClock.getHour();
		
		if (hours < 5 | hours >= 22) {
			if (dayBackgroundShown) {
				((RelativeLayout) findViewById(R.id.baza_tile_fon)).setBackgroundResource(R.drawable.baza_t_n);
				((RelativeLayout) findViewById(R.id.baza_tile_fon)).invalidate();
				((ImageView) findViewById(R.id.baza_fon_image)).setImageResource(R.drawable.baza_fon_n);
				dayBackgroundShown = false;
			}
		}
		
		if (hours < 22 & hours >= 5 & !dayBackgroundShown) {
			((RelativeLayout) findViewById(R.id.baza_tile_fon)).setBackgroundResource(R.drawable.baza_f);
			((RelativeLayout) findViewById(R.id.baza_tile_fon)).invalidate();
			((ImageView) findViewById(R.id.baza_fon_image)).setImageResource(R.drawable.baza_fon);
			dayBackgroundShown = true;
		}
	}
	
	public void ToBag (View v) {
		// Clearing the flag makes chat and nearby-player replies be ignored until onResume sets it
		// again.
		isResumed = false;
		animateClick(v);
		SoundManager.playEffect(SoundEffect.Click);
		Intent intent = new Intent(baza.this, BagMain.class);
		 startActivity(intent);
	}
	
	public void ToEatShop (View v) {
		animateClick(v);
		SoundManager.playEffect(SoundEffect.Click);
		 // A new dialog is built on every call. Each food image gets its own listener holding this
		 // activity.
		 eatShopDialog = new Dialog(this, R.style.FullHeightDialog);
		 eatShopDialog.setContentView(R.layout.eatshop);
		 ((ImageView) eatShopDialog.findViewById(R.id.eatshop_cheez)).setOnClickListener(new BuyCheeseClickListener(this));
		 ((ImageView) eatShopDialog.findViewById(R.id.eatshop_hleb)).setOnClickListener(new BuyBreadClickListener(this));
		 
		 ((ImageView) eatShopDialog.findViewById(R.id.eatshop_kolbasa)).setOnClickListener(new StorehouseBuyClickListener(this));
		 ((ImageView) eatShopDialog.findViewById(R.id.eatshop_konserv)).setOnClickListener(new StorehouseBuyKonservyClickListener(this));
		 eatShopDialog.show();
	}

	public void ToFishSale (View v) {
		animateClick(v);
		SoundManager.playEffect(SoundEffect.Click);
		 Intent intent = new Intent(this, FishSale.class);
		 startActivity(intent);
	}
	
	public void ToFishShop (View v) {
		animateClick(v);
		SoundManager.playEffect(SoundEffect.Click);
		 Intent intent = new Intent(this, FishShop.class);
		 startActivity(intent);
	}
	
	public void ToMap (View v) {
		animateClick(v);
		SoundManager.playEffect(SoundEffect.Click);
		 Intent intent = new Intent(this, Map.class);
		 startActivity(intent);
	}
	
	public void ToNewGame (View v) {
		animateClick(v);
		SoundManager.playEffect(SoundEffect.Click);
		 AlertDialog.Builder builder = new AlertDialog.Builder(context);
	     // Only the positive button has a listener, so dismissing the dialog any other way does
	     // nothing.
	     builder.setPositiveButton("ДА", new NewGameClickListener(this));
	     AlertDialog alert = builder.create();
	     alert.setTitle("Внимание!");
	     alert.setMessage("Все ваши данные будут сброшены. Продолжить?");
	     alert.show();
	}
	
	public void ToNewsPaper (View v) {
		animateClick(v);
		SoundManager.playEffect(SoundEffect.Click);
		 Intent intent = new Intent(this, NewsPaperMain.class);
		 startActivity(intent);
	}
	
	public void ToPutevkaShop (View v) {
		animateClick(v);
		SoundManager.playEffect(SoundEffect.Click);
		 Intent intent = new Intent(this, PutevkaShop.class);
		 startActivity(intent);
	}
	
	public void ToRealShop (View v) {
		animateClick(v);
		SoundManager.playEffect(SoundEffect.Click);
		 Intent intent = new Intent(this, RealShop.class);
		 startActivity(intent);
	}
	
	public void ToSetting (View v) {
		animateClick(v);
		SoundManager.playEffect(SoundEffect.Click);
		 Intent intent = new Intent(this, SettingsActiviti.class);
		 startActivity(intent);
	}
	
	public final void closeScreen() {
		finish();
	}
	
	/**
	 * Splits the reply on '/' and tests commands[0] against each known command in turn; no branch
	 * returns early. For example, "gettime/14/30/2" sets hour 14, minute 30 and day 2. It shares
	 * this activity's lock with handleChatCommand.
	 */
	public final synchronized void handleServerCommand(String response) {
		
		String[] commands = response.split("\\/");

		if (commands[0].equals("gettime")) {
			GameClock.setHour(Integer.parseInt(commands[1]));
			GameClock.setMinute(Integer.parseInt(commands[2]));
			GameClock.setDayOfWeek(Integer.parseInt(commands[3]));
		}
		if (commands[0].equals("jupdate")) {
			cancelLoading();
			// substring(8) skips "jupdate/" (seven letters plus the slash) and hands the rest
			// unsplit to GameState.parseState, so '/' inside the state survives. An empty player
			// name after parsing is reported as an update error.
			GameState.parseState(response.substring(8));

			if (GameState.getPlayerName().length() == 0) {
				BroadcastActions.sendError(this, "Ошибка обновления");
			}
		}

		if (commands[0].equals("decmoney")) {
			String status = commands[1];
			cancelLoading();
			
			// Any status other than "not possible" counts as paid. The food is recorded in Gauge,
			// the food list is saved, a fresh jupdate is requested behind a new loading dialog,
			// and the item is toasted. On "not possible", only the loading dialog is closed.
			if (!status.equals("not possible")) {
				SoundManager.playEffect(SoundEffect.Kassa);
				Gauge.addEntry(pendingPurchase);
				GamePrefs.saveFoodList(this);
				showLoading("Обновление");
				BroadcastActions.sendMessage(context, "jupdate");
				
				String purchaseType = "";
				
				// One of four known food names picks the toast wording; any other type leaves it
				// empty.
				if (pendingPurchase.split("\\#")[0].equals("Колбаса")) {
					purchaseType = "полкило колбаски";
				}
				if (pendingPurchase.split("\\#")[0].equals("Консервы")) {
					purchaseType = "баночку консервов";
				}
				if (pendingPurchase.split("\\#")[0].equals("Сыр")) {
					purchaseType = "головку сыра";
				}
				if (pendingPurchase.split("\\#")[0].equals("Хлеб")) {
					purchaseType = "ломтик хлеба";
				}
				ToastHelper.showToast(this, "Вы купили " + purchaseType, 1000);
				pendingPurchase = "";
			}
		}
		
		if (commands[0].equals("sm")){
			if (isResumed) {
		        handleChatCommand(commands);
			}
		}
		// Fills the recipient spinner with "всем" followed by every field except the "near"
		// keyword. If the previous recipient is missing, the selection falls back to "всем". For
		// example, "near/p1/p2" with recipient "p3" gives "всем", p1, p2 with "всем" selected.
		if (commands[0].equals("near")){
            if (isResumed) {
                cancelLoading();

				try {
					if (chatDialog != null) {
						ArrayAdapter<String> userListAdapter = new ArrayAdapter<String>(this, R.layout.users);
						// The spinner is looked up lazily because the chat dialog may have been
						// built after the last lookup.
						if (recipientSpinner == null) {
							recipientSpinner = (XSpiner)chatDialog.findViewById(R.id.chat_combobox);
						}

						userListAdapter.add("всем");
						boolean playerInList = false;
						for (String user : commands) {
							if (!user.equals("near")) {
								userListAdapter.add(user);
								if (user.equals(selectedRecipient)) {
									playerInList = true;
								}
							}
						}

						if (chatDialog != null) {
							recipientSpinner.setAdapter(userListAdapter);
							if (!playerInList) {
								selectedRecipient = "всем";
							}
							recipientSpinner.setSelection(userListAdapter.getPosition(selectedRecipient));
						}
					}
				} catch (Exception ex) {
				}
			}
		}
		// The stealth flag changes only when the server answers "ok"; any other status leaves it
		// as it was.
		if (commands[0].equals("stelthon"))  {
			if (commands[1].equals("ok")) {
                GamePrefs.stealthEnabled = true;
			}
		}
		if (commands[0].equals("stelthoff"))  {
			if (commands[1].equals("ok")) {
                GamePrefs.stealthEnabled = false;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mainmenu);
		context = this;
		handler = new Handler();

		// The flag is set to the opposite of the current period (true at night), so the call below
		// always applies the matching images once.
		if (GameClock.getHour() >= 22 | GameClock.getHour() < 5 ) {
			dayBackgroundShown = true;
		} else {
			dayBackgroundShown = false;
		}
		updateDayNightBackground();
		// These receivers are unregistered in onDestroy.
		registerReceiver(messageReceiver, new IntentFilter(BroadcastActions.serverMessageAction));
		registerReceiver(timeReceiver, new IntentFilter(BroadcastActions.tickAction));
		registerReceiver(toastReceiver, new IntentFilter(BroadcastActions.errorAction));

		TextView timeField = (TextView) findViewById(R.id.Timefield);
		TextView dayField = (TextView) findViewById(R.id.dayname);
		if (timeField != null) {
			timeField.setText(GameClock.getDateTimeText()[1]);
		}
		if (dayField != null) {
			dayField.setText(GameClock.getDateTimeText()[0]);
		}
		
		  // Initial load: the jupdate reply closes this dialog, and the gettime reply sets the
		  // clock.
		  showLoading("Обновление");
		  BroadcastActions.sendMessage(this, "jupdate");
		  BroadcastActions.sendMessage(this, "gettime");
		  selectedRecipient = "всем";
		  // The adapter exists before the chat dialog is built, so lines arriving earlier still
		  // accumulate. Its four colours pair with the codes passed to addColored.
		  chatAdapter = new ColoredArrayAdapter(this, new int[] {Color.WHITE, 0x645F5F5F, 0x646B8C31, 0x64FBA000});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Sound
		SoundManager.playEffect(SoundEffect.Click);
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.bazamenu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		// Each cleanup step has its own try, so one failure, such as a dialog that was never
		// created, does not skip the rest before super.onDestroy.
		cancelLoading();
		try {
			panelDialog.dismiss();
			panelDialog = null;
		} catch (Exception e) {			
		}

		if (recipientSpinner != null) {
			recipientSpinner.detachFromWindow();
		}
		
		try {
			chatDialog.dismiss();
		} catch (Exception e) {			
		}
		
		try {
			unregisterReceiver(messageReceiver);
		} catch (Exception e) {			
		}
		
		try {
			unregisterReceiver(toastReceiver);
		} catch (Exception e) {			
		}
		
		try {
			unregisterReceiver(timeReceiver);
		} catch (Exception e) {			
		}
		
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		     // Back shows an exit confirmation; FarewellClickListener handles "Да" and
		     // EmptyClickListener handles "НЕТ".
		     AlertDialog.Builder builder = new AlertDialog.Builder(context);
		     
		     builder.setPositiveButton("Да", new FarewellClickListener(this));
		     builder.setNegativeButton("НЕТ", new EmptyClickListener(this));
		     builder.setTitle("Вы действительно хотите выйти из игры?");
		     builder.show();
		 }    	
		return super.onKeyDown(7, event);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   //Sound
	   SoundManager.playEffect(SoundEffect.Click);
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.item1:
	        	Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://game-help.example/index.php?pg=mrr_androidhelp"));
	        	startActivity(browserIntent);
	            return true;
	            
	        case R.id.item2:
        	// The chat dialog is built once and reused; the cancel and show listeners below are
        	// attached again on each open.
        	if (chatDialog == null) {
				chatDialog = new Dialog(this, R.style.FullHeightDialog);
				chatDialog.setContentView(R.layout.chat);

				ListView listView = (ListView) chatDialog.findViewById(R.id.chat_listview);
				((Button) chatDialog.findViewById(R.id.chat_sendbutton)).setOnClickListener(new ChatSendClickListener(this));
				((ImageButton) chatDialog.findViewById(R.id.chat_userbutton)).setOnClickListener(new ChatUsersClickListener(this));
				listView.setAdapter(chatAdapter);
				TextView messageText = (TextView) chatDialog.findViewById(R.id.chat_textview);

                messageText.setOnKeyListener(new ChatEnterKeyListener(this));

				// The spinner holds only "всем" until a "near" reply fills it.
				recipientSpinner = (XSpiner)chatDialog.findViewById(R.id.chat_combobox);	
				ArrayAdapter<String> userListAdapter = new ArrayAdapter<String>(this, R.layout.users);

				userListAdapter.add("всем");
				recipientSpinner.setAdapter(userListAdapter);
				recipientSpinner.setOnItemSelectedListener(new ChatTargetSelectListener(this));
				chatDialog.setOnDismissListener(new ApanelDismissListener(this));

				// Moderators get an extra button in chatpanel_3 that opens the moderator panel.
				if (GamePrefs.moderator) {
					ImageButton panelButton = new ImageButton(context);
					panelButton.setImageResource(R.drawable.police);
					panelButton.setOnClickListener(new ApanelOpenClickListener(this));

					LinearLayout chatLayout = (LinearLayout) chatDialog.findViewById(R.id.chatpanel_3);
					chatLayout.addView(panelButton);
				}
			}
        	chatDialog.setOnCancelListener(new CancelListener(this));
            chatDialog.setOnShowListener(new ShowListener(this));
			
			chatDialog.show();
	            return true;
	        case R.id.item3:
	        	// Shows the package's version name; if the lookup fails, the error is printed and
	        	// the dialog is still shown.
	        	Dialog aboutDialog = new Dialog(this, R.style.FullHeightDialog);				
	        	aboutDialog.setContentView(R.layout.about);
	            try {
					((TextView) aboutDialog.findViewById(R.id.about_versiya)).setText("V " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}				
				aboutDialog.show();
	            return true;    
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resets context and isResumed so chat and "near" replies are processed again after ToBag
        // cleared the flag.
        context = this;
        isResumed = true;
        super.onResume();
    }
}
