/*
 * Relays outgoing text from a broadcast to the socket service. The message extra is sent only when
 * it is present and a socket exists; otherwise the broadcast is dropped without notice.
 */
package com.telsaza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsaza.util.BroadcastActions;

final class SocketMessageReceiver extends BroadcastReceiver {

    final SocketService service;

    SocketMessageReceiver(SocketService socketService)
    {
        service = socketService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if ((bundle != null) &&
                (bundle.getString(BroadcastActions.messageAction) != null) &&
                (service.socket != null))
        {
            service.send(bundle.getString(BroadcastActions.messageAction));
        }
    }
}
