/*
 * AsyncTask whose background step returns null at once, so its work happens on the UI thread.
 * onPreExecute shows a progress dialog, and onPostExecute fills the shop's item list, shows item
 * info, and dismisses that dialog.
 */
package com.telsaza.main;

import android.app.ProgressDialog;
import android.os.AsyncTask;


final class ShopFinishTask extends AsyncTask<String, Void, String> {
	
	final FishShop shop;
	ProgressDialog dialog;
	
	ShopFinishTask(FishShop parent) {
		this.shop = parent;
	}
	
	@Override
	protected final String doInBackground(String... params) {
		return null;
	}
    
    @Override
    protected final void onPostExecute(final String value) {
        shop.populateItemList();
        shop.showItemInfo();
    	if (dialog != null) dialog.dismiss();
    	super.onPostExecute(value);
    }
    
    @Override
    protected final void onPreExecute() {
    	dialog = ProgressDialog.show(shop.context, "Ждите..", "Загрузка..");
    	super.onPreExecute();
    }
	
}
