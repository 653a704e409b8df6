/*
 * Forwards each non-empty server message broadcast to shop.handleMessage. Broadcasts without
 * extras are ignored, so empty strings never reach the handler.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;

final class RealShopMessageReceiver extends BroadcastReceiver {

    final RealShop shop;
    RealShopMessageReceiver(RealShop realShop)
    {
        shop = realShop;
    }
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if (bundle != null){
            String message = bundle.getString(BroadcastActions.serverMessageAction);
            if (message.length() > 0) {
                shop.handleMessage(bundle.getString(BroadcastActions.serverMessageAction));
            }
        }

    }
}
