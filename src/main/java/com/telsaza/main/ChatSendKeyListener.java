/*
 * Sends the chat box text when Enter is released and the chatSendOnEnter preference is on. The
 * text is cleaned first, then sent as a local message, or, when a single player is chosen, as a
 * private message that is also echoed into the chat list.
 */
package com.telsaza.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;

final class ChatSendKeyListener implements View.OnKeyListener {
	final Location location;
	
	ChatSendKeyListener(Location location) {
		this.location = location;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if((GamePrefs.chatSendOnEnter) && (keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
			TextView textView = (TextView)location.chatDialog.findViewById(R.id.chat_textview);
			// An empty box returns false, so the Enter key falls through to default handling.
			if (textView.getText().length() == 0) {
				return false;
			} else {
				String message = textView.getText().toString();
				// Backslash, line breaks, '#' and '/' become spaces because '/' separates fields
				// of the outgoing command. For example, "hi/you" is sent as "sayloc/hi you".
				message = message.replace('\\', ' ');
				message = message.replace('\n', ' ');
				message = message.replace('\r', ' ');
				message = message.replace('#', ' ');
				message = message.replace('/', ' ');
				message = message.trim();
				if ("всем".equals(location.selectedUser)) {
					BroadcastActions.sendMessage(location.context, "sayloc/" + message);
					textView.setText("");
				} else {
					BroadcastActions.sendMessage(location.context, "sayto/" + location.selectedUser + "/" + message);
					location.chatAdapter.addColored("ЛИЧНОЕ СООБЩЕНИЕ для " + location.selectedUser + ":" + message, 2);
					textView.setText("");
				}
				return true;
	        }
		} else {
			return false;
	    }
	}
}
