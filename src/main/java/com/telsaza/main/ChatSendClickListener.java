/*
 * Send button of the baza chat dialog. It reads chat_textview, replaces characters that would
 * break the slash-separated command, and sends either sayloc to everyone or sayto to
 * screen.selectedRecipient.
 */
package com.telsaza.main;

import android.view.View;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;

final class ChatSendClickListener implements View.OnClickListener {
    final baza screen;

    ChatSendClickListener(baza screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(final View v) {
        final TextView txtview =
                (TextView) screen.chatDialog.findViewById(R.id.chat_textview);
        // An empty field sends nothing; text made only of spaces still passes this check and goes
        // out trimmed to empty.
        if (txtview.getText().length() != 0) {
            // "hi/there" is sent as "hi there", so the text cannot add a field to the sayto
            // message.
            String textToSend = txtview.getText().toString()
                    .replace('\\', ' ').replace('\n', ' ').replace('\r', ' ')
                    .replace('#', ' ').replace('/', ' ').trim();
            if ("всем".equals(screen.selectedRecipient)) {
                BroadcastActions.sendMessage(screen.context, "sayloc/" + textToSend);
                txtview.setText("");
            } else {
                BroadcastActions.sendMessage(screen.context,
                        "sayto/" + screen.selectedRecipient + "/" + textToSend);
                // Only the private branch echoes the text into chatAdapter, with color code 2.
                final String msgToLocalChat =
                        "ЛИЧНОЕ СООБЩЕНИЕ для " + screen.selectedRecipient + ":" + textToSend;
                screen.chatAdapter.addColored(msgToLocalChat, 2);
                // The field is cleared in both branches only after sending.
                txtview.setText("");
            }
        }
    }
}
