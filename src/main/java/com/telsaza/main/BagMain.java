/*
 * Bag screen built as a tab host with four tabs, each showing an image indicator and hosting one
 * of the Bagpocket activities. createTabView inflates the customtab layout and sets its image.
 * onCreate adds the tabs in order with tags 1 to 4 and then attaches a BagTabChangeListener that
 * holds a reference to this activity.
 */
package com.telsaza.main;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

public class BagMain extends TabActivity {
    TabHost tabHost;

    /**
     * Inflates without a parent because the returned view is handed to setIndicator, and the tab
     * host places it as the tab indicator.
     */
    private static View createTabView(final Context context, final int imageResourceId) {

        View view = LayoutInflater.from(context).inflate(R.layout.customtab, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.customtab_image);
        imageView.setImageResource(imageResourceId);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.bag_main);

        tabHost = getTabHost();
        tabHost.setup();

        // Each tab pairs a string tag, an image indicator and an Intent that launches the matching
        // Bagpocket activity as the tab content.
        TabHost.TabSpec spec = tabHost
                .newTabSpec("1")
                .setIndicator(createTabView(this, R.drawable.tabimage1))
                .setContent(new Intent().setClass(this, Bagpocket_1.class));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("2")
                .setIndicator(createTabView(this, R.drawable.tabimage2))
                .setContent(new Intent().setClass(this, Bagpocket_2.class));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("3")
                .setIndicator(createTabView(this, R.drawable.tabimage3))
                .setContent(new Intent().setClass(this, Bagpocket_3.class));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("4")
                .setIndicator(createTabView(this, R.drawable.tabimage4))
                .setContent(new Intent().setClass(this, Bagpocket_4.class));
        tabHost.addTab(spec);

        // Tab switches are reported to a listener built with this activity, added only after all
        // four tabs exist.
        tabHost.setOnTabChangedListener(new BagTabChangeListener(this));
    }
}
