/*
 * Scrolls up to two single-line banners right to left across the top of the canvas. Each draw
 * moves each text 2 px left. Once a text has fully left the screen, it is cleared and its start x
 * goes back to 160. Setting a text restarts its scroll.
 */
package com.telsaza.fishing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public final class Ticker
{
	private static String topText = "";
	private static String bottomText = "";
	private static float topX = 160f;
	private static float bottomX = 160f;

	public static synchronized void clearTexts()
	{
		topText = "";
		bottomText = "";
	}

	public static synchronized void draw(Canvas canvas)
	{
		// When both texts are empty, nothing is allocated or drawn.
		if (topText.length() > 0 || bottomText.length() > 0)
		{

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(canvas.getWidth() < 360 ? 10 : 20);
			paint.setAlpha(150);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.LEFT);

			if (topText.length() > 0)
			{
				Rect bounds = new Rect();
				paint.getTextBounds(topText, 0, topText.length(), bounds);
				// For a text 14 px high, the red band spans y 41 to 61, with the text baseline
				// just above 58.
				int y_pos = 10 + bounds.height() + 20;
				paint.setColor(Color.RED);
				// setColor also sets alpha from the opaque color, so the translucency has to be
				// applied again after it.
				paint.setAlpha(150);

				canvas.drawRect(0, y_pos - 3, canvas.getWidth(), y_pos + bounds.height() + 3, paint);
				paint.setColor(Color.WHITE);
				canvas.drawText(topText, topX, y_pos + bounds.height() - paint.descent(), paint);
				topX = topX - 2;
				if (topX < 0 - paint.measureText(topText))
				{
					topText = "";
					topX = 160f;
				}
			}
			if (bottomText.length() > 0)
			{
				Rect bounds = new Rect();
				paint.getTextBounds(bottomText, 0, bottomText.length(), bounds);
				// For a text 14 px high, the black band spans y 17 to 37.
				int y_pos = 10 + bounds.height() + 10;
				paint.setColor(Color.BLACK);
				paint.setAlpha(150);
				canvas.drawRect(0, 10 + 7, canvas.getWidth(), y_pos + 3, paint);
				paint.setColor(Color.WHITE);
				paint.setAlpha(200);
				canvas.drawText(bottomText, bottomX, y_pos - paint.descent(), paint);
				bottomX = bottomX - 2;
				if (bottomX < 0 - paint.measureText(bottomText))
				{
					bottomText = "";
					bottomX = 160f;
				}
			}
		}
	}

	public static synchronized void setTopText(String text)
	{
		// drawText draws one line, so line breaks become spaces; a null text throws here.
		topText = text.replace('\n', ' ').replace('\r',' ');
		topX = 160;
	}

	public static synchronized void setBottomText(String text)
	{
		bottomText = text.replace('\n', ' ').replace('\r',' ');
		bottomX = 160;
	}

}
