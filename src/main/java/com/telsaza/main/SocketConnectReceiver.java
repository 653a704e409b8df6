/*
 * Starts the socket service's reader whenever this receiver gets a broadcast, ignoring the
 * intent's contents.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SocketConnectReceiver extends BroadcastReceiver {

    final SocketService service;

    SocketConnectReceiver(SocketService socketService)
    {
        service = socketService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        service.startReader();
    }
}
