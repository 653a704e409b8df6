/*
 * Shows the server's fish price table. onCreate registers the receivers, shows a progress dialog,
 * schedules a 10-second timeout task and sends "getprice". A "getprice/" reply ends loading,
 * splits the body on "#" into records and binds them through buildRows, which splits each record
 * on "/". These separators are the reverse of the all-records screen's. A "jupdate/" reply
 * refreshes GameState instead.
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

public class NewsPaperPrice extends Activity {
	ProgressDialog loadingDialog;
	BroadcastReceiver messageReceiver = new NewsPaperPriceMessageReceiver(this);
	/**
	 * Registered in onCreate for error broadcasts and unregistered in onDestroy, like the other
	 * two receivers.
	 */
	BroadcastReceiver toastReceiver = new NewsPaperPriceLoadedReceiver(this);
	BroadcastReceiver timeReceiver = new NewsPaperPriceTimeReceiver(this);
	Timer timer = new Timer(true);
	/**
	 * Raw record strings from the latest "getprice" reply; each reply replaces the list.
	 */
	List priceRecords = new ArrayList();
	public Context context;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.newspaper_price);
        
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
        loadingDialog = ProgressDialog.show(this, "Ждите", "Обновление", true);
        // Cancels the initial daemon timer before replacing it with the one that carries the
        // timeout task.
        timer.cancel();
        // Close the dialog if no answer arrives in 10 seconds
        timer = new Timer();
        timer.schedule(new NewsPaperPriceTimeoutTask(this), 10000);
        
        // Sent only after the dialog and timer are set, so a quick reply can still cancel them.
        BroadcastActions.sendMessage(this, "getprice");
    }
	
	// Each record: fish/weight/grams/price/grams per experience point
	private List buildRows(){
        List data = new ArrayList();
        for (Object object : priceRecords) {
        	Map map = new HashMap();
        	String rec = (String)object;
        	
        	String[] spl = rec.split("\\/");
        	
			map.put("fish", spl[0]);
			
			int weight = Integer.parseInt(spl[1]);
			String weightStr = String.valueOf(weight).concat(" гр.");
			// Weights above 1000 grams show in kilograms: 2500 gives "2.5 кг.", while 1000 stays
			// "1000 гр.".
			if (weight>1000){
				weightStr = String.valueOf((float)weight/1000f).concat(" кг.");
			}
			
			map.put("field1", "зачетный вес: ".concat(weightStr));
			// The price comes before the grams it buys: spl[2]=100 and spl[3]=50 give "цена:
			// 50руб. за 100гр.".
			map.put("field2", "цена: ".concat(spl[3]).concat("руб.")
					.concat(" за ").concat(spl[2]).concat("гр."));
			map.put("field3", "грамм за очко опыта: ".concat(spl[4]));
			data.add(map);
		}
        return data;
    }
	
	final void stopLoading(){
    	try{
    		// Any exception from cancel is swallowed so the dialog is still dismissed; nulling the
    		// field makes later calls skip the dismiss.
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
		stopLoading();
		Intent intent = new Intent(this, Auth.class);
        // CLEAR_TOP brings an existing Auth activity forward and removes the activities above it;
        // finish() then closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
	}

    public final void onMessage(String string){
		// Only spl[0] is used, as the reply name; payloads are cut from the raw string by prefix
		// length instead.
		String[] spl = StringSplitter.split(string, "/", 0);
		
		if (spl[0].equals("jupdate")){
			stopLoading();
			// substring(8) drops "jupdate/". An empty parsed player name is broadcast as an update
			// error.
			GameState.parseState(string.substring(8));
			if (GameState.getPlayerName().length()<=0){
				BroadcastActions.sendError(this, "Ошибка обновления");
			}
        }
		
		if (spl[0].equals("getprice")){
			stopLoading();
			// Skips "getprice/" (9 characters). The previous list is replaced, not appended to;
			// "getprice/" alone gives none.
			priceRecords = string.length() > 9 ? Arrays.asList(string.substring(9).split("\\#")) : new ArrayList();
			ListView listView = (ListView) findViewById(R.id.news_prace_list);
			// The keys map, in order, onto the four TextViews of news_price_row; each reply builds
			// a fresh adapter over the replaced records.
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
