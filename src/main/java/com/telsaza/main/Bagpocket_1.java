/*
 * Shows the player's equipped gear in five slots and, under them, a list of owned items of the
 * category picked by mode (1 to 5). onCreate registers two broadcast receivers, wires click
 * listeners to the slot images and the list, then sets mode 1 and runs reloadItems, showList,
 * updateLabels and updateImages in that order. handleCommand runs the same sequence when a
 * "jupdate" message arrives. reloadItems fills the shared items list from GameState and buildRows
 * reads it, so reloadItems must run before showList. showProgress and hideProgress share the
 * progress dialog and the timeout timer; returnToAuth and onDestroy both go through hideProgress.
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

import com.telsaza.inventory.Bag;
import com.telsaza.inventory.Describable;
import com.telsaza.inventory.Rope;
import com.telsaza.inventory.Stack;
import com.telsaza.inventory.Supply;
import com.telsaza.inventory.Tool;
import com.telsaza.inventory.Weapon;
import com.telsaza.util.AssetLoader;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.StringSplitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * mode picks the category as 1 Tool, 2 Weapon, 3 Rope, 4 Stack, 5 Supply, and items holds the
 * entries of that category; listView is assigned only in onCreate, so showList must not run before
 * it.
 */
public class Bagpocket_1 extends Activity
{
  // receiver registered for BroadcastActions.serverMessageAction
  BroadcastReceiver updateReceiver = new BagpocketMessageReceiver(this);

  // receiver registered for BroadcastActions.errorAction
  BroadcastReceiver toastReceiver = new BagpocketToastReceiver(this);

  // timer for timeouts
  Timer timeoutTimer = new Timer(true);
  // progress dialog
  ProgressDialog progressDialog;
  // current context reference
  public Context context;

  //current mode index
  int mode = 0;
  //selected list position
  int selectedPosition = 0;
  // list contents
  List items = new ArrayList();
  // list display view
  ListView listView;
  // image click listener
  BagpocketImageClickListener clickListener = new BagpocketImageClickListener(this);
  // image long click listener
  BagpocketLongClickListener longClickListener = new BagpocketLongClickListener(this);

  // item click listener
  BagpocketItemClickListener itemClickListener = new BagpocketItemClickListener(this);


  // show a wait dialog with the given message and start a 10 second timeout
  final void showProgress(String message)
  {
    final Bagpocket_1 activity = this;
    // An open dialog is dismissed first, so a repeated call leaves only one dialog on screen.
    if (activity.progressDialog != null)
    {
      activity.progressDialog.dismiss();
      activity.progressDialog = null;
    }
    // The last argument makes the dialog indeterminate, a spinner with no progress value.
    activity.progressDialog = ProgressDialog.show(activity, "Ждите", message, true);
    // A cancelled Timer cannot schedule again, so the old one is cancelled, with any error
    // swallowed, and replaced; its pending timeout task is dropped with it.
    try { activity.timeoutTimer.cancel(); } catch (Exception e) { /**/ }
    activity.timeoutTimer = new Timer();
    // BagpocketTimeoutTask runs 10000 ms (10 s) after this call unless hideProgress cancels the
    // timer first.
    activity.timeoutTimer.schedule(new BagpocketTimeoutTask(activity), 10000L);
  }


  final void hideProgress()
  {
    // Cancelling the timer keeps a pending timeout task from firing after the wait has already
    // ended.
    try { timeoutTimer.cancel(); } catch (Exception e) { /**/ }
    if (progressDialog != null) progressDialog.dismiss();
    // Cleared so the next showProgress does not try to dismiss a dialog that is already gone.
    progressDialog = null;
  }


  //re-acquire list contents according to current screen mode
  final void reloadItems()
  {
    // Cleared first so switching mode never mixes categories; a mode outside 1 to 5 leaves the
    // list empty.
    items.clear();
    if (mode == 1) {
      // Null entries in the GameState arrays are skipped, so buildRows never calls methods on a
      // null item.
      for (final Tool tool : GameState.getUdockiItems())
        if (tool != null) items.add(tool);
    }
    else if (mode == 3) {
      for (final Rope rope : GameState.getLeskiItems())
        if (rope != null) items.add(rope);
    }
    else if (mode == 2) {
      for (final Weapon weapon : GameState.getKatushkiItems())
        if (weapon != null) items.add(weapon);
    }
    else if (mode == 4) {
      for (final Stack stack : GameState.getKruchkiItems())
        if (stack != null) items.add(stack);
    }
    else if (mode == 5) {
      for (final Supply supply : GameState.getNagivkiItems())
        if (supply != null) items.add(supply);
    }
  }

