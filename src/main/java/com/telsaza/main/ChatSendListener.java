package com.telsaza.main;

import android.view.View;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;

/**
 * Sends chat text to everyone at the location or as a private message to the selected player.
 */
final class ChatSendListener implements View.OnClickListener
{
	ChatSendListener(Location location){
		this.location=location;
	}

	final Location location;
	
	@Override
	public final void onClick(View v) {
		//чтобы не отсылать пустые строки
		TextView tv = (TextView)location.chatDialog.findViewById(R.id.chat_textview);
		if(tv.getText().length()==0)return;
		//убираем комманды и переносы строк из отправляемой строки
		String mtext=tv.getText().toString().replace('\\', ' ').replace('\n', ' ').replace('\r', ' ').replace('#', ' ').replace('/', ' ').trim();
		//если выбраны всем - глобальный чат
		if("всем".equals(location.selectedUser)){
			// Slashes, backslashes, '#' and line breaks become spaces before trim, so "a/b\n" goes
			// out as "sayloc/a b".
			BroadcastActions.sendMessage(location.context, "sayloc/"+mtext);
			tv.setText("");
		}
		else{
			//отсылаем пм игроку и пишем себе в чат
			BroadcastActions.sendMessage(location.context, "sayto/"+location.selectedUser+"/"+mtext);
			// The private message is also echoed into the local chat with type 2.
			location.chatAdapter.addColored("ЛИЧНОЕ СООБЩЕНИЕ для "+location.selectedUser+":"+mtext, 2);
			tv.setText("");
		}
	}
}
