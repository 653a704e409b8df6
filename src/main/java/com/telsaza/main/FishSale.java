/*
 * Sells the whole catch from the keep-net (GameState.getSadokItems) and shows the sale receipt in
 * place of the catch. onCreate registers receivers for server messages, errors and ticks and
 * starts FishSaleLoadTask. onSell sends "sellfish" behind a progress dialog that times out after
 * 10 seconds. handleMessage handles the "sellfish" reply: it plays the till sound, has
 * displayFishSale replace the list with receipt lines, marks the screen as sold and requests
 * "jupdate". The "jupdate" reply reparses GameState. showProgress and dismissProgress share one
 * dialog and one Timer, so dismissing also cancels the pending timeout.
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
import java.util.Map;
import java.util.Timer;

public class FishSale extends Activity {

    ProgressDialog progressDialog;

    public Context context;

    BroadcastReceiver updateReceiver = new FishSaleActionReceiver(this);

    BroadcastReceiver toastReceiver = new FishSaleCloseReceiver(this);

    BroadcastReceiver timeReceiver = new FishSaleTimeReceiver(this);

    Timer timer = new Timer(true);

    /**
     * Wraps each receipt line in a row under key "mass", the only key the one-field layout shows.
     * It returns an empty list when countNonNull reports no keep-net items.
     */
    private static List<Map<String, String>> buildRows(List<String> values) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if(GameState.countNonNull(GameState.getSadokItems()) > 0) {
            for (String val : values) {
                Map<String, String> row = new HashMap<String, String>();
                row.put("mass", val);
                list.add(row);
            }
        }
        return list;
    }

    /**
     * Заполняет список рыбой из садка
     */
    void populateStockList() {
        ((ListView) findViewById(R.id.fishsalelist)).setAdapter(new SimpleAdapter(
                this, buildStockRows(),
                R.layout.twofieldrow, new String[] {"name", "mass"}, new int[] {R.id.fishname, R.id.fishmas}
        ));
    }

    /**
     * Cancels the timeout before closing the dialog so the timeout task cannot run afterwards.
     */
    final void dismissProgress() {
        try { timer.cancel(); } catch (Exception e) { }
        if(progressDialog != null)
            progressDialog.dismiss();
        progressDialog  = null;
    }

    private void showProgress(String hint) {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, "Ждите", hint, true);
        try { timer.cancel(); } catch (Exception e) { }
        // A cancelled Timer cannot be reused, so a fresh one schedules FishSaleTimeoutTask after
        // 10000 ms.
        timer = new Timer();
        timer.schedule(new FishSaleTimeoutTask(this), 10000);
    }

    /**
     * Возвращает список записей для ListView
     *
     * @return список записей
     */
    static List<Map<String, String>> buildStockRows() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>(); //список для рыбы, которая заносится в листвью
        if(GameState.countNonNull(GameState.getSadokItems()) > 0) {
            for (String item : GameState.getSadokItems()) {
                if(item != null) {
                    Map<String, String> row = new HashMap<String, String>();
                    String[] parts = StringSplitter.split(item, ".", -1);
                    row.put("name", parts[0].toUpperCase());
                    // Integer.parseInt throws NumberFormatException if the part after the dot is
                    // not a whole number.
                    int mass = Integer.parseInt(parts[1]);
                    String masstext = String.valueOf(mass)+" гр.";
                    if(mass > 1000) {
                        masstext = String.valueOf((float) mass / 1000f) + " кг.";
                    }
                    row.put("mass", masstext);
                    list.add(row);
                }
            }
        } else {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", "Садок пуст");
            row.put("mass", "пора на рыбалку");
            list.add(row);
        }
        return list;
    }

    /**
     * Закрывает экран и возвращает к авторизации
     */
    public final void returnToAuth() {
        dismissProgress();

        Intent intent = new Intent(this, Auth.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * Вывести продажу рыбы
     *
     * @param fishsales продажи
     */
    private void displayFishSale(String[] fishsales) {
        ListView list = (ListView) findViewById(R.id.fishsalelist);

        List<String> values = new ArrayList<String>();
        int totalAmount = 0;
        if(fishsales.length > 3) {
            values.add("Всего продано рыб - " + fishsales[1]);
            values.add("Из них зачетных:");
            values.add("----------------");
            for(int i = 2; i <= fishsales.length - 2; i++) {
                // Empty entries add neither lines nor money to the total.
                if(fishsales[i].equals(""))
                    continue;

                String unit = "гр.";
                String[] tokens = StringSplitter.split(fishsales[i], ".", 0);
                // tokens[1] of "pike.2500=300" is "2500=300", which splits into mass "2500" and
                // amount "300".
                String[] massAndAmount = StringSplitter.split(tokens[1], "=", 0);

                // Stored as float so the kilogram division keeps its fraction (2500 gives 2.5).
                float mass = Integer.parseInt(massAndAmount[0]);
                String massstr = String.valueOf((int)mass);

                if(mass > 1000) {
                    unit = "кг.";
                    massstr = String.valueOf(mass / 1000f);
                }

                values.add(tokens[0]);
                values.add(massstr + unit + "-" + StringSplitter.split(fishsales[i], "=", 0)[1]);
                values.add(" ");


                // The amount is read again from the full entry split on "=", which gives the same
                // value as massAndAmount[1] when the name has no "=".
                totalAmount = Integer.parseInt(StringSplitter.split(fishsales[i], "=", 0)[1]) + totalAmount;
            }
            values.add("----------------");
            values.add("Сумма за общий вес - " + StringSplitter.split(fishsales[fishsales.length - 1], "=", 0)[1]);
            totalAmount = Integer.parseInt(StringSplitter.split(fishsales[fishsales.length - 1], "=", 0)[1]) + totalAmount;
            values.add("Общая сумма - " + totalAmount);
        } else {
            values.add("Всего продано - " + fishsales[1]);
            values.add("_______________________");
            values.add("Сумма за общий вес - " + StringSplitter.split(fishsales[2], "=", 0)[1]);
            totalAmount = Integer.parseInt(StringSplitter.split(fishsales[2], "=", 0)[1]) + totalAmount;
            values.add("Общая сумма - " + totalAmount);
        }

        // The receipt replaces the catch list in the same ListView, using the one-field layout.
        list.setAdapter(new SimpleAdapter(
                this, buildRows(values),
                R.layout.onefieldrow, new String[] {"mass"}, new int[] {R.id.fishmas}
        )); //создание адаптера
    }
    /**
     * Обрабатывает полученное сообщение
     *
     * @param what сообщение
     */
    public final void handleMessage(String what) {
        String[] tokens = StringSplitter.split(what, "/", 0);

        if(tokens[0].equals("jupdate")) {
            dismissProgress();

            // Offset 8 removes the "jupdate/" prefix before parsing.
            GameState.parseState(what.substring(8));

            if(GameState.getPlayerName().length() <= 0) {
                BroadcastActions.sendError(this, "Ошибка обновления");
            }
        }

        if(tokens[0].equals("sellfish")) {
            dismissProgress();
            // On "not possible" only the dialog is closed and the screen is left unchanged.
            if(!tokens[1].equals("not possible")) {
                SoundManager.playEffect(SoundEffect.Kassa);

                displayFishSale(tokens);

                // Requests fresh state after the sale; the "jupdate" branch above closes this
                // dialog.
                showProgress("Обновление");
                BroadcastActions.sendMessage(this, "jupdate");
                TextView fishsaleoperation = (TextView) findViewById(R.id.fishsaleoperation);
                fishsaleoperation.setText("Продано");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fishsale);

        context = this;
        registerReceiver(updateReceiver, new IntentFilter(BroadcastActions.serverMessageAction));
        registerReceiver(toastReceiver, new IntentFilter(BroadcastActions.errorAction));
        registerReceiver(timeReceiver, new IntentFilter(BroadcastActions.tickAction));

        new FishSaleLoadTask(this).execute((Void[])null);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        // Each of the three receivers registered in onCreate is removed here; an unregister that
        // throws stops the rest of onDestroy.
        unregisterReceiver(updateReceiver);
        unregisterReceiver(toastReceiver);
        unregisterReceiver(timeReceiver);
        super.onDestroy();
    }

    public void onSell(View view) {
        SoundManager.playEffect(SoundEffect.Click);
        // An empty keep-net is reported locally and no request is sent.
        if(GameState.countNonNull(GameState.getSadokItems()) <= 0) {
            ToastHelper.showToast(this, "Садок пуст", 2000);
        } else {
            showProgress("Продажа");
            BroadcastActions.sendMessage(this, "sellfish");
        }
    }
}
