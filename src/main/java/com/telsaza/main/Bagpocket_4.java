/*
 * Shows the items in the bag (GameState.getSumkaItems) as a one-column list and reacts to server
 * replies passed to handleMessage as slash-separated strings. A "jupdate" reply reparses GameState
 * and rebuilds the list. A "use" reply shows a toast, and on "ok" it asks for a fresh "jupdate"
 * behind a progress dialog. showProgress and dismissProgress share one dialog and one Timer, so
 * every dialog has a 10 second timeout that dismissal cancels. The two receivers are registered in
 * onCreate and unregistered in onDestroy.
 */
package com.telsaza.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.StringSplitter;
import com.telsaza.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class Bagpocket_4 extends Activity {

    ProgressDialog progressDialog;

    public Context context;

    /**
     * Registered for BroadcastActions.serverMessageAction in onCreate and unregistered in
     * onDestroy.
     */
    BroadcastReceiver updateReceiver = new Bagpocket4ActionReceiver(this);

    BroadcastReceiver toastReceiver = new Bagpocket4ToastReceiver(this);

    /**
     * Replaced by showProgress on every call and cancelled by dismissProgress.
     */
    Timer timer = new Timer(true);

    /**
     * One shared listener instance, attached to the list again each time populateList runs.
     */
    Bagpocket4ItemClickListener itemClickListener = new Bagpocket4ItemClickListener(this);

    final void dismissProgress() {
        // Cancels the pending timeout so it cannot fire after the dialog is gone; any exception
        // from cancel is swallowed.
        try { timer.cancel(); } catch (Exception e) { }
        if(progressDialog != null)
            progressDialog.dismiss();
        // Null means no dialog is showing; showProgress relies on this check.
        progressDialog = null;
    }

    final void showProgress(String hint) {
        // Closes any earlier dialog first so at most one is on screen.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, "Ждите", hint, true);
        try { timer.cancel(); } catch (Exception e) { }
        // A cancelled java.util.Timer cannot schedule again, so a new one is made; the timeout
        // task runs after 10000 ms unless dismissProgress cancels it.
        timer = new Timer();
        timer.schedule(new Bagpocket4TimeoutTask(this), 10000);
    }

    /**
     * Заполняет список предметами из сумки
     */
    private void populateList() {
        ListView listView = (ListView) findViewById(R.id.bagpocket_4_list);
        listView.setAdapter(new SimpleAdapter(
                this, buildItemList(),
                R.layout.onefieldrow, new String[] { "name" }, new int[] { R.id.fishmas }
        )); //создание адаптера
        // Scrolls back to the first row after the adapter is replaced.
        listView.setSelection(0);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Builds one row per non-null bag item under key "name", which populateList maps to
     * R.id.fishmas. For items {"knife", null, "lamp"} it gives two rows. When countNonNull reports
     * zero it gives the single row "Сумка пуста", so the list is never empty.
     */
    private static List<Map<String, String>> buildItemList() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>(); //список для предметов, которые заносятся в листвью
        if(GameState.countNonNull(GameState.getSumkaItems()) > 0) {
            for (String item : GameState.getSumkaItems()) {
                if(item != null) {
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("name", item);
                    list.add(row);
                }
            }
        } else {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", "Сумка пуста");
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
        // With CLEAR_TOP an Auth instance already in the back stack is brought forward and the
        // activities above it are removed; finish() also closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Обрабатывает полученное сообщение
     *
     * @param message сообщение
     */
    public final void handleMessage(String message) {
        // tokens[0] is the command name and tokens[1], where present, its result.
        String[] tokens = StringSplitter.split(message, "/", 0);

        if(tokens[0].equals("jupdate")) {
            dismissProgress();

            // Offset 8 skips the "jupdate/" prefix (seven letters plus the slash) and passes only
            // the state data.
            GameState.parseState(message.substring(8));

            // An empty player name after parsing is treated as a failed update.
            if(GameState.getPlayerName().length() <= 0) {
                BroadcastActions.sendError(this, "Ошибка обновления");
            }

            populateList();
        }

        //use/ok
        if(tokens[0].equals("use")) {
            // For "use/ok", result is "ok"; any other value counts as failure.
            String result = tokens[1];

            dismissProgress();

            if(result.equals("ok")) {
                ToastHelper.showToast(this, "Дело сделано.", 2000);

                // The new dialog stays open until a later "jupdate" reply reaches the branch
                // above, which dismisses it and rebuilds the list.
                showProgress("Обновление");
                BroadcastActions.sendMessage(context, "jupdate");
            } else {
                ToastHelper.showToast(this, "Ничего не выходит.", 2000);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bagpocket_4);

        // context is also reset in onResume and is used when sending the refresh request.
        context = this;

        registerReceiver(updateReceiver, new IntentFilter(BroadcastActions.serverMessageAction));
        registerReceiver(toastReceiver, new IntentFilter(BroadcastActions.errorAction));

        populateList();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        // Each unregister has its own try, so a failure on the first does not skip the second or
        // super.onDestroy.
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {  }
        try {
            unregisterReceiver(toastReceiver);
        } catch (Exception e) {  }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        context = this;
        super.onResume();
    }
}
