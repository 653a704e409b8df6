/*
 * Reacts to an error broadcast while the settings screen is open. A non-empty error text is shown
 * in a two-second toast, and then settings.returnToAuth() is called.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

final class SettingsErrorReceiver extends BroadcastReceiver {

    final SettingsActiviti settings;
    SettingsErrorReceiver(SettingsActiviti settingsActiviti)
    {
        settings = settingsActiviti;
    }
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        // Broadcasts without extras are skipped, and an empty error text triggers neither the
        // toast nor the return.
        if (bundle != null){
            String message = bundle.getString(BroadcastActions.errorAction);
            if (message.length() > 0) {
                ToastHelper.showToast(settings.getApplicationContext(), bundle.getString(BroadcastActions.errorAction), 2000);
                settings.returnToAuth();
            }
        }
    }
}
