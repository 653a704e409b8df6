/*
 * Loads the raw mappoint resource off the UI thread and turns it into map points: onPreExecute
 * shows a progress dialog, doInBackground reads the text, and onPostExecute splits it on commas,
 * hands the list to map.createPoints and dismisses the dialog.
 */
package com.telsaza.main;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

final class MapPointsLoader extends AsyncTask<Object, Object, Object> 
{
	final Map map;
	/**
	 * Set in onPreExecute and dismissed in onPostExecute, both of which run on the UI thread.
	 */
	ProgressDialog progressDialog;

	MapPointsLoader(Map map){
		this.map=map;
	}

	/**
	 * Returns the whole resource as one string with its line breaks folded: "a\r\nb" becomes
	 * "a--b" and then "ab", while a lone "\n" leaves a single "-".
	 */
	private String readMapPoints() 
	{
        InputStream is = map.context.getResources().openRawResource(R.raw.mappoint);
        StringBuffer buffer = null;
        try {
            if (is != null) {
            	InputStreamReader reader = new InputStreamReader(is, "UTF-8");
                buffer = new StringBuffer();
                
                int ch;
                // Reads one UTF-8 character at a time until read returns -1 at the end of the
                // stream.
                while ((ch = reader.read()) > -1) {
                    buffer.append((char) ch);
                }
                reader.close();
                is.close();
            }
            else
            	throw new Exception("File Does Not Exis");
        }
        catch (Exception e) {
            System.out.println(e);
        }
        //заменяем все символы переноса строки на прочерки и убираем парные прочерки
        return buffer.toString().replace('\r','-').replace('\n','-').replaceAll("--","");
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
    	return readMapPoints();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String text=(String)result;
	    // Each comma-separated piece becomes one list entry; split drops trailing empty pieces, so
	    // a trailing comma adds no entry.
	    map.createPoints(Arrays.asList ( text.split("\\,") ));
	    
		if (progressDialog!=null) {
		    progressDialog.dismiss();
		}
		super.onPostExecute(text);
	}
	
	protected final void onPreExecute() {
	    progressDialog = ProgressDialog.show(map.context, "Ждите", "Загрузка..");
	    super.onPreExecute();
	}
}
