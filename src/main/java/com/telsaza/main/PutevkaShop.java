/*
 * Sells vouchers for locations and shows how long those the player already holds remain valid.
 * onCreate registers the server, error and tick receivers and starts MapPointLoadTask; putevkaRows
 * must be filled before showPutevkaList builds the list from it. selectedIndex picks a raw entry
 * of putevkaRows, which getSelectedPutevka turns into name, price and the field-4 value for the
 * buy dialog and the purchase toast. A successful purchase reply triggers a "jupdate" request,
 * whose reply refreshes GameState and redraws the remaining-time text.
 */
package com.telsaza.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;
import com.telsaza.util.StringSplitter;
import com.telsaza.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class PutevkaShop extends Activity{
	public Context context;
	ProgressDialog progressDialog;
	BroadcastReceiver updateReceiver = new PutevkaShopMessageReceiver(this);
	BroadcastReceiver toastReceiver = new PutevkaShopLoadedReceiver(this);
	BroadcastReceiver timeReceiver= new PutevkaShopTimeReceiver(this);
	Timer timer = new Timer(true);
	String[] putevkaRows;
	/**
	 * Multiplies the day price in the buy-button label built by bindDayButtons.
	 */
	int dayMultiplier=1;
	Dialog shopDialog;
	/**
	 * Raw index into putevkaRows, not a position in the filtered list.
	 */
	int selectedIndex=2;
	View.OnClickListener dayClickListener;
	
	// fills the list of offered vouchers
	static void showPutevkaList(PutevkaShop shop)
	{
		ListView lv = (ListView) shop.findViewById(R.id.sellputevki);
		lv.setAdapter(new SimpleAdapter(shop, shop.buildPutevkaRows(),
				R.layout.shop3row,
				new String[] {"name", "price", "exp"},
				new int[] {R.id.shop3row_bigtext,R.id.shop3row_smolltext,R.id.shop3row_smolltext2 }));
		lv.setOnItemClickListener(new PutevkaShopDayClickListener(shop));
	}
	
	/**
	 * A cancelled Timer cannot be reused, so a fresh one is created for each 10000 ms timeout.
	 */
	final void showProgress(String message)
    {
		if (progressDialog!=null)
		{
			progressDialog.dismiss();
			progressDialog=null;
		}
			
   	 	progressDialog=ProgressDialog.show(this,"Ждите",message, true);	 	 
   	 	try{timer.cancel();}catch(Exception ex){}
   	 	timer=new Timer();
   	 	timer.schedule(new PutevkaShopTimeoutTask(this), 10000);	   				
    }
	final void hideProgress()
	{
		try{timer.cancel();}catch(Exception ex){}
		
		if (progressDialog!=null)
		{
			progressDialog.dismiss();		
		}
		progressDialog=null;	
	}
	
	/**
	 * Rows that do not split into exactly 6 fields, or whose name equals the skipped literal, are
	 * left out. The shown price is field 5 times 24: a field of 3 gives 72.
	 */
	final List buildPutevkaRows()
	{
		List rows = new ArrayList();
		 for(String item : putevkaRows)
	        {
	        	HashMap<String, String> map;
	        	map = new HashMap<String, String>();
	        	String splitedItem[]  = StringSplitter.split(item, "/", -1);
	        	if (splitedItem.length!=6)
	        		continue;
	        	if (splitedItem[2].equals("Под кустом"))
	        		continue;
	        	map.put("name", splitedItem[2]);
	        	map.put("price", "Цена за сутки - "+String.valueOf(Integer.parseInt(splitedItem[5])*24));
	        	map.put("exp", "Требуемый разряд - "+splitedItem[4]);
	        	
		    	rows.add(map);  	
		    	
	        }
		 return rows;
	}
	
	final String[] getSelectedPutevka()
	{
		// Returns {name, field 5, field 4}; callers rely on this order.
		String[] fields = StringSplitter.split(putevkaRows[selectedIndex], "/", -1);				
		return new String[]{fields[2],fields[5],fields[4]};
	}
	
	/**
	 * Each GameState put item is split on '.' into a name and a count of minutes; null entries are
	 * skipped. For 1565 minutes: hours = 26 and minutes = 5, then days = 1 and the hour remainder
	 * = 2, giving "1сут.2ч.5мин.". Zero parts are omitted.
	 */
	final void showRemainingTime()
	{
		TextView text =(TextView) this.findViewById(R.id.playerputs);
		String renewInfo="";
		for (String item : GameState.getPutItems())
		{
				if (item==null)
					continue;
				String[] itemFields = StringSplitter.split(item, ".", -1);
				renewInfo=renewInfo+itemFields[0]+" - ";
				   String durationText="";
		           String hoursText="";//знач.часов
		           String minutes="";//знач.минут
		           int totalMinutes=Integer.parseInt(itemFields[1]);
		           int hours=(totalMinutes/60);
		           minutes=String.valueOf(totalMinutes-(hours*60));
		           int days=(hours/24);
		           hoursText=String.valueOf(hours-(days*24));
		           if (days>0)
		           	durationText=durationText+String.valueOf(days)+"сут.";
		           if (Integer.parseInt(hoursText)>0)
		           	durationText=durationText+hoursText+"ч.";
		           if(Integer.parseInt(minutes)>0)
		           	durationText=durationText+minutes+"мин.";
		           // When the days and whole hours are both zero and some minutes remain, the text
		           // is replaced with the under-an-hour wording; 45 minutes gives that text rather
		           // than "45мин.".
		           if (days==0)
		           if (hours==0)
		           	if(Integer.parseInt(minutes)>0)
		                durationText="менее часа.";
		        renewInfo=renewInfo+durationText+"\r\n";
		}
		text.setText(renewInfo);
	}
	
	/**
	 * Layout click handler that only plays the click sound.
	 */
	public void SetDay(View view)
	{
		SoundManager.playEffect(SoundEffect.Click);
	}
	public final void returnToAuth()
	{
		hideProgress();
		Intent intent = new Intent(this,Auth.class);  	 	 		 
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(intent);
		finish();
	}
	
	public final void handleServerMessage(String command)
	{
		String[] parts = StringSplitter.split(command, "/", 0);
		if (parts[0].equals("jupdate"))
		{
			hideProgress();
			String data = command.substring(8);					
			GameState.parseState(data);				
			if (GameState.getPlayerName().length()<=0)
			{
				BroadcastActions.sendError(this, "Ошибка обновления");				
			}	
			// Runs even when the update error was sent, using whatever GameState now holds.
			showRemainingTime();
		}
		if (parts[0].equals("getput"))
		{
			hideProgress();
			if (parts[1].equals("not possible"))
			{
				ToastHelper.showToast(context, "Вам отказанно в покупке.",2000);
			}	
			else
			{
				// On success the selected voucher name is read before selectedIndex changes below.
				// A "jupdate" request is then sent so the remaining-time text picks up the
				// purchase.
				ToastHelper.showToast(context, "Вы купили путевку на "+getSelectedPutevka()[0]+"\r\n Спасибо за покупку", 3000);
				showProgress("Обновление...");
				BroadcastActions.sendMessage(context, "jupdate");
				selectedIndex=1;				
			}
		}
	}
	
	/**
	 * Needs shopDialog to have its content view set already. The label shows field 5 times 24
	 * times dayMultiplier, for example 3 × 24 × 2 = 144. All six day views share one listener
	 * instance.
	 */
	public final void bindDayButtons()
	{
		dayClickListener = new PutevkaShopRadioClickListener(this);
		Button buyButton=(Button)shopDialog.findViewById(R.id.buyput);
		buyButton.setText("Купить на один день за "+String.valueOf((Integer.parseInt(getSelectedPutevka()[1])*24)*dayMultiplier));
		View dayButton = shopDialog.findViewById(R.id.day_1);				
		dayButton.setOnClickListener(dayClickListener);
		dayButton = shopDialog.findViewById(R.id.day_2);		
		dayButton.setOnClickListener(dayClickListener);
		dayButton = shopDialog.findViewById(R.id.day_3);		
		dayButton.setOnClickListener(dayClickListener);
		dayButton = shopDialog.findViewById(R.id.day_4);		
		dayButton.setOnClickListener(dayClickListener);
		dayButton = shopDialog.findViewById(R.id.day_5);		
		dayButton.setOnClickListener(dayClickListener);
		dayButton = shopDialog.findViewById(R.id.day_6);		
		dayButton.setOnClickListener(dayClickListener);
		buyButton.setOnClickListener(new PutevkaBuyClickListener(this));
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
   	 	// The window features are requested before setContentView, as Android requires.
   	 	super.onCreate(savedInstanceState);
   	 	 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
   	 	 	
   	 	setContentView(R.layout.putevkashop);
   	 	context=this;
   	 	this.registerReceiver(updateReceiver, new IntentFilter(BroadcastActions.serverMessageAction));
   	 	this.registerReceiver(toastReceiver, new IntentFilter(BroadcastActions.errorAction));
   	 	this.registerReceiver(timeReceiver, new IntentFilter(BroadcastActions.tickAction));
   	 	//загружаем ресурсы
   	 	new MapPointLoadTask(this).execute();
   		
	}
	
	@Override
	protected void onDestroy() {
		hideProgress();
		// Each receiver was registered in onCreate, so all three are unregistered here before
		// super.onDestroy.
		this.unregisterReceiver(updateReceiver);
		this.unregisterReceiver(toastReceiver);
		this.unregisterReceiver(timeReceiver);
		super.onDestroy();   	 	
	}	
}
