/*
 * Asks before wiping personal records: each click builds an alert whose single positive button is
 * a ClearRecordsConfirmListener holding this listener, and that listener does the reset.
 */
package com.telsaza.main;

import android.app.AlertDialog;
import android.view.View;

final class ClearRecordsClickListener implements View.OnClickListener
{
	/**
	 * Records screen whose context builds the dialog and which the confirm step later reloads.
	 */
	final NewsPaperMyrecords newsPaper;
	
	ClearRecordsClickListener(NewsPaperMyrecords newsPaper){
		this.newsPaper=newsPaper;
	}

	@Override
	public final void onClick(View v) 
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(newsPaper.context);
		builder.setPositiveButton("ДА", new ClearRecordsConfirmListener(this));
		
		AlertDialog alert = builder.create();
		
		alert.setTitle("Вы действительно хотите очисть личные рекорды?");
		alert.show();
    }
}
