/*
 * Sends a kick command naming the player selected in chat, then dismisses the moderator panel held
 * in location.panelDialog. With the "всем" entry selected, it only toasts that no player is
 * chosen.
 */
package com.telsaza.main;

import android.view.View;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.ToastHelper;

final class KickClickListener implements View.OnClickListener {
	final PanelOpenListener owner;

	KickClickListener(PanelOpenListener owner) {
		this.owner = owner;
	}
	
	public final void onClick(View view) {
		if (owner.location.selectedUser.equals("всем")) {
			   ToastHelper.showToast(owner.location.context, "Не выбран игрок", 1000);
		} else {
			   BroadcastActions.sendMessage(owner.location.context, "kick/" + owner.location.selectedUser);
			    try {
					owner.location.panelDialog.dismiss();
					owner.location.panelDialog = null;
				} catch (Exception ignore){        	    	
				}
		}
	}
}
