/*
 * Shows a toast that uses the app's custom toast layout, with aMessage written into its toast_text
 * view and aLength passed straight through as the Toast duration.
 */
package com.telsaza.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telsaza.main.R;

public final class ToastHelper
{
	public static void showToast( Context context, String aMessage, int aLength )
	{
		View layout =
				LayoutInflater.from(context)
					.inflate( R.layout.toast, null );
		TextView tv = (TextView)layout.findViewById(R.id.toast_text);
		tv.setText( aMessage );
		Toast toast = new Toast( context );
		toast.setView( layout );
		toast.setDuration( aLength );
		toast.show();
	}
}
