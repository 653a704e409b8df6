/*
 * Newspaper menu screen. It registers the same three receivers as the other newspaper screens and
 * answers only "jupdate/" replies, by refreshing GameState. Each sub-screen opens from a button
 * handler that plays a click sound first. Unlike the list screens, it sends no request and shows
 * no dialog at startup, so stopTimer only cancels the idle initial timer.
 */
package com.telsaza.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;
import com.telsaza.util.StringSplitter;

import java.util.Timer;

public class NewsPaperMain extends Activity {
	ProgressDialog loadingDialog;
	BroadcastReceiver messageReceiver = new NewsMainMessageReceiver(this);
	BroadcastReceiver toastReceiver = new NewsMainToastReceiver(this);
	BroadcastReceiver timeReceiver = new NewsMainTimeReceiver(this);
	Timer timer = new Timer(true);
	public Context context;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.newspaper);
        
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
    }
	
	/**
	 * Cancels the timer, swallowing any exception, then dismisses and clears the dialog if one is
	 * set.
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
    	// Each unregister has its own try, so one failure doesn't stop the others or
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
		// CLEAR_TOP brings an existing Auth activity forward and removes the activities above it;
		// finish() then drops this menu too.
		Intent intent = new Intent(this, Auth.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
	}

    public final void onMessage(String string){
		String[] spl = StringSplitter.split(string, "/", 0);
		
		if (spl[0].equals("jupdate")){
			stopTimer();
			// substring(8) drops "jupdate/". If the parsed player name is empty, an update error
			// is broadcast.
			GameState.parseState(string.substring(8));
			if (GameState.getPlayerName().length()<=0){
				BroadcastActions.sendError(this, "Ошибка обновления");
			}
        }
	}
    
    @Override
   	protected void onResume() {
    	this.context = this;
   		super.onResume();
   	}
    
    /**
     * Each handler is public with a single View parameter, the form Android requires for a layout
     * onClick handler; the sound plays before the activity starts.
     */
    public void toMyInfo(View view) {
    	SoundManager.playEffect(SoundEffect.Click);
    	// No intent flags are set, so the sub-screen stacks on top and Back returns to this menu.
    	this.startActivity(new Intent(this, NewsPaperPlayerInfo.class));
    }
    
    public void toPrice(View view) {
    	SoundManager.playEffect(SoundEffect.Click);
    	this.startActivity(new Intent(this, NewsPaperPrice.class));
    }
    
    public void toTour(View view) {
    	SoundManager.playEffect(SoundEffect.Click);
    	this.startActivity(new Intent(this, NewsPaperTour.class));
    }
    
    public void toMyRecords(View view) {
    	SoundManager.playEffect(SoundEffect.Click);
    	this.startActivity(new Intent(this, NewsPaperMyrecords.class));
    }
    
    public void toAllRecords(View view) {
    	SoundManager.playEffect(SoundEffect.Click);
    	this.startActivity(new Intent(this, NewsPaperAllrecords.class));
    }

}
