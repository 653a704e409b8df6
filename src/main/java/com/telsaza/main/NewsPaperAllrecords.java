/*
 * Shows every player's fish records fetched from the server. onCreate registers three receivers,
 * opens a progress dialog, arms a 10-second timeout task and sends "getrec". A "getrec/" reply to
 * onMessage ends loading, stores the raw records in fishRecords and binds them through buildRows
 * to the list view, while a "jupdate/" reply refreshes GameState instead. stopLoading cancels the
 * timer and dismisses the dialog; both replies, onDestroy and goToAuth call it.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.StringSplitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class NewsPaperAllrecords extends Activity {
	ProgressDialog loadingDialog;
	/**
	 * Each receiver is built with this activity; all three are registered in onCreate and
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver messageReceiver = new NewsAllrecordsMessageReceiver(this);
	BroadcastReceiver toastReceiver = new NewsAllrecordsToastReceiver(this);
	BroadcastReceiver timeReceiver = new NewsAllrecordsTimeReceiver(this);
	/**
	 * Starts as a daemon timer that onCreate cancels and replaces with the one carrying the
	 * timeout task, so stopLoading cancels the timer actually scheduled.
	 */
	Timer timer = new Timer(true);
	/**
	 * Raw record strings from the latest "getrec" reply, one per list row; empty until a reply
	 * arrives.
	 */
	List fishRecords = new ArrayList();
	public Context context;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.newspaper_allrecords);
        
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
			
        if (loadingDialog!=null){
        	loadingDialog.dismiss();
        	loadingDialog = null;
        }
        // Indeterminate dialog; it stays up until stopLoading dismisses it.
        loadingDialog = ProgressDialog.show(this, "Ждите", "Обновление", true);
        timer.cancel();
        // Close the dialog if no answer arrives in 10 seconds
        timer = new Timer();
        timer.schedule(new NewsAllrecordsTimeoutTask(this), 10000);
        
        // Sent only after the dialog and timer exist, so even a quick reply finds them to cancel.
        BroadcastActions.sendMessage(this, "getrec");
    }
	
	// Each record: fish#weight#bait#fisherman#location
	private List buildRows(){
        List data = new ArrayList();
        for (Object object : fishRecords) {
        	Map map = new HashMap();
        	String rec = (String)object;
        	
        	String[] spl = rec.split("\\#");
        	
			map.put("fish", spl[0]);
			
			// Weights above 1000 grams switch to kilograms: 1500 gives "1.5 кг.", while exactly
			// 1000 stays "1000 гр." because the test is strict.
			int weight = Integer.parseInt(spl[1]);
			String weightStr = String.valueOf(weight).concat(" гр.");
			if (weight>1000){
				weightStr = String.valueOf((float)weight/1000f).concat(" кг.");
			}
			
			map.put("field1", "вес: ".concat(weightStr));
			map.put("field2", "рыбак: ".concat(spl[3]));
			// Bait is lower-cased and joined to the location with CRLF, so the third row text
			// shows two lines.
			map.put("field3", "наживка: ".concat(spl[2].toLowerCase()).concat("\r\n")
					.concat("локация: ".concat(spl[4])));
			data.add(map);
		}
        return data;
    }
	
	final void stopLoading(){
    	try{
    		// Any exception from cancel is swallowed so the dialog is still dismissed; nulling the
    		// field lets repeated calls skip the dismiss.
    		timer.cancel();
    	}catch (Exception e) {}
    	if (loadingDialog!=null){
    		loadingDialog.dismiss();
    	}
    	loadingDialog = null;
    }
    
    @Override
    protected void onDestroy() {
    	stopLoading();
    	// Each unregister has its own try, so one failure (such as a receiver that was never
    	// registered) doesn't skip the rest or super.onDestroy.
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
		stopLoading();
		Intent intent = new Intent(this, Auth.class);
        // CLEAR_TOP brings an existing Auth activity forward and removes the activities above it;
        // finish() then drops this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
	}

    public final void onMessage(String string){
		String[] spl = StringSplitter.split(string, "/", 0);
		
		// The first "/" token names the reply. substring(8) drops "jupdate/", and an empty player
		// name after parsing is reported as an update error.
		if (spl[0].equals("jupdate")){
			stopLoading();
			GameState.parseState(string.substring(8));
			if (GameState.getPlayerName().length()<=0){
				BroadcastActions.sendError(this, "Ошибка обновления");
			}
        }
		
		if (spl[0].equals("getrec")){
			stopLoading();
			// Skips "getrec/" (7 characters). Records are split on "/" here and their fields on
			// "#" in buildRows. The list is replaced, not appended to; "getrec/" alone gives none.
			fishRecords = string.length() > 7 ? Arrays.asList(string.substring(7).split("\\/")) : new ArrayList();
			// The keys map, in order, onto the four TextViews of news_price_row; a new adapter
			// replaces the old list on every reply.
			ListView listView = (ListView) findViewById(R.id.news_all_recordslist);
			SimpleAdapter adapter = new SimpleAdapter(this, buildRows(), R.layout.news_price_row,
	                new String[] {"fish", "field1", "field2", "field3" }, 
	                new int[] {R.id.news_price_row_bigtext, R.id.news_price_row_text1,
	        		R.id.news_price_row_text2, R.id.news_price_row_text3 });
			listView.setAdapter(adapter);
		}
	}
    
    @Override
   	protected void onResume() {
    	this.context = this;
   		super.onResume();
   	}

}
