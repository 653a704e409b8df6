/*
 * Sends the text of the baza chat dialog when Enter is released and GamePrefs.chatSendOnEnter is
 * on. It follows the same rules as ChatSendClickListener: a sayloc message when the recipient is
 * всем, or otherwise a sayto message to screen.selectedRecipient that is also echoed into the
 * local chat list.
 */
package com.telsaza.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;

final class ChatEnterKeyListener implements View.OnKeyListener {
    final baza screen;

    ChatEnterKeyListener(baza screen) {
        this.screen = screen;
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Only the key-up of Enter acts, so one press sends once rather than on both down and up.
        if (GamePrefs.chatSendOnEnter && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            final TextView txtview =
                    (TextView) screen.chatDialog.findViewById(R.id.chat_textview);
            if (txtview.getText().length() != 0) {
                // Backslash, line breaks, # and / become spaces before trimming, since / separates
                // the fields of the sayto message; "a/b" is sent as "a b".
                String textToSend = txtview.getText().toString()
                        .replace('\\', ' ').replace('\n', ' ').replace('\r', ' ')
                        .replace('#', ' ').replace('/', ' ').trim();
                // The всем entry sends to everyone; any other recipient name goes out as a private
                // message.
                if ("всем".equals(screen.selectedRecipient)) {
                    BroadcastActions.sendMessage(screen.context, "sayloc/" + textToSend);
                    txtview.setText("");
                } else {
                    BroadcastActions.sendMessage(screen.context,
                            "sayto/" + screen.selectedRecipient + "/" + textToSend);
                    final String msgToLocalChat = "ЛИЧНОЕ СООБЩЕНИЕ для " + screen.selectedRecipient
                            + ":" + textToSend;
                    // Only private messages are echoed locally, with color code 2.
                    screen.chatAdapter.addColored(msgToLocalChat, 2);
                    txtview.setText("");
                }
                return true;
            }
            // Empty text returns false, leaving the Enter key to the view.
            return false;
        }
        return false;
    }
}
