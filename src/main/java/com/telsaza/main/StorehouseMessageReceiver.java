/*
 * Passes each non-empty server message broadcast to storehouse.handleServerCommand. Broadcasts
 * without extras are ignored, so the storehouse never receives an empty string.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;

final class StorehouseMessageReceiver extends BroadcastReceiver {

    final baza storehouse;
    StorehouseMessageReceiver(baza storehouseActiviti)
    {
        storehouse = storehouseActiviti;
    }
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if (bundle != null){
            String message = bundle.getString(BroadcastActions.serverMessageAction);
            if (message.length() > 0) {
                storehouse.handleServerCommand(bundle.getString(BroadcastActions.serverMessageAction));
            }
        }

    }
}
