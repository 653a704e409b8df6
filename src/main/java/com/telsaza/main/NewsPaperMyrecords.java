/*
 * Lists the player's own catches from the local FishDatabase rather than the server, with a total
 * count beneath. onCreate registers the receivers, calls loadRecords and wires the clear button.
 * loadRecords opens the database, reads every row, binds the rows through buildRows and writes the
 * total that buildRows summed into fishCount. onMessage handles only "jupdate/" replies.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.FishDatabase;
import com.telsaza.util.StringSplitter;
import com.telsaza.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class NewsPaperMyrecords extends Activity {
	ProgressDialog loadingDialog;
	BroadcastReceiver messageReceiver = new NewsMyrecordsMessageReceiver(this);
	BroadcastReceiver toastReceiver = new NewsMyrecordsToastReceiver(this);
	BroadcastReceiver timeReceiver = new NewsMyrecordsTimeReceiver(this);
	Timer timer = new Timer(true);
	public Context context;
	/**
	 * Running total of caught fish. It is valid only after buildRows has run, and loadRecords
	 * reads it to fill the total label.
	 */
	int fishCount = 0;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.newspaper_myrecords);
        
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
			
        loadRecords();
        
        Button button = (Button) findViewById(R.id.newspaper_myrecords_cleaner);
        // The listener is given this activity. loadRecords rebuilds the list and total from
        // scratch, so it can be run again at any time.
        button.setOnClickListener(new ClearRecordsClickListener(this));
    }
	
	// Builds the list rows and sums the caught count into fishCount
	private List buildRows(List fishRecords){
		// Reset here so a rerun of loadRecords doesn't add onto the previous total.
		fishCount = 0;
        List data = new ArrayList();
        for (Object object : fishRecords) {
        	Map map = new HashMap();
        	// Rows come from listAllFish as String[] ordered fish, weight, bait, location, count;
        	// unlike the server screens, there is no fisherman field.
        	String[] spl = (String[])object;        	
			map.put("fish", spl[0]);			
			int weight = Integer.parseInt(spl[1]);
			String weightStr = String.valueOf(weight).concat(" гр.");
			// Same unit rule as the other lists: 2500 gives "2.5 кг.", and 1000 or less stays in
			// grams.
			if (weight>1000){
				weightStr = String.valueOf((float)weight/1000f).concat(" кг.");
			}
			map.put("field1", "вес: ".concat(weightStr));
			map.put("field2", "наживка: ".concat(spl[2].toLowerCase()).concat("\r\n")
					.concat("локация: ".concat(spl[3])));
			map.put("field3", "пойманно: ".concat(spl[4]).concat("шт."));
			// The count must parse as an integer; two rows with counts 3 and 2 give fishCount 5.
			fishCount = fishCount + Integer.parseInt(spl[4]);
			data.add(map);
		}
        return data;
    }
	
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
        // CLEAR_TOP brings an existing Auth activity forward and clears the activities above it;
        // finish() then closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
	}

    public final void onMessage(String string){
		String[] spl = StringSplitter.split(string, "/", 0);
		
		if (spl[0].equals("jupdate")){
			stopTimer();
			// substring(8) drops "jupdate/". An empty player name after parsing triggers an update
			// error broadcast.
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
    
    final void loadRecords(){
    	try{
    	FishDatabase fishDatabase = new FishDatabase(this);
    	fishDatabase.openDatabase();
    	List fishRecords = fishDatabase.listAllFish();
    	ListView listView = (ListView) findViewById(R.id.newspaper_myrecord_list);
		// buildRows runs while the adapter is built, so fishCount is already final when the total
		// label is set below.
		SimpleAdapter adapter = new SimpleAdapter(this, buildRows(fishRecords), R.layout.news_price_row,
                new String[] {"fish", "field1", "field2", "field3" }, 
                new int[] {R.id.news_price_row_bigtext, R.id.news_price_row_text1,
        		R.id.news_price_row_text2, R.id.news_price_row_text3 });
		listView.setAdapter(adapter);
		fishDatabase.closeDatabase();
		TextView textView = (TextView) findViewById(R.id.newspaper_myrecords_allfishcount);
		// The total uses the count column, not the number of rows: two rows with counts 3 and 2
		// show 5.
		textView.setText("всего пойманно: "+String.valueOf(fishCount)+"шт.");
    	}catch (Exception e){
    		// Any failure while opening, reading or parsing shows a 3-second toast with the
    		// exception message, using the context set in onCreate.
    		ToastHelper.showToast(context, "Ошибка."+e.getMessage(), 3000);
    	}
    }

}