  // refit a simple adapter with list items
  final void showList()
  {
    final List fields = buildRows();
    // The keys "name" and "text" must match the ones buildRows puts; each key fills the TextView
    // at the same index of the id array.
    final SimpleAdapter itemadapter = new SimpleAdapter(
      this,
      fields,
      R.layout.shop2row,
      new String[] {"name", "text"},
      new int[] { R.id.shop2row_bigtext, R.id.shop2row_smolltext }
    );
    // A fresh adapter replaces the whole list, so the rows show items as they were at the time of
    // the call.
    listView.setAdapter(itemadapter);
  }


  // list items to row data for display
  private List buildRows()
  {
    final List results = new ArrayList();
    // Each element is cast to Describable, so anything put into items must implement it.
    for (final Describable item : (List<Describable>) items)
    {
      final Map fields = new HashMap();
      // Carriage returns and line feeds become spaces and the ends are trimmed, so a row stays on
      // one line; for example " Rod\r\nX " becomes "Rod  X".
      fields.put("name", item.getName().replace('\r', ' ').replace('\n', ' ').trim());
      fields.put("text", item.getDescription().replace('\r', ' ').replace('\n', ' ').trim());
      results.add(fields);
    }
    return results;
  }


  /**
   * Sets the header and shows the item equipped in the current mode's slot of the bag from
   * GameState.getCollectSpin(); modes map to slots as 1 tools, 2 weapons, 3 ropes, 4 stacks, 5
   * supplies, matching reloadItems, and any other mode leaves the labels unchanged.
   */
  final void updateLabels()
  {
    final Bag bag = GameState.getCollectSpin();
    switch (mode)
    {
      case 1 :
      {
        final TextView mainText = (TextView)findViewById(R.id.bagpocket_1_maintext);
        mainText.setText("Удочки");
        // An empty slot shows placeholder text in the name line and clears the description line;
        // every other case follows the same pattern.
        if (bag.tools != null)
        {
          ((TextView)findViewById(R.id.bagpocket_1_textView1)).setText(bag.tools.name.replace('\r', ' ').replace('\n', ' ').trim());
          ((TextView)findViewById(R.id.bagpocket_1_textView2)).setText(bag.tools.getDescription().replace('\r', ' ').replace('\n', ' ').trim());
        }
        else
        {
          ((TextView)findViewById(R.id.bagpocket_1_textView1)).setText("Элемент не установлен");
          ((TextView)findViewById(R.id.bagpocket_1_textView2)).setText("");
        }
      }
      break;
      case 2 :
      {
        final TextView mainText = (TextView)findViewById(R.id.bagpocket_1_maintext);
        mainText.setText("Катушки");
        if (bag.weapons != null)
        {
          ((TextView)findViewById(R.id.bagpocket_1_textView1)).setText(bag.weapons.name.replace('\r', ' ').replace('\n', ' ').trim());
          ((TextView)findViewById(R.id.bagpocket_1_textView2)).setText(bag.weapons.getDescription().replace('\r', ' ').replace('\n', ' ').trim());
        }
        else
        {
          ((TextView)findViewById(R.id.bagpocket_1_textView1)).setText("Элемент не установлен");
          ((TextView)findViewById(R.id.bagpocket_1_textView2)).setText("");
        }
      }
      break;
      case 3 :
      {
        final TextView mainText = (TextView)findViewById(R.id.bagpocket_1_maintext);
        mainText.setText("Лески");
        if (bag.ropes != null)
        {
          ((TextView)findViewById(R.id.bagpocket_1_textView1)).setText(bag.ropes.name.replace('\r', ' ').replace('\n', ' ').trim());
          ((TextView)findViewById(R.id.bagpocket_1_textView2)).setText(bag.ropes.getDescription().replace('\r', ' ').replace('\n', ' ').trim());
        }
        else
        {
          ((TextView)findViewById(R.id.bagpocket_1_textView1)).setText("Элемент не установлен");
          ((TextView)findViewById(R.id.bagpocket_1_textView2)).setText("");
        }
      }
      break;
      case 4 :
      {
        final TextView mainText = (TextView)findViewById(R.id.bagpocket_1_maintext);
        mainText.setText("Крючки");
        if (bag.stacks != null)
        {
          ((TextView)findViewById(R.id.bagpocket_1_textView1)).setText(bag.stacks.name.replace('\r', ' ').replace('\n', ' ').trim());
          ((TextView)findViewById(R.id.bagpocket_1_textView2)).setText(bag.stacks.getDescription().replace('\r', ' ').replace('\n', ' ').trim());
        }
        else
        {
          ((TextView)findViewById(R.id.bagpocket_1_textView1)).setText("Элемент не установлен");
          ((TextView)findViewById(R.id.bagpocket_1_textView2)).setText("");
        }
      }
      break;
      case 5 :
      {
        final TextView mainText = (TextView)findViewById(R.id.bagpocket_1_maintext);
        mainText.setText("Наживки");
        if (bag.supplies != null)
        {
          ((TextView)findViewById(R.id.bagpocket_1_textView1)).setText(bag.supplies.name.replace('\r', ' ').replace('\n', ' ').trim());
          ((TextView)findViewById(R.id.bagpocket_1_textView2)).setText(bag.supplies.getDescription().replace('\r', ' ').replace('\n', ' ').trim());
        }
        else
        {
          ((TextView)findViewById(R.id.bagpocket_1_textView1)).setText("Элемент не установлен");
          ((TextView)findViewById(R.id.bagpocket_1_textView2)).setText("");
        }
      }
      break;
    }
  }


