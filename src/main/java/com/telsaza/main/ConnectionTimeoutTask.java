/*
 * Runs on the Timer thread when the timeout fires. It broadcasts a disconnect with a timeout
 * message, then hides the shop's progress indicator.
 */
package com.telsaza.main;

import java.util.TimerTask;

import com.telsaza.util.BroadcastActions;

final class ConnectionTimeoutTask extends TimerTask {

    final RealShop shop;
    ConnectionTimeoutTask(RealShop realShop){
        shop = realShop;
    }

    @Override
    public final void run()
    {
        BroadcastActions.sendDisconnect(shop.context, "Соединение потеряно, превышен таймаут");
        shop.hideProgress();
    }
}
