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

import com.telsaza.fishing.Gauge;
import com.telsaza.util.BroadcastActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Screen listing the food entries from Gauge.
 */
public class Bagpocket_2 extends Activity
{
  // message receiver
  BroadcastReceiver toastReceiver = new Bagpocket2ToastReceiver(this);

  // timer for timeouts
  Timer timeoutTimer = new Timer(true);
  // progress dialog
  ProgressDialog progressDialog;
  // current context reference
  public Context context;


  // phrase for a portion of the given food
  static String foodPortion(String food)
  {
    // Each later match overrides the earlier result. An unknown food yields "", for example "Сыр"
    // gives "головку сыра".
    String portion = food.equals("Колбаса") ? "полкило колбаски" : "";
    portion = food.equals("Консервы") ? "баночку консервов" : portion;
    portion = food.equals("Сыр") ? "головку сыра" : portion;
    return food.equals("Хлеб") ? "ломтик хлеба" : portion;
  }


  // refit a simple adapter with list items
  final void showList()
  {
    final List fields = buildRows();
    final SimpleAdapter itemadapter = new SimpleAdapter(
      this,
      fields,
      R.layout.twofieldrow,
      new String[] {"name", "kall"},
      new int[] { R.id.fishname, R.id.fishmas }
    );
    final ListView listView = (ListView)findViewById(R.id.bagpocket_2_listofitems);
    listView.setAdapter(itemadapter);
    listView.setSelection(0);
    // The click listener is attached again every time the list is refitted.
    listView.setOnItemClickListener(new Bagpocket2ItemClickListener(this));
  }


  // list items to row data for display
  private static List buildRows()
  {
    final List results = new ArrayList();

    // When there are no entries, a single placeholder row is shown instead of an empty list.
    if (Gauge.getEntryCount() > 0)
    {
      final List<String> entries = Gauge.getEntries();
      for (final String entry : entries)
      {
        if (entry != null)
        {
          final Map fields = new HashMap();
          // Each entry must be "name#value" and contain a '#', or parts[1] throws. For example
          // "Хлеб#40" gives the row "Хлеб" / "питательность: 40%".
          final String[] parts = entry.split("\\#");
          fields.put("name", parts[0]);
          fields.put("kall", "питательность: ".concat(parts[1]).concat("%"));
          results.add(fields);
        }
      }
    }
    else
    {
      final Map fields = new HashMap();
      fields.put("name", "Пора за продуктами");
      fields.put("kall", " ");
      results.add(fields);
    }

    return results;
  }


  // go back to the login screen
  public final void returnToAuth()
  {
    // Same teardown as hideProgress in the other screens, so the timeout cannot fire after finish.
    try { timeoutTimer.cancel(); } catch (Exception e) { /**/ }
    if (progressDialog != null) progressDialog.dismiss();
    progressDialog = null;

    final Intent intent = new Intent(this, Auth.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    this.finish();
  }


  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.bagpocket_2);
    context = this;

    // Only errorAction is handled here. The receiver is unregistered in onDestroy.
    registerReceiver(toastReceiver, new IntentFilter(BroadcastActions.errorAction));

    showList();

  } // end onCreate()

  @Override
  protected void onDestroy()
  {
    try { timeoutTimer.cancel(); } catch (Exception e) { /**/ }
    try { unregisterReceiver(toastReceiver); } catch (Exception ignored) { /**/ }
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    context = this;
    super.onResume();
  }

}
