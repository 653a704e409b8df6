/*
 * Keeps the live ripples in a static list, adds new ones only when the circle animation preference
 * is on, and on each draw advances them and drops the expired ones.
 */
package com.telsaza.fishing;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.telsaza.main.GamePrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RippleManager
{
	private static List ripples = new ArrayList();

	public static synchronized void clear()
	{
		ripples = new ArrayList();
	}
	
	public static synchronized void spawn(int x, int y)
	{
		if (GamePrefs.circleAnimationEnabled)
			ripples.add(new Ripple(x,y));
	}
	
	public static synchronized void drawRipples(Canvas canvas)
	{
		boolean expired = false;
		if (ripples.size() == 0)
			return;
		List nRipples = new ArrayList();
		for(Iterator iterator = ripples.iterator() ;iterator.hasNext();)
		{
			Ripple ripple = (Ripple) iterator.next();
			// A ripple is drawn while its age is at most 50. Starting at 6 and growing by 3, it is
			// drawn at ages 6 to 48 (15 frames) and is dropped once it reaches 51.
			if (ripple != null && !(ripple.age>ripple.maxAge)){
				nRipples.add(ripple);
				if (ripple.age>ripple.maxAge)
					expired = true;
				if (!expired){
					int radiusX = ripple.age / 2;
					int radiusY = ripple.age / 4;					
					// 205 minus 4 per age unit: age 6 gives 181 and age 48 gives 13, so alpha
					// stays positive.
					ripple.paint.setAlpha(205 - (ripple.fadeStep*ripple.age));
					// The horizontal radius is twice the vertical one, so the ellipse is flattened
					// 2:1.
					canvas.drawOval(new RectF(ripple.x - radiusX, ripple.y - radiusY, ripple.x + radiusX, ripple.y + radiusY), ripple.paint);
					ripple.age = ripple.age + 3;
				};
			}					
		}
		// The rebuilt list replaces the old one, so expired ripples are released.
		ripples = nRipples;

	}
}
