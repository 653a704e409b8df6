/*
 * One expanding, fading ellipse centred on a tap point; RippleManager grows and draws it.
 */
package com.telsaza.fishing;

import android.graphics.Color;
import android.graphics.Paint;

public final class Ripple
{
	int x,y;
	Paint paint;
	int age, maxAge,fadeStep;
	
	public Ripple(int x, int y)
	{
		maxAge = 50;
		age = 6;		
		paint = new Paint();
		paint.setColor(Color.WHITE);
		this.paint.setStyle(Paint.Style.STROKE);
		this.x = x; this.y = y;
		// 200 / 50 gives a fade of 4 alpha per unit of age.
		fadeStep = 200/maxAge;
		paint.setAlpha(205);
	}	
}
