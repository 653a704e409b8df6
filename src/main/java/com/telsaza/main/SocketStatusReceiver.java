/*
 * Disconnects the socket service on every broadcast it receives. The reason comes from the
 * disconnect extra only when extras exist, that extra is non-null and a socket is open; otherwise
 * "-" is passed.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;

final class SocketStatusReceiver extends BroadcastReceiver {

    final SocketService service;

    SocketStatusReceiver(SocketService socketService)
    {
        service = socketService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if ((bundle != null) &&
                (bundle.getString(BroadcastActions.disconnectAction) != null) &&
                (service.socket != null))
        {
            service.disconnect(bundle.getString(BroadcastActions.disconnectAction));
        }
        else
        {
            service.disconnect("-");
        }
    }
}
