/*
 * A shop screen with six categories, numbered 0 to 5 by CategoryChange. It lists the items of the
 * current category, shows the selected item's details and sends purchases. categoryItems holds one
 * string per category; categoryIndex and itemIndex pick an item, and showItemInfo stores its
 * fields in selectedItemFields. Buy reads the price from those fields and the purchase replies
 * read the name, so an item must be shown before Buy is used. Buy sends "buyitem/category/item",
 * or "getecho" for category 5. A successful reply triggers "jupdate", and handleMessage answers
 * that by reparsing GameState, refreshing the balance and closing the dialog.
 */
package com.telsaza.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.telsaza.util.AssetLoader;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;
import com.telsaza.util.StringSplitter;
import com.telsaza.util.ToastHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class FishShop extends Activity {

    ProgressDialog progressDialog;
    public Context context;
    String currentDate = DateFormat.getDateInstance().format(new Date());
    /**
     * One entry per category; items inside are separated by "|" and their fields by ",".
     */
    String [] categoryItems;
    /**
     * Fields of the item last passed to showItemInfo: index 0 is the name, index 2 the price and
     * index 4 the image asset.
     */
    String [] selectedItemFields;
    int categoryIndex;
    int itemIndex;
    BroadcastReceiver updateReceiver = new FishShopMessageReceiver(this);
    BroadcastReceiver toastReceiver = new FishShopCloseReceiver(this);
    BroadcastReceiver timeReceiver = new FishShopTimeReceiver(this);

    AssetLoader imageLoader;

    Timer timer = new Timer(true);

    /**
     * Заполняет список товарами текущей категории
     */
    void populateItemList() {
        ((ListView) findViewById(R.id.testlist)).setAdapter(new SimpleAdapter(
                this, buildItemList(),
                R.layout.shoprow, new String[] {"name"}, new int[] {R.id.fish_shop_name}
        ));
    }

    private void showBalance() {
        final TextView money = (TextView) findViewById(R.id.plmonye);
        money.setText("Ваш счет: " + String.valueOf(GameState.getMoney()));
    }

    /**
     * Показывает описание выбранного товара
     */
    void showItemInfo() {
        TextView name = (TextView) findViewById(R.id.ShInName);
        TextView param1 = (TextView) findViewById(R.id.ShInPar1);
        TextView param2 = (TextView) findViewById(R.id.ShInPar2);
        TextView param3 = (TextView) findViewById(R.id.ShInPar3);
        ImageView image = (ImageView) findViewById(R.id.ShInImage);
        String[] info = new String[6];
        // Picks the itemIndex-th "|" item of the current category and splits it on ",".
        selectedItemFields = StringSplitter.split(StringSplitter.split(categoryItems[categoryIndex], "|", 0)[itemIndex], ",", 0);
        info[0] = selectedItemFields[0];
        info[1] = selectedItemFields[4];
        if(categoryIndex == 0) {
            info[2] = "Вес - " + selectedItemFields[1] + "кг.";
            info[3] = "Цена - " + selectedItemFields[2] + "руб.";
            info[4] = "Состояние - " + String.valueOf(Integer.parseInt(selectedItemFields[3]) / 10) + "%";
        }
        if(categoryIndex == 1) {
            info[2] = "Мощность - " + selectedItemFields[1] + "%";
            info[3] = "Цена - " + selectedItemFields[2] + "руб.";
            info[4] = "Состояние - " + String.valueOf(Integer.parseInt(selectedItemFields[3]) / 10) + "%";
        }
        if(categoryIndex == 2) {
            info[2] = "Вес - " + selectedItemFields[1] + "кг.";
            info[3] = "Цена - " + selectedItemFields[2] + "руб.";
            info[4] = "Длинна - " + selectedItemFields[3] + "м.";
        }
        if(categoryIndex == 3) {
            // Categories 3 and 4 share a layout; category 5 shows only the price.
            info[2] = "";
            info[3] = "Цена - " + selectedItemFields[2] + "руб.";
            info[4] = "Количество - " + selectedItemFields[3] + "шт.";
        }
        if(categoryIndex == 4) {
            info[2] = "";
            info[3] = "Цена - " + selectedItemFields[2] + "руб.";
            info[4] = "Количество - " + selectedItemFields[3] + "шт.";
        }
        if(categoryIndex == 5) {
            info[2] = "";
            info[3] = "Цена - " + selectedItemFields[2] + "руб.";
            info[4] = "";
        }
        name.setText(info[0]);
        param1.setText(info[2]);
        param2.setText(info[3]);
        param3.setText(info[4]);
        // info[1] is field 4 of the item, passed to AssetLoader.loadBitmap as the image name.
        image.setImageDrawable(new BitmapDrawable(AssetLoader.loadBitmap(info[1])));
    }

    private void showProgress(String hint) {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, "Ждите", hint, true);
        try { timer.cancel(); } catch (Exception e) { }
        timer = new Timer();
        timer.schedule(new FishShopTimeoutTask(this), 10000);
    }

    /**
     * Построить список товаров текущей категории
     * @return список товаров
     */
    final List buildItemList() {
        final List<Map<String, String>> list = new ArrayList<Map<String, String>>(); //список для товаров, которые заносятся в листвью
        for (String item : StringSplitter.split(categoryItems[categoryIndex], "|", 0)) {
            Map<String, String> row = new HashMap<String, String>();
            String[] fields = StringSplitter.split(item, ",", -1);
            if (fields.length < 5)
                break;
            row.put("name", fields[0]);
            list.add(row);
        }

        return list;
    }

    final void dismissProgress() {
        try { timer.cancel(); } catch (Exception e) { }
        if(progressDialog != null)
            progressDialog.dismiss();
        progressDialog  = null;
    }

    public void Buy(View view) {
        SoundManager.playEffect(SoundEffect.Click);
        // Compares money from GameState with the price in field 2; this needs selectedItemFields
        // to be set, and parseInt throws on a non-numeric price.
        if(GameState.getMoney() < Integer.parseInt(selectedItemFields[2])) {
            ToastHelper.showToast(this, "Недостаточно средств", 2000);
        } else if(categoryIndex != 5) {
            showProgress("Покупка...");
            //Отправляем покупку
            BroadcastActions.sendMessage(this, "buyitem/"+String.valueOf(categoryIndex) + "/" + String.valueOf(itemIndex));
        } else {
            showProgress("Покупка...");
            // Category 5 uses the "getecho" request, whose reply is handled in its own branch of
            // handleMessage.
            BroadcastActions.sendMessage(this, "getecho");
        }
    }

    /**
     * Called with a TableRow. It runs a short scale-in animation (90% to 100% about the row centre
     * over 150 ms), maps the row id to categoryIndex and resets itemIndex to 0 so the index points
     * at the first item of the new category.
     */
    public void CategoryChange(View view) {
        //Анимация
        final ScaleAnimation animation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatCount(0);
        view.startAnimation(animation);

        //Звук
        SoundManager.playEffect(SoundEffect.Click);

        // The cast throws ClassCastException if this handler is attached to a view that is not a
        // TableRow.
        TableRow tr = (TableRow) view;

        if(tr.getId() == R.id.SpinRow) {
            categoryIndex = 0;
        }

        if(tr.getId() == R.id.KatRow) {
            categoryIndex = 1;
        }

        if(tr.getId() == R.id.LesRow) {
            categoryIndex = 2;
        }

        if(tr.getId() == R.id.KruRow) {
            categoryIndex = 3;
        }

        if(tr.getId() == R.id.BaitRow) {
            categoryIndex = 4;
        }

        if(tr.getId() == R.id.OtherRow) {
            categoryIndex = 5;
        }

        itemIndex = 0;

        new ShopFinishTask(this).execute();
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
     * Обрабатывает полученное сообщение
     *
     * @param what сообщение
     */
    public final void handleMessage(String what) {
        String[] tokens = StringSplitter.split(what, "/", 0);

        if(tokens[0].equals("buyitem")) {
            // "not possible" means the purchase failed and is reported as a full backpack.
            if(tokens[1].equals("not possible")) {
                ToastHelper.showToast(this, "Рюкзак переполнен.", 2000);
                dismissProgress();
            } else {
                dismissProgress();
                // The name shown comes from selectedItemFields, so it is the item displayed when
                // Buy was pressed.
                ToastHelper.showToast(this, "Вы приобрели - " + selectedItemFields[0] + "\r\nСпасибо за покупку!", 3000);
                SoundManager.playEffect(SoundEffect.Kassa);
                showProgress("Обновление");
                BroadcastActions.sendMessage(this, "jupdate");
            }
        }

        // Reply to the "getecho" request sent for category 5.
        if(tokens[0].equals("getecho")) {
            String result = tokens[1];

            //Проверяем есть ли результат
            dismissProgress();
            if(result.equals("not possible")) {
                ToastHelper.showToast(this, "Покупка невозможна.", 2000);
            } else {
                ToastHelper.showToast(this, "Вы приобрели - " + selectedItemFields[0] + "\r\nСпасибо за покупку!", 3000);
                SoundManager.playEffect(SoundEffect.Kassa);
                showProgress("Обновление");
                BroadcastActions.sendMessage(this, "jupdate");
            }
        }

        if(tokens[0].equals("jupdate")) {
            // Offset 8 skips the "jupdate/" prefix; the balance is redrawn from the parsed state
            // before the dialog closes.
            GameState.parseState(what.substring(8));

            showBalance();

            if(GameState.getPlayerName().length() <= 0) {
                BroadcastActions.sendError(this, "Ошибка обновления");
            }

            dismissProgress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fishshop);

        context = this;
        // The screen starts on the first category and its first item.
        categoryIndex = 0;
        itemIndex = 0;

        imageLoader = new AssetLoader(this);

        registerReceiver(updateReceiver, new IntentFilter(BroadcastActions.serverMessageAction));
        registerReceiver(toastReceiver, new IntentFilter(BroadcastActions.errorAction));
        registerReceiver(timeReceiver, new IntentFilter(BroadcastActions.tickAction));

        new ShopLoadTask(this).execute("");

        ((ListView) findViewById(R.id.testlist)).setOnItemClickListener(new FishShopItemClickListener(this));

        // Shows the balance from GameState as it is before any refresh.
        showBalance();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog and cancels its timeout before the receivers are removed.
        dismissProgress();
        unregisterReceiver(updateReceiver);
        unregisterReceiver(toastReceiver);
        unregisterReceiver(timeReceiver);
        super.onDestroy();
    }
}