  /**
   * Shows all five slots whatever the mode. Each equipped item's bitmap is loaded by that item's
   * imagePath. An empty slot falls back to its placeholder
   * drawable.
   */
  private void updateImages()
  {
    // Slot views map as Image01 tools, Image02 weapons, Image03 ropes, Image04 stacks and image05
    // supplies; the last id is spelled in lower case.
    final Bag bag = GameState.getCollectSpin();

    if (bag.tools != null)
    {
      ((ImageView)findViewById(R.id.bagpocket_1_Image01)).setImageBitmap(new AssetLoader(this).loadBitmap(bag.tools.imagePath));
    } else
    {
      ((ImageView)findViewById(R.id.bagpocket_1_Image01)).setImageResource(R.drawable.spin_null);
    }

    if (bag.weapons != null)
    {
      ((ImageView)findViewById(R.id.bagpocket_1_Image02)).setImageBitmap(new AssetLoader(this).loadBitmap(bag.weapons.imagePath));
    } else
    {
      ((ImageView)findViewById(R.id.bagpocket_1_Image02)).setImageResource(R.drawable.kat_null);
    }

    if (bag.ropes != null)
    {
      ((ImageView)findViewById(R.id.bagpocket_1_Image03)).setImageBitmap(new AssetLoader(this).loadBitmap(bag.ropes.imagePath));
    } else
    {
      ((ImageView)findViewById(R.id.bagpocket_1_Image03)).setImageResource(R.drawable.leska_null);
    }

    if (bag.stacks != null)
    {
      ((ImageView)findViewById(R.id.bagpocket_1_Image04)).setImageBitmap(new AssetLoader(this).loadBitmap(bag.stacks.imagePath));
    } else
    {
      ((ImageView)findViewById(R.id.bagpocket_1_Image04)).setImageResource(R.drawable.hook_null);
    }

    if (bag.supplies != null)
    {
      ((ImageView)findViewById(R.id.bagpocket_1_image05)).setImageBitmap(new AssetLoader(this).loadBitmap(bag.supplies.imagePath));
    } else
    {
      ((ImageView)findViewById(R.id.bagpocket_1_image05)).setImageResource(R.drawable.bait_null);
    }
  }


  // go back to the login screen
  public final void returnToAuth()
  {
    // Stops the timeout timer and closes the dialog before leaving, so neither outlives this
    // screen.
    hideProgress();

    final Intent intent = new Intent(this, Auth.class);
    // With FLAG_ACTIVITY_CLEAR_TOP, if Auth is already in the task, the activities above it are
    // closed and Auth is brought to the front.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    // finish also removes this screen when Auth was not already in the back stack.
    this.finish();
  }


