/*
 * Lists the caught fish, one row per non-null entry of GameState.getSadokItems() with its name and
 * mass, along with a count line, and shows a placeholder row when there are none. onCreate
 * registers the server-message and error receivers, builds the rows once and attaches them with
 * the click listener. handleCommand reacts only to "jupdate", parsing the new state and reporting
 * an empty player name as an error; it does not rebuild the list. returnToAuth and onDestroy both
 * go through hideProgress.
 */
package com.telsaza.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.StringSplitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Screen listing the caught fish from GameState.getSadokItems().
 */
public class Bagpocket_3 extends Activity
{
  // receiver registered for BroadcastActions.serverMessageAction
  BroadcastReceiver updateReceiver = new Bagpocket3ActionReceiver(this);

  // receiver registered for BroadcastActions.errorAction
  BroadcastReceiver toastReceiver = new Bagpocket3ToastReceiver(this);

  // timer for timeouts
  Timer timeoutTimer = new Timer(true);
  // progress dialog
  ProgressDialog progressDialog;
  // current context reference
  public Context context;

  Bagpocket3ImageClickListener itemClickListener = new Bagpocket3ImageClickListener(this);


  /**
   * Stops the timeout timer and closes any progress dialog; nulling the field makes a second call
   * harmless.
   */
  private void hideProgress()
  {
    try { timeoutTimer.cancel(); } catch (Exception e) { /**/ }
    if (progressDialog != null) progressDialog.dismiss();
    progressDialog = null;
  }

  /**
   * Also writes the count label, so it must run after setContentView.
   */
  private List buildRows()
  {
    final List fishes = new ArrayList();

    if (GameState.countNonNull(GameState.getSadokItems()) > 0)
    {
      for (final String fish : GameState.getSadokItems())
      {
        if (fish != null)
        {
          final Map fishFields = new HashMap();
          // fishEntry[0] is taken as the name and fishEntry[1] as the mass in whole grams; a mass
          // that is not an integer makes parseInt throw NumberFormatException.
          final String[] fishEntry = StringSplitter.split(fish, ".", -1);
          fishFields.put("name", fishEntry[0].toUpperCase());
          final int mass = Integer.parseInt(fishEntry[1]);
          String fishMass = String.valueOf(mass).concat(" гр.");
          // Masses above 1000 g are shown in kilograms by float division: 1500 gives "1.5 кг.",
          // while exactly 1000 stays "1000 гр.".
          if (mass > 1000)
          {
            fishMass = String.valueOf(mass / 1000F).concat(" кг.");
          }
          fishFields.put("mass", fishMass);
          fishes.add(fishFields);
        }
      }
      ((TextView)findViewById(R.id.bagpocket3_counttext)).setText("всего поймано: ".concat(String.valueOf(fishes.size()).concat(" шт.")));

      return fishes;
    }
    else
    {
      ((TextView)findViewById(R.id.bagpocket3_counttext)).setText("всего поймано: 0 шт.");

      // An empty store still yields one row, so the list never appears blank.
      final Map fishFields = new HashMap();
      fishFields.put("name", "Садок пуст");
      fishFields.put("mass", "пора на рыбалку");
      fishes.add(fishFields);

      return fishes;
    }

  }


  // go back to the login screen
  public final void returnToAuth()
  {
    hideProgress();

    final Intent intent = new Intent(this, Auth.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    this.finish();
  }


  // handle a command string
  public final void handleCommand(String response)
  {
    final String[] chunks = StringSplitter.split(response, "/", 0);

    if (chunks[0].equals("jupdate"))
    {
      hideProgress();
      // substring(8) drops "jupdate/", so a response shorter than 8 characters throws here.
      GameState.parseState(response.substring(8));

      // An empty player name after parsing counts as a failed update, reported on errorAction to
      // toastReceiver.
      if (GameState.getPlayerName().length() <= 0)
      {
        BroadcastActions.sendError(this, "Ошибка обновления");
      }

    }

  }

  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.bagpocket_3);
    context = this;

    registerReceiver(updateReceiver, new IntentFilter(BroadcastActions.serverMessageAction));
    registerReceiver(toastReceiver, new IntentFilter(BroadcastActions.errorAction));

    final ListView listOfFishes = (ListView)findViewById(R.id.bagpocket_3_list);

    // The empty image is set only when there are no fish; otherwise the layout's own image stays.
    if (GameState.countNonNull(GameState.getSadokItems()) <= 0)
    {
      ((ImageView)findViewById(R.id.bagpocket_3_image)).setImageResource(R.drawable.fish_null);
    }

    final List rows = buildRows();
    final SimpleAdapter fishadapter = new SimpleAdapter(
      this,
      rows,
      R.layout.twofieldrow,
      new String[] {"name", "mass"},
      new int[] { R.id.fishname, R.id.fishmas }
    );
    listOfFishes.setAdapter(fishadapter);
    listOfFishes.setOnItemClickListener(itemClickListener);

    // Starts the list scrolled to the first row.
    listOfFishes.setSelection(0);

  } // end onCreate()


  @Override
  protected void onDestroy()
  {
    hideProgress();
    // Each unregister is guarded because unregisterReceiver throws for a receiver that is not
    // registered.
    try { unregisterReceiver(updateReceiver); } catch (Exception ignored) { /**/ }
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
