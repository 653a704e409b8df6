/*
 * Shows an icon with a counter near the top-right of the canvas; the icon drops in, settles, then
 * rocks side to side. All state is static and every method locks the class. launch starts the
 * animation, animate advances it one tick per call, and draw renders it and stores the position
 * that contains later tests against.
 */
package com.telsaza.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class Bobber
{
	private static boolean paused = false;
	private static Bitmap image;
	private static float angle;
	private static float speed;
	private static int count = 0;
	private static float offsetY;
	private static float bounceStep;
	private static int pauseTicks;
	private static boolean rising;
	private static float bounceCount;
	private static int drawX;
	private static int drawY;
		
	/**
	 * Restarts the drop-in and lowers the counter by one. At a count of 1 or less it calls reset
	 * instead, which recycles the image, so nothing is drawn afterwards.
	 */
	public synchronized static void dropOne()
	{
		if (image != null) {
			angle = 0;
			speed = 5;
			offsetY = -image.getHeight();
			bounceStep = image.getHeight() / 2;
			pauseTicks = 0;
			bounceCount = 0f;
			rising = true;
			if (count>1)
			{
				count= count-1;
			}
			else reset();
		}
	}
	
	public synchronized static void launch(Bitmap image)
	{
		if (image != null) {
			// Only the first bitmap is kept until reset. Later calls still restart the animation
			// from the passed bitmap's height and raise the count, which stops at 99.
			if (Bobber.image == null) {
				Bobber.image = image;
			}
			angle = 0;
			speed = 5;
			offsetY = (-image.getHeight());
			bounceStep = image.getHeight() / 2;
			pauseTicks = 0;
			bounceCount = 0f;
			rising = true;
			if (count<99){
				count++;
			}
		}
	}
	
	public synchronized static void draw(Canvas canvas)
	{
		if(image != null){
			// The height is used for the horizontal position too, so the icon is placed as if
			// square; it sits one and a half heights plus 16 px from the top.
			drawX = canvas.getWidth()-image.getHeight()/2 -8;
			drawY = image.getHeight()+image.getHeight()/2+16;
			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.setRotate(angle, image.getHeight()/2, image.getHeight()/2);
			Bitmap bobber = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
			canvas.drawBitmap(bobber, drawX-bobber.getHeight() / 2, drawY - bobber.getHeight() / 2 + offsetY, null);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(canvas.getWidth() < 360 ? 10:20);
			paint.setShadowLayer(1, 1, 3, Color.BLACK);
			// The count is centred on the icon's left edge, just below its bottom.
			canvas.drawText(String.valueOf(count),  (drawX-(image.getHeight()/2))-paint.measureText(String.valueOf(count))/2, drawY+(image.getHeight()/2)+offsetY+paint.descent(), paint);
		}
	}
	public  synchronized static boolean contains(int x, int y)
	{
		if(image != null){
		// This relies on the drawX and drawY stored by the last draw, which stay 0 until then. The
		// box is the unrotated image shifted by offsetY.
		int bobberX =  drawX-image.getHeight() / 2;
		int bobberY =  drawY - image.getHeight() / 2;
		return (x >= bobberX && x <= bobberX + image.getWidth() && y >= bobberY+offsetY && y <= bobberY + offsetY + image.getHeight());}
		else return false;
	}	
	public synchronized static void animate()
	{
		if(image != null){
			// In the drop phase, offsetY climbs from minus the height by a step that halves each
			// tick, with a floor of 0.8. For a 64 px image it goes -32, -16, -8, -4, -2, -1, -0.2,
			// then 0.6, which is clamped to 0.
			if (offsetY < 0) {
				offsetY = offsetY + bounceStep;
				if (offsetY > 0)
					offsetY = 0;
				bounceStep = bounceStep * 0.5f;
				if (bounceStep < 0.8)
					bounceStep = 0.8f;
			} else {
				if (pauseTicks < 50)
					pauseTicks++;
				else {
					// After 50 idle ticks the angle rocks 0, 2, 4, 2, 0, -2, -4 and so on,
					// counting each turn. Steps of 2 keep the float exact, so the comparison with
					// 0 holds. Once six turns are counted and the angle is back at 0, the idle
					// pause starts over.
					if (bounceCount > 5 && angle == 0) {
						pauseTicks = 0;
						bounceCount = 0;
						rising = true;
					} else if (rising) {
						angle = angle + 2;
						if (angle > 2) {
							rising = false;
							bounceCount = bounceCount + 1;
						}
					} else {
						angle = angle - 2;
						if (angle < -2) {
							rising = true;
							bounceCount = bounceCount + 1;
						}
					}
				}
			}
		}
	}
	public synchronized static void reset()
	{
		if (image != null) {
			image.recycle();
			image = null;
		}
		count=0;
	}

}
