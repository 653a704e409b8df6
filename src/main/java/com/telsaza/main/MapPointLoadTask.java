/*
 * Loads the bundled mappoint raw resource off the UI thread and hands its text to the shop as
 * comma-split rows. onPreExecute shows a progress dialog, and doInBackground reads and flattens
 * the text. onPostExecute, back on the UI thread, fills shop.putevkaRows, redraws the list and the
 * remaining time, and closes the dialog.
 */
package com.telsaza.main;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.telsaza.util.StringSplitter;

import java.io.InputStream;
import java.io.InputStreamReader;

final class MapPointLoadTask extends AsyncTask {

    final PutevkaShop shop;
    ProgressDialog progressDialog;
    MapPointLoadTask(PutevkaShop shop)
    {
        super();
        this.shop = shop;
    }

    /**
     * Reads the whole resource as UTF-8 one char at a time, turns every CR and LF into '-', and
     * then deletes each '--' pair. Example: 'a,b\r\nc' becomes 'a,b--c' and then 'a,bc', so the
     * lines join with no separator.
     */
    private String readMapText() {
        InputStream inputStream = shop.context.getResources().openRawResource(R.raw.mappoint);

        StringBuffer buffer = null;
        try {
            if (inputStream != null) {
                InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
                buffer = new StringBuffer();

                int c;
                while ((c = reader.read()) >= 0) {

                    buffer.append((char) c);

                }

                reader.close();
                inputStream.close();
            } else {
                throw new Exception("File Does Not Exis");
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        String allLines = buffer.toString();
        allLines = allLines.replace('\r', '-');
        allLines = allLines.replace('\n', '-');
        allLines = allLines.replaceAll("--","");
        return allLines;
    }

    @Override
    protected final Object doInBackground(Object[] params) {

      return readMapText();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String sResult = (String) result;

        // putevkaRows must be set before showPutevkaList reads the shop's rows.
        shop.putevkaRows = StringSplitter.split(sResult,",",-1);
        PutevkaShop.showPutevkaList(shop);
        shop.showRemainingTime();
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        super.onPostExecute(sResult);
    }

    @Override
    protected final void onPreExecute() {

        progressDialog = ProgressDialog.show(shop.context, "Ждите", "Загрузка..");

        super.onPreExecute();
    }
}
