/*
 * A Robolectric shadow of TabActivity whose getTabHost looks the host up in the activity's views,
 * so Phone.showTab works on the tabs the layout set up; it returns null when the layout has no tab
 * host.
 */
package com.telsaza.main;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;

/**
 * The host's part: as the phone does, a TabActivity's getTabHost hands out its layout's
 * {@code @android:id/tabhost}, where Robolectric's own shadow makes a new empty one.
 */
@Implements(TabActivity.class)
public class PhoneTabActivity extends ShadowTabActivity {
    /**
     * The real TabActivity this shadow stands behind, injected by Robolectric.
     */
    @RealObject
    private TabActivity activity;

    @Implementation
    @Override
    protected TabHost getTabHost() {
        return (TabHost) activity.findViewById(android.R.id.tabhost);
    }
}
