/*
 * Replies reach onMessage and are dispatched on their first "/" token. "jupdate/" refreshes
 * GameState, while "getrealmoney" and "getnextlevel" each write their second token into one
 * TextView. The handlers that touch views or GameState are synchronized on the activity. A reply
 * of "not possible" leaves its field unchanged.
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
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.StringSplitter;

import java.util.Timer;

/**
 * Player details. Name, game money and rank are drawn at once from GameState, while real money and
 * points to the next rank fill in when their replies arrive.
 */
public class NewsPaperPlayerInfo extends Activity {
	ProgressDialog loadingDialog;
	BroadcastReceiver messageReceiver = new PlayerInfoMessageReceiver(this);
	BroadcastReceiver toastReceiver = new PlayerInfoToastReceiver(this);
	BroadcastReceiver timeReceiver = new PlayerInfoTimeReceiver(this);
	Timer timer = new Timer(true);
	public Context context;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.newspaper_playerinfo);
        
        context = this;
		registerReceiver(
				messageReceiver, 
				new IntentFilter(BroadcastActions.serverMessageAction));
		registerReceiver(
				toastReceiver, 
				new IntentFilter(BroadcastActions.errorAction));		
		registerReceiver(
				timeReceiver, 
				new IntentFilter(BroadcastActions.tickAction));
        
        // Both requests go out before showPlayerInfo, so the values already held in GameState are
        // shown while the answers are pending.
        BroadcastActions.sendMessage(this, "getrealmoney");
        BroadcastActions.sendMessage(this, "getnextlevel");
        showPlayerInfo();
    }
	
	/**
	 * Cancels the timer, swallowing any exception, then dismisses and clears any dialog.
	 */
	private void stopTimer(){
    	try{
    		timer.cancel();
    	}catch (Exception e) {}
    	if (loadingDialog!=null){
    		loadingDialog.dismiss();
    	}
    	loadingDialog = null;
    }
    
    @Override
    protected void onDestroy() {
    	stopTimer();
    	// Each unregister has its own try, so one failure doesn't skip the others or
    	// super.onDestroy.
    	try{
        	unregisterReceiver(messageReceiver);
        }catch (Exception e) {}
        try{
        	unregisterReceiver(toastReceiver);
        }catch (Exception e) {}
        try{
        	unregisterReceiver(timeReceiver);
        }catch (Exception e) {}
        super.onDestroy();
    }
    
    public final void goToAuth(){
		stopTimer();
		Intent intent = new Intent(this, Auth.class);
        // CLEAR_TOP brings an existing Auth activity forward and removes the activities above it;
        // finish() then closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
	}

    private synchronized void handleUpdate(String string){
    	stopTimer();
		// substring(8) drops "jupdate/". An empty player name afterwards is broadcast as an update
		// error.
		GameState.parseState(string.substring(8));
		if (GameState.getPlayerName().length()<=0){
			BroadcastActions.sendError(this, "Ошибка обновления");
		}
    }
	
    public final void onMessage(String string){
		String[] spl = StringSplitter.split(string, "/", 0);
		
		if (spl[0].equals("jupdate")){
			handleUpdate(string);
        }
		
		if (spl[0].equals("getrealmoney")){
        	// The whole token array is passed, and showRealMoney reads only parts[1], the amount.
        	showRealMoney(spl);
        }
		
		if (spl[0].equals("getnextlevel")){
			// Only the second token is passed; for example, "getnextlevel/120" shows "до
			// следующего разряда - 120 оч.".
			showNextLevel(spl[1]);
        }
	}
    
    private synchronized void showPlayerInfo(){
    	TextView textView = (TextView) findViewById(R.id.info_playername);
    	String string = "имя - ";
    	textView.setText(string.concat(GameState.getPlayerName()));
    	
    	TextView textView2 = (TextView) findViewById(R.id.info_gamemoney);
    	String string2 = "игровой счет - ";
    	// Money and rank come straight from GameState, so they reflect the last parsed state, not
    	// the pending replies.
    	textView2.setText(string2.concat(String.valueOf(GameState.getMoney())).concat(" руб."));
    	
    	TextView textView3 = (TextView) findViewById(R.id.info_razryad);
    	String string3 = "разряд - ";
    	textView3.setText(string3.concat(String.valueOf(GameState.getExperience())));
    }
    
    private synchronized void showNextLevel(String points){
    	// "not possible" leaves the TextView as it was instead of printing the phrase.
    	if (!points.equals("not possible")){
	    	TextView textView = (TextView) findViewById(R.id.info_opyt);
	    	textView.setText("до следующего разряда - ".concat(points).concat(" оч."));
    	}
    }
    
    private synchronized void showRealMoney(String[] parts){
    	// The same "not possible" rule as showNextLevel; otherwise the amount is shown with the
    	// ruble suffix.
    	if (!parts[1].equals("not possible")){
	    	TextView textView = (TextView) findViewById(R.id.info_realmoney);
	    	textView.setText("реальный счет - ".concat(parts[1]).concat(" руб."));
    	}
    }
    
    @Override
   	protected void onResume() {
    	this.context = this;
   		super.onResume();
   	}

}
