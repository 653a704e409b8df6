package com.telsaza.main;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * The background step does nothing. The dialog is shown before it and populateStockList runs
 * after it, both on the UI thread.
 */
final class FishSaleLoadTask extends AsyncTask<Object, Integer, String>{
	private final FishSale sale;
	ProgressDialog progressDialog;
	FishSaleLoadTask(FishSale sale) {
		this.sale = sale;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(sale.context, "Ждите..", "Загрузка..");
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (this.progressDialog != null)
			this.progressDialog.dismiss();
		
		sale.populateStockList();
		
		super.onPostExecute(result);
	}
}
