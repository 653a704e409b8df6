/*
 * Shows a waiting progress dialog, then shows the shop's item list on the UI thread and closes the
 * dialog. doInBackground returns null immediately, so the list appears as soon as AsyncTask
 * delivers the callbacks.
 */
package com.telsaza.main;

import android.app.ProgressDialog;
import android.os.AsyncTask;

public final class RealShopQueueTask extends AsyncTask {

    final RealShop shop;
    ProgressDialog progressDialog;
    public RealShopQueueTask(RealShop realShop)
    {
        super();
        shop = realShop;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        RealShop.showItemList(shop);
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        // super.onPreExecute is not called here; the progress dialog is kept so onPostExecute can
        // dismiss it.
        progressDialog = ProgressDialog.show(shop.context, "Ждите", "Ваша очередь на подходе..");
    }
}