  // handle a command string
  public final void handleCommand(String response)
  {
    // Only the first chunk, the command name, is used to choose a branch.
    final String[] chunks = StringSplitter.split(response, "/", 0);

    if (chunks[0].equals("jupdate"))
    {
      hideProgress();
      // substring(8) drops the 8 characters of "jupdate/", so the response must be at least 8
      // characters long or this throws; "jupdate/abc" passes "abc" to parseState.
      GameState.parseState(response.substring(8));

      // An empty player name after parsing counts as a failed update. The message goes out on
      // errorAction, which toastReceiver listens for. The screen is still refreshed below.
      if (GameState.getPlayerName().length() <= 0)
      {
        BroadcastActions.sendError(this, "Ошибка обновления");
      }

      // The list, header and slot images are rebuilt from the freshly parsed state in the same
      // order as in onCreate.
      reloadItems();
      showList();
      updateLabels();
      updateImages();
    }

    // the remaining commands need no action here
    else if (chunks[0].equals("setspin"))
    {
    }

    else if (chunks[0].equals("setkat"))
    {
    }

    else if (chunks[0].equals("setles"))
    {
    }

    else if (chunks[0].equals("setkru"))
    {
    }

    else if (chunks[0].equals("setbait"))
    {
    }

    else if (chunks[0].equals("dropitem"))
    {
    }

  }

  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.bagpocket_1);
    context = this;

    // Both receivers are registered here and released in onDestroy.
    registerReceiver(updateReceiver, new IntentFilter(BroadcastActions.serverMessageAction));
    registerReceiver(toastReceiver, new IntentFilter(BroadcastActions.errorAction));

    ((ImageView)findViewById(R.id.bagpocket_1_Image01)).setOnClickListener(clickListener);
    ((ImageView)findViewById(R.id.bagpocket_1_Image02)).setOnClickListener(clickListener);
    ((ImageView)findViewById(R.id.bagpocket_1_Image03)).setOnClickListener(clickListener);
    ((ImageView)findViewById(R.id.bagpocket_1_Image04)).setOnClickListener(clickListener);
    ((ImageView)findViewById(R.id.bagpocket_1_image05)).setOnClickListener(clickListener);

    ((ImageView)findViewById(R.id.bagpocket_1_Image01)).setOnLongClickListener(longClickListener);
    ((ImageView)findViewById(R.id.bagpocket_1_Image02)).setOnLongClickListener(longClickListener);
    ((ImageView)findViewById(R.id.bagpocket_1_Image03)).setOnLongClickListener(longClickListener);
    ((ImageView)findViewById(R.id.bagpocket_1_Image04)).setOnLongClickListener(longClickListener);
    ((ImageView)findViewById(R.id.bagpocket_1_image05)).setOnLongClickListener(longClickListener);

    ((ImageView)findViewById(R.id.bagpocket_1_Image02)).setBackgroundResource(R.drawable.darkgreenfield);
    ((ImageView)findViewById(R.id.bagpocket_1_Image03)).setBackgroundResource(R.drawable.darkgreenfield);
    ((ImageView)findViewById(R.id.bagpocket_1_Image04)).setBackgroundResource(R.drawable.darkgreenfield);
    ((ImageView)findViewById(R.id.bagpocket_1_image05)).setBackgroundResource(R.drawable.darkgreenfield);

    // listView is assigned before showList runs below, since showList sets its adapter.
    listView = (ListView)findViewById(R.id.bagpocket_1_itemslist);
    listView.setOnItemClickListener(itemClickListener);

    // The screen always opens in mode 1, so the list and labels start on the Tool category.
    mode = 1;
    reloadItems();
    showList();
    updateLabels();
    updateImages();

  } // end onCreate()

  @Override
  protected void onDestroy()
  {
    // hideProgress cancels the timer, so no timeout task runs against a destroyed activity.
    hideProgress();
    // Each unregister is guarded because unregisterReceiver throws IllegalArgumentException for a
    // receiver that is not registered.
    try { unregisterReceiver(updateReceiver); } catch (Exception ignored) { /**/ }
    try { unregisterReceiver(toastReceiver); } catch (Exception ignored) { /**/ }
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    // context is set again on every resume as well as in onCreate.
    context = this;
    super.onResume();
  }

}
