/*
 * Loads the shop description for FishShop. onPreExecute shows a progress dialog, and
 * doInBackground reads the raw shop resource off the UI thread. onPostExecute closes the dialog,
 * splits the text on "@" into shop.categoryItems, and starts ShopFinishTask, which shows its own
 * dialog. The two tasks therefore run one after the other.
 */
package com.telsaza.main;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.telsaza.util.StringSplitter;

import java.io.InputStream;
import java.io.InputStreamReader;


final class ShopLoadTask extends AsyncTask<String, Void, String> {
	
	final FishShop shop;
	ProgressDialog dialog;
	
	ShopLoadTask(FishShop parent) {
		this.shop = parent;
	}
	
	// Reads the raw shop resource and joins its lines into one string.
	private String loadShopText() {
		InputStream shopStream = shop.context.getResources().openRawResource(R.raw.shop);
		StringBuffer shopText = null;
		try {
			if (shopStream == null)
				throw new Exception("File Does Not Exis");
			InputStreamReader shopStreamReader = new InputStreamReader(shopStream, "UTF-8");
			shopText = new StringBuffer();
			// Characters are read one at a time until read returns a negative value at end of
			// stream.
			for (;;) {
				final int nextSymbol = shopStreamReader.read();
				if (nextSymbol < 0) break;
				shopText.append(((char) nextSymbol));
			}
			shopStreamReader.close();
			shopStream.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		// Line breaks become "-" and each "--" pair is removed. So "a\r\nb" turns into "ab", while
		// a lone "\n" leaves "a-b".
		return shopText.toString().replace('\r', '-').replace('\n', '-').replaceAll("--", "");
	}
	
	@Override
	protected final String doInBackground(String... params) {
		return loadShopText();
	}
    
    @Override
    protected final void onPostExecute(final String value) {
    	if (dialog != null) dialog.dismiss();
    	shop.categoryItems = StringSplitter.split(value, "@", -1);
    	// ShopFinishTask starts only after categoryItems is assigned, so its populateItemList call
    	// runs after the assignment.
    	new ShopFinishTask(shop).execute((String[]) null);
    	super.onPostExecute(value);
    }
    
    @Override
    protected final void onPreExecute() {
    	dialog = ProgressDialog.show(shop.context, "Ждите..", "Загрузка..");
    	super.onPreExecute();
    }
	
}
