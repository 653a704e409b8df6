/*
 * Keeps the Location screen it was built with and, on every tap, first shows that screen's loading
 * dialog, then sends the plain "near" message through the screen's context.
 */
package com.telsaza.main;

import android.view.View;

import com.telsaza.util.BroadcastActions;

/**
 * The chat's user button: shows the loading dialog and asks the server for the players nearby.
 * The "near/..." reply fills the recipient list and closes the dialog.
 */
final class ChatUserClickListener implements View.OnClickListener {
    final Location screen;

    ChatUserClickListener(Location screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(final View v) {
        screen.showLoading("Обновление");
        BroadcastActions.sendMessage(screen.context, "near");
    }
}
