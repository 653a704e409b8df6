/*
 * Forwards server messages to the FishSale screen. A non-empty string under
 * BroadcastActions.serverMessageAction in the broadcast extras is handed to handleMessage.
 * Broadcasts without extras or with an empty string are ignored.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;

final class FishSaleActionReceiver extends BroadcastReceiver{

    FishSaleActionReceiver(
            final FishSale sale
    ) {
        super();
        this.sale = sale;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final Bundle extras;

        extras = intent.getExtras();

        if (extras != null &&
                extras.getString(BroadcastActions.serverMessageAction).length() > 0) {
            sale.handleMessage(extras.getString(BroadcastActions.serverMessageAction));
        }
    }

	final FishSale sale;
}
