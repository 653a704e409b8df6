/*
 * When the positive button is pressed, resets the records in FishDatabase, then calls loadRecords
 * on the screen so that the list it shows matches the emptied store.
 */
package com.telsaza.main;

import android.content.DialogInterface;

import com.telsaza.util.FishDatabase;

final class ClearRecordsConfirmListener implements DialogInterface.OnClickListener
{
	final ClearRecordsClickListener clearListener;
	
	ClearRecordsConfirmListener(ClearRecordsClickListener clearListener){
		this.clearListener=clearListener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new FishDatabase(clearListener.newsPaper.context).resetRecords();
		//перезагружаем 
		clearListener.newsPaper.loadRecords();
		
	}
}
