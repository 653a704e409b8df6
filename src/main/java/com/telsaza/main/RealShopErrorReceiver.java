/*
 * Reacts to an error broadcast while the real shop is open. A non-empty error text is shown as a
 * two-second toast, and then shop.returnToAuth() is called.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

final class RealShopErrorReceiver extends BroadcastReceiver {

    final RealShop shop;
    RealShopErrorReceiver(RealShop realShop)
    {
        shop = realShop;
    }
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        // Broadcasts without extras are ignored, and so are empty error texts.
        if (bundle != null){
            String message = bundle.getString(BroadcastActions.errorAction);
            if (message.length() > 0) {
                ToastHelper.showToast(shop.getApplicationContext(), bundle.getString(BroadcastActions.errorAction), 2000);
                shop.returnToAuth();
            }
        }
    }
}
