/*
 * Loads bitmaps and UTF-8 text from the app's assets through a Context kept in a static field by
 * the constructor, so an instance must be built before either static method is used. On any
 * failure loadBitmap returns a blank 50x50 bitmap, and readAssetText appends a zero character to
 * the text read so far.
 */
package com.telsaza.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.io.InputStreamReader;

public final class AssetLoader 
{
	static Context appContext;
	
	public AssetLoader(Context context) 
	{
		appContext = context;
	}

	public static Bitmap loadBitmap( String aFileName )
	{
		AssetManager assetManager = appContext.getAssets();	
		Bitmap bitmap = null;

		try
		{
			// Example: "\images\Fish.PNG" becomes "images/fish.png"; the first character is always
			// dropped, so names are expected to start with a separator.
			String fileName = aFileName.replace("\\", "/").substring(1).toLowerCase();
			InputStream stream = assetManager.open(fileName);
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		}
		catch( Exception ex )
		{
			bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
		}

		return bitmap;
	}

	
	public static String readAssetText( String aFileName )
	{
		StringBuilder text = new StringBuilder("");
		AssetManager assetManager = appContext.getAssets();
		try
		{
			String fileName = aFileName.replace("\\", "/").substring(1).toLowerCase();
			InputStream stream = assetManager.open(fileName);
			InputStreamReader reader = new InputStreamReader(stream,"UTF-8");
			for (;;)
			{
				int ch = reader.read();
				if (ch<0)
				{
					reader.close();
					if (stream!=null)
						stream.close();
					break;
				}
				text.append((char)ch);
			}
		}
		catch(Exception e)
		{
			text.append((char)0);
		}
		return TextWrapper.wrap(text.toString(), 50);
	}
	
}
