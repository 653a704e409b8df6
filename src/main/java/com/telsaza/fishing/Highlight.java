/*
 * Draws one static bitmap at (10,10) with a dark green outline behind it; the paint is made once
 * and reused.
 */
package com.telsaza.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.telsaza.main.GameApplication;
import com.telsaza.main.R;

public final class Highlight
{
	private static Paint paint;
	private static Bitmap bitmap;
	
	static {
		paint = new Paint();		
	}
	
	public static synchronized void clear()
	{
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	public static synchronized void setBitmap(Bitmap image)
	{
		bitmap = image;
		paint.setStyle(Paint.Style.STROKE);
		// This reads the color through GameApplication.appContext, so that context must be set
		// before the first call.
		paint.setColor(GameApplication.appContext.getResources().getColor(R.color.darkgreen));
		
	}
	
	public static synchronized void draw(Canvas canvas){
		if(bitmap != null)
		{
			// The stroke is 5 px on canvases narrower than 360 px and 10 px otherwise; the outline
			// is drawn first so the bitmap covers its inner half.
			paint.setStrokeWidth(canvas.getWidth() < 360 ? 5: 10);			
			canvas.drawRect(new Rect(10, 10 , 10 + bitmap.getWidth(), 10 + bitmap.getHeight()), paint);
			canvas.drawBitmap(bitmap, 10, 10, null);
		}
	}

}
