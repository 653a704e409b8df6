/*
 * Lists the tournaments the server offers and shows details for a chosen one. Requests go out
 * through BroadcastActions.sendMessage, and replies come back as broadcasts that the message
 * receiver passes to handleServerMessage. That method dispatches on the first slash-separated
 * token and fills the list, the description dialog, the player list or a registration toast. Each
 * request is paired with showProgress, and each handled reply calls hideProgress, so the wait
 * dialog and its ten-second timeout task are always started and stopped together. tourName is
 * shown in the dialog and toast, and tourId is kept alongside it.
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
import com.telsaza.util.StringSplitter;
import com.telsaza.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class NewsPaperTour extends Activity {
	public Context context;
	ProgressDialog progressDialog;
	BroadcastReceiver updateReceiver = new NewsPaperTourMessageReceiver(this);
	BroadcastReceiver toastReceiver = new NewsPaperTourLoadedReceiver(this);
	BroadcastReceiver timeReceiver= new NewsPaperTourTimeReceiver(this);
	/**
	 * Replaced by showProgress on each request, because a cancelled java.util.Timer cannot
	 * schedule new tasks.
	 */
	Timer timer = new Timer(true);
	List<String> tourHeaders =new ArrayList<String>();
	Dialog tourDialog;
	String tourId="";
	String tourName="";
	/**
	 * Idempotent: it can run when no dialog is open or the timer is already cancelled, so every
	 * reply handler and onDestroy may call it unconditionally.
	 */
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
	 * Only one wait dialog exists at a time: any previous one is dismissed before the new one is
	 * shown. The timeout task is rescheduled from zero, so it fires 10000 ms after the latest
	 * request unless hideProgress cancels it first.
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
   	 	timer.schedule(new NewsPaperTourTimeoutTask(this), 10000);	   				
    }
	
	/**
	 * Each header is split on '#'. Field 0 is not used, field 1 becomes the name, field 2 the
	 * count and field 3 the date. For example, "x#Cup#5#Monday" gives name "Cup" and the prefixed
	 * texts "5" and "Monday". The map keys must match the from-array of the SimpleAdapter in
	 * handleServerMessage.
	 */
	private List buildTourRows()
	{
		List rows = new ArrayList();
		 for(Iterator iter = tourHeaders.iterator(); iter.hasNext();)
	        {
	            String item =(String) iter.next();
	            HashMap<String, String> map;
	        	map = new HashMap<String, String>();
	        	String splitedItem[]  = item.split("\\#");
	        	map.put("name", splitedItem[1]);
	        	map.put("count", "записалось - " + splitedItem[2]);
	        	map.put("date", "начало - " + splitedItem[3]);
		    	rows.add(map);  	
		    	
	        }
		 return rows;
	}
	public final void returnToAuth()
	{
		hideProgress();
		Intent intent = new Intent(this,Auth.class);  	 	 		 
		// With FLAG_ACTIVITY_CLEAR_TOP, an Auth instance already in the task gets the activities
		// above it cleared; finish then closes this screen as well.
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
			// Skips the 8-character prefix "jupdate/" and passes the rest to GameState.parseState.
			String data = command.substring(8);					
			GameState.parseState(data);				
			// An empty player name after parsing is treated as a failed update and reported
			// through the error broadcast.
			if (GameState.getPlayerName().length()<=0)
			{
				BroadcastActions.sendError(this, "Ошибка обновления");				
			}						
		}
		if (parts[0].equals("gettourheaders"))
		{
			hideProgress();
			// The server sends "notour" when there is nothing to list, so the list view is left
			// unchanged.
			if (parts[1].equals("notour"))
				return;
			// parts still holds the command token itself, which is skipped; tokens of length 0 or
			// 1 are dropped. Headers are appended to tourHeaders, so each later gettourheaders
			// reply adds to the rows already held.
			for (String header:parts)
			{
				if (header.equals("gettourheaders"))
					continue;
				if (header.length()>1)
					tourHeaders.add(header);
			}
			ListView lv;
		    lv = (ListView) findViewById(R.id.newspaper_tour_list);
		     SimpleAdapter sa = new SimpleAdapter(this,buildTourRows(), 
		     											 R.layout.news3row, 
		     				 							 new String[] {"name", "count", "date"}, 
		     				 							 new int[] {R.id.news3row_bigtext,R.id.news3row_smolltext,R.id.news3row_smolltext2 } 
		     				 							 );
		     	   		 	    lv.setAdapter(sa);
		    lv.setOnItemClickListener(new NewsPaperTourItemClickListener(this));		    
		}//конец получения списка турниров
		if (parts[0].equals("gettourinfo"))
		{
			hideProgress();
			
			if (parts[1].equals("noinfo"))
				return;
			// The description arrives as one '#'-joined token: field 0 is the arbiter, 1 the
			// start, 2 the end and 3 free text.
			String fields[] = parts[1].split("\\#");
			String arb = "Арбитр "+fields[0];
			String start="начало "+fields[1];
			String end="окончание"+fields[2];
			String message=fields[3];
			// A new Dialog is built for every description reply and stored in tourDialog, so the
			// click listeners act on the latest one.
			tourDialog= new Dialog(this,R.style.FullHeightDialog);
			tourDialog.setContentView(R.layout.tour_registr);						
			tourDialog.setTitle("Описание турнира");
			((TextView)tourDialog.findViewById(R.id.tour_register_name)).setText(tourName);
			((TextView)tourDialog.findViewById(R.id.tour_register_arbitr)).setText(arb);
			((TextView)tourDialog.findViewById(R.id.tour_register_start)).setText(start);
			((TextView)tourDialog.findViewById(R.id.tour_register_end)).setText(end);
			((TextView)tourDialog.findViewById(R.id.tour_register_mess)).setText(message);
			tourDialog.show();
			Button playersButton=(Button)tourDialog.findViewById(R.id.tour_register_view);
			playersButton.setOnClickListener(new NewsPaperTourPlayersClickListener(this));			
			Button registerButton= (Button)tourDialog.findViewById(R.id.tour_registrer_reg); 
			registerButton.setOnClickListener(new NewsPaperTourRegisterClickListener(this));
		}//конец если приняли описание турнира
		if (parts[0].equals("tourplayers"))
		{
			// showTourPlayers calls hideProgress itself.
			showTourPlayers(parts);
		}
		if (parts[0].equals("register"))
		{
			hideProgress();
			// Any reply other than "not possible" counts as a successful registration.
			if (parts[1].equals("not possible"))
			{
				ToastHelper.showToast(this, "Запись не возможна. Видимо турнир начался, либо вы уже записаны.", 2000);
			}
			else
			{
				ToastHelper.showToast(this, "Поздравляем. Вы записались на турнир "+tourName, 2000);
			}
		}
	}
	
	private void showTourPlayers(String[] parts)
	{
		hideProgress();					
		// Only an "ok" reply opens the dialog. Any other status just clears the progress
		// indicator.
		if (parts[1].equals("ok"))
		{
			String playerList="";
			// Names start at index 2 after the command and status tokens. Empty tokens are skipped
			// and each name ends with CRLF, so "tourplayers/ok/a//b" yields two lines.
			for (int i=2;i<parts.length;i++)
			{
				if (parts[i].length()>0)
					playerList=playerList+parts[i]+"\r\n";
			}
			// A placeholder text replaces an empty list, so the dialog never shows blank.
			if (playerList.length()==0)
				playerList="Записавшихся нет";
			Dialog playersDialog = new Dialog(this,R.style.FullHeightDialog);
			playersDialog.setTitle("Список участников турнира");
			playersDialog.setContentView(R.layout.dialog_tourusers);
			TextView text=(TextView)playersDialog.findViewById(R.id.dialog_tourusers_text);
			text.setText(playerList);
			playersDialog.show();
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
   	 	super.onCreate(savedInstanceState);
   	 	 // requestWindowFeature must run before setContentView, or Android throws.
   	 	 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
   	 	 	
   	 	setContentView(R.layout.newspaper_tour);  
   	 	context=this;
   	 	// The three receivers stay registered until onDestroy, so server replies are handled even
   	 	// while the activity is not in front.
   	 	this.registerReceiver(updateReceiver, new IntentFilter(BroadcastActions.serverMessageAction));
   	 	this.registerReceiver(toastReceiver, new IntentFilter(BroadcastActions.errorAction));
   	 	this.registerReceiver(timeReceiver, new IntentFilter(BroadcastActions.tickAction));
   	 	// The header request is sent right after the wait dialog opens, so its reply or the
   	 	// timeout always closes it.
   	 	showProgress("Обновление");
   	 	BroadcastActions.sendMessage(this, "gettourheaders");   	   		 	
	}
	
	@Override
	protected void onDestroy() {
		hideProgress();
		// Each unregister is guarded on its own, so a failure on one still lets the others and
		// super.onDestroy run.
		try
		{
		this.unregisterReceiver(updateReceiver);
		}catch (Exception ex)
		{}
		try
		{
		this.unregisterReceiver(toastReceiver);
		}catch (Exception ex)
		{}
		try
		{
		this.unregisterReceiver(timeReceiver);
		}catch (Exception ex)
		{}
		super.onDestroy();   	 	
	}
	
	@Override
    protected void onResume() {
   	 	this.context=this;
  	 	super.onResume();   	 	   	 	
	}	
	
	/**
	 * Bound from the layout as an onClick handler; it only closes this screen.
	 */
	public void toBack(View view)
	{
		finish();
	}
}
