/*
 * Sends a silence command for the player selected in the location chat: with "всем" selected it
 * only shows a 1000 ms toast, otherwise it sends "silence/<user>/<text>" and closes the panel
 * dialog.
 */
package com.telsaza.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

final class SilenceButtonListener implements View.OnClickListener
{
	final PanelOpenListener panel;
	
	SilenceButtonListener(PanelOpenListener panel) {
		this.panel=panel;
	}

	@Override
	public final void onClick(View v) {
		if(panel.location.selectedUser.equals("всем")){
			ToastHelper.showToast(panel.location.context, "Не выбран игрок", 1000);
		}
		else{
		    //указываем родителя лайаута
			LinearLayout panelRow =(LinearLayout)v.getParent().getParent();
		    	// The text comes from the apanel_timeklyap field of the row two parents above the
		    	// clicked button, so the button must stay exactly two levels below that row.
		    	BroadcastActions.sendMessage(panel.location.context, 
		    			"silence/"+panel.location.selectedUser+"/"+((TextView)panelRow.findViewById(R.id.apanel_timeklyap)).getText().toString());
		    	try{
		    		panel.location.panelDialog.dismiss();  panel.location.panelDialog=null;
		    	}
		    	catch(Exception ignored){}
		}
	}
}
