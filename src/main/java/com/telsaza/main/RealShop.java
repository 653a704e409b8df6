/*
 * Runs the real-money shop screen. onCreate registers the server, error and tick receivers, shows
 * a progress dialog with a 10-second timeout, and requests "getrealshop". handleMessage dispatches
 * each reply on its first '/'-separated part. It fills items, updates both balances and performs
 * purchases. The seller dialog reads items at selectedIndex, and a completed purchase marks
 * updatePending so onDestroy requests a full "jupdate" while the socket service is running.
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
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.StringSplitter;
import com.telsaza.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class RealShop extends Activity {
	public Context context;
	BroadcastReceiver messageReceiver = new RealShopMessageReceiver(this);
	BroadcastReceiver toastReceiver = new RealShopErrorReceiver(this);
	BroadcastReceiver timeReceiver = new RealShopTimeReceiver(this);

	
	/**
	 * Position in items of the entry shown in the seller dialog. showSellerInfo and
	 * updateBuyButton both index with it, so it must be set before either runs.
	 */
	int selectedIndex;
	ProgressDialog progressDialog;
	/**
	 * Replaced in showProgress, because a cancelled Timer cannot schedule again.
	 */
	Timer timeoutTimer = new Timer(true);
	Dialog sellerDialog;
	View.OnClickListener radioClickListener;
	List<RealShopItem> items = new ArrayList<RealShopItem>();
	
	/**
	 * Last balance from a "getrealmoney" reply. It stays 0 until one arrives, so buying for real
	 * money is disabled before then.
	 */
	int realMoney = 0;
	/**
	 * Chooses which price and balance updateBuyButton compares: real when true, game when false.
	 */
	boolean realMode = true;
	boolean updatePending = false;
	
	static void showItemList(RealShop shop){
		ListView list = (ListView)shop.findViewById(R.id.realshop_list);
		// The "name" and "category" keys must match those put by buildAdapterData.
		list.setAdapter(new SimpleAdapter(shop, shop.buildAdapterData(), R.layout.shop2row,
				new String[]{"name", "category"},
				new int[]{R.id.shop2row_bigtext, R.id.shop2row_smolltext}));
		list.setOnItemClickListener(new RealShopItemClickListener(shop));
	}
	
	final void showProgress(final String text){
		// An older dialog is dismissed first so only one is ever open.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(this, "Ждите", text , true);
		try {
			timeoutTimer.cancel();
		} catch (Exception e) {
		}
		timeoutTimer = new Timer();
		// If no reply hides the progress within 10000 ms, ConnectionTimeoutTask runs. Each call
		// restarts this countdown.
		timeoutTimer.schedule(new ConnectionTimeoutTask(this), 10000);
	}
	
	final void hideProgress(){
		try {
			// Stopping the timer here keeps the timeout from firing after a reply has arrived.
			timeoutTimer.cancel();
		} catch (Exception e) {
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
	
	static void showSellerInfo(RealShop shop){
		RealShopItem item = shop.items.get(shop.selectedIndex);
		((TextView)shop.sellerDialog.findViewById(R.id.realshop_seller_name)).setText(item.getName());
		TextView realView = (TextView)shop.sellerDialog.findViewById(R.id.realshop_seller_real);
		// A price of 0 means the item is not sold for that currency.
		if (item.getRealPrice() != 0)
			realView.setText("Цена за реал - " + String.valueOf(item.getRealPrice()) + " руб.");
		else realView.setText("За реал не продается");
		TextView gameView = (TextView)shop.sellerDialog.findViewById(R.id.realshop_seller_game);
		if (item.getGamePrice() != 0)
			gameView.setText("Цена за игровые - " + String.valueOf(item.getGamePrice()) + " руб.");
		else gameView.setText("За игровые не продается");
		
		TextView massPowerView = (TextView)shop.sellerDialog.findViewById(R.id.realshop_seller_mass_power);
		TextView percentLengthView = (TextView)shop.sellerDialog.findViewById(R.id.realshop_seller_persent_lenth);
		// Both lines are cleared first, so a category with no parameters does not keep the
		// previous item's text.
		massPowerView.setText("");
		percentLengthView.setText("");
		
		// item parameters are '#'-separated, their meaning depends on the item type
		if (item.category.equals("удочка")){
			String[] values = item.params.split("\\#");
			massPowerView.setText("Вес - " + values[0] + " кг.");
			// For params "3#750" this shows "Вес - 3 кг." and "Состояние - 75%". The division is
			// integer, so 759 also gives 75.
			percentLengthView.setText("Состояние - " + String.valueOf(Integer.parseInt(values[1]) / 10) + "%");
		}
		if (item.category.equals("леска")){
			String[] values = item.params.split("\\#");
			massPowerView.setText("Вес - " + values[0] + " кг.");
			percentLengthView.setText("Длина - " + String.valueOf(Integer.parseInt(values[1])) + " м.");
		}
		if (item.category.equals("катушка")){
			String[] values = item.params.split("\\#");
			massPowerView.setText("Мощность - " + values[0] + "%");
			percentLengthView.setText("Состояние - " + String.valueOf(Integer.parseInt(values[1]) / 10) + "%");
		}
		if (item.category.equals("наживка")){
			massPowerView.setText(item.params);
		}
		if (item.category.equals("путевка")){
			String[] values = item.params.split("\\#");
			massPowerView.setText("Локация - " + values[0]);
			// Integer division: a second value of 125 shows "Время - 12 ч.".
			percentLengthView.setText("Время - " + String.valueOf(Integer.parseInt(values[1]) / 10) + " ч.");
		}
	}
	
	private boolean parseItems(final String info){
		boolean success = true;
		String[] records;
		// The whole reply is split, so its leading "getrealshop" token shows up as a record and is
		// skipped below.
		records = info.split("\\/");
		items.clear();
		try{
			for (String record: records){
				if (record.length() > 0 && !record.equals("getrealshop")){
					String[] fields;
					// For "x.y.1.2.другое" the fields are x, y, 1, 2 and другое. Field 3 is passed
					// before field 2, and the sixth field is read only when the category is not
					// "другое", so here params becomes "".
					fields = record.split("\\.");
					items.add(new RealShopItem(this, fields[0], fields[1], Integer.parseInt(fields[3]), Integer.parseInt(fields[2]), fields[4], fields[4].equals("другое")? "":fields[5]));
				}
			}
		}
		catch (Exception e) {
			// Any short record or non-numeric price ends parsing. Items added before the bad
			// record remain in the list.
			success = false;
		}
		return success;
	}
	
	private void updateMoneyViews(){

		TextView rmoney = (TextView)findViewById(R.id.realshop_realmoney);
		TextView gmoney = (TextView)findViewById(R.id.realshop_gamemoney);
		rmoney.setText("Реальный счет - " + String.valueOf(realMoney) + " руб.");
		gmoney.setText("Игровой счет - " + String.valueOf(GameState.getMoney()) + " руб.");
	}
	
	final List buildAdapterData() {
		// One map per item, in the same order as items, so a list position maps directly to
		// selectedIndex.
		List<java.util.Map<String, Object>> list = new ArrayList<java.util.Map<String, Object>>();
		java.util.Map<String, Object> row;
		for (RealShopItem item : items) {
			row = new HashMap<String, Object>();
			row.put("name", item.getName());
			row.put("category", item.getCategory());
			list.add(row);
		}
		return list;
	}
	public final void returnToAuth() {
		// Hiding the progress first cancels the pending timeout and dismisses the dialog before
		// the activity finishes.
		hideProgress();
		Intent loginscreen = new Intent(this, Auth.class);
		// CLEAR_TOP brings back the existing Auth instance and closes the activities stacked above
		// it.
		loginscreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginscreen);
		finish();
	}
	
	public final void handleMessage(final String message) {
		String[] parts;
		parts = StringSplitter.split(message, "/", 0);

		if (parts[0].equals("jupdate")) {
			hideProgress();
			// substring(8) skips the 8-character "jupdate/" prefix before the state is parsed.
			GameState.parseState(message.substring(8));
			// An empty player name after parsing counts as a failed update. It goes out on the
			// error action, which the error receiver handles.
			if (GameState.getPlayerName().length()<=0) BroadcastActions.sendError(this, "Ошибка обновления");
			updateMoneyViews();
		}

		if (parts[0].equals("getrealshop")) {
			final String status = parts[1];
			hideProgress();
			if (!status.equals("not possible")){
				// The real balance is requested before the list is parsed, so it is asked for even
				// when parsing fails.
				BroadcastActions.sendMessage(this, "getrealmoney");	
				// RealShopQueueTask runs only when every record parsed.
				if (!parseItems(message))
					ToastHelper.showToast(this, "Магазин закрыт на учет", 2000);
				else
					new RealShopQueueTask(this).execute();
			}
			
		}
		
		// Unlike the other replies, this one leaves the progress dialog alone.
		if (parts[0].equals("getrealmoney")) {
			final String status = parts[1];
			if (!status.equals("not possible")){
				realMoney = Integer.parseInt(parts[1]);
				updateMoneyViews();
			}
		}
				
		if (parts[0].equals("getgamemoney")) {
			final String status = parts[1];
			hideProgress();
			if (!status.equals("not possible")){	
				GameState.setMoney(Integer.parseInt(parts[1]));
				updateMoneyViews();
			}
		}
		if (parts[0].equals("buyrealitem")) {
			hideProgress();
			if (!parts[1].equals("not possible")) {
				// The server's reply text is shown for 3000 ms, then both balances are
				// re-requested.
				ToastHelper.showToast(context, parts[1], 3000);
				BroadcastActions.sendMessage(this, "getrealmoney");
				BroadcastActions.sendMessage(this, "getgamemoney");
				updatePending = true;
			}
		}
	}
	
	public final void updateBuyButton(){
		// A fresh listener is built and attached on every call, together with a new buy listener.
		radioClickListener = new SellerRadioClickListener(this);
		if (realMode){
			// The button is disabled when the item is not sold for this currency or the balance is
			// short. With realMoney 50 and realPrice 80 it is off; with 100 it is on.
			if (realMoney < items.get(selectedIndex).realPrice || items.get(selectedIndex).realPrice==0)
				((Button)sellerDialog.findViewById(R.id.realshop_seller_buybutton)).setEnabled(false);
			else ((Button)sellerDialog.findViewById(R.id.realshop_seller_buybutton)).setEnabled(true);
		}else{
			if (GameState.getMoney() < items.get(selectedIndex).gamePrice || items.get(selectedIndex).gamePrice==0)
				((Button)sellerDialog.findViewById(R.id.realshop_seller_buybutton)).setEnabled(false);
			else ((Button)sellerDialog.findViewById(R.id.realshop_seller_buybutton)).setEnabled(true);
		}
		
		((RadioButton)sellerDialog.findViewById(R.id.realshop_seller_radiogame)).setOnClickListener(radioClickListener);
		((RadioButton)sellerDialog.findViewById(R.id.realshop_seller_radioreal)).setOnClickListener(radioClickListener);
		((Button)sellerDialog.findViewById(R.id.realshop_seller_buybutton)).setOnClickListener(new BuyRealItemClickListener(this));
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.realshop);
        context = this;
		// The receivers are registered before "getrealshop" is sent so that the reply is not
		// missed.
		registerReceiver(messageReceiver, new IntentFilter(BroadcastActions.serverMessageAction));
		registerReceiver(toastReceiver, new IntentFilter(BroadcastActions.errorAction));
		registerReceiver(timeReceiver, new IntentFilter(BroadcastActions.tickAction));
		showProgress("Загрузка...");
		BroadcastActions.sendMessage(this, "getrealshop");	
	}
	@Override
	protected void onDestroy() {
		hideProgress();
		unregisterReceiver(messageReceiver);
		unregisterReceiver(toastReceiver);
		unregisterReceiver(timeReceiver);
		// Both flags must be true. The non-short-circuit & still evaluates running, and that works
		// because running is a static Boolean that disconnect clears.
		if ((updatePending)&SocketService.running)    BroadcastActions.sendMessage(this, "jupdate");
		super.onDestroy();
	}
}
