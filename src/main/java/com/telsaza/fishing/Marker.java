/*
 * Shows the same dropping and rocking counter icon as Bobber, but at the very top-right corner and
 * with a disabled flag. While the flag is set, show does nothing. All state is static and every
 * method locks the class. disable also clears the image and count; enable only lifts the flag, so
 * a bitmap must be shown again.
 */
package com.telsaza.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class Marker {
	private static boolean disabled = false;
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

	public synchronized static void show(Bitmap image) {
		if(!disabled)
		{
			if (image != null) {
				// Only the first bitmap is kept until clear. Each call restarts the drop using the
				// passed bitmap's height and raises the count, which stops at 99.
				if (Marker.image == null) {
					Marker.image = image;
				}
				angle = 0;
				speed = 5;
				offsetY = (-image.getHeight());
				bounceStep = image.getHeight() / 2;
				pauseTicks = 0;
				bounceCount = 0f;
				rising = true;
				if (count < 99) {
					count++;
				}
			}
		}

	}

	public synchronized static void draw(Canvas canvas) {
		if (image != null) {
			drawX = canvas.getWidth() - image.getHeight() / 2 - 8;
			// Half a height plus 8 px from the top, while Bobber sits one height plus 8 px lower.
			drawY = image.getHeight() / 2 + 8 ;
			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.setTranslate(image.getHeight() / 2, image.getHeight() / 2);
			matrix.setRotate(angle);
			Bitmap marker = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
					image.getHeight(), matrix, true);
			canvas.drawBitmap(marker, drawX - marker.getHeight() / 2, drawY
					- marker.getHeight() / 2 + offsetY, null);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(canvas.getWidth() < 360 ? 10 : 20);
			paint.setShadowLayer(1, 1, 3, Color.BLACK);
			// The count is centred on the icon's left edge, just under its bottom.
			canvas.drawText(String.valueOf(count),
					(drawX - (image.getHeight() / 2))
							- paint.measureText(String.valueOf(count)) / 2,
					drawY + (image.getHeight() / 2) + offsetY + paint.descent(),
					paint);
		}
	}

	public synchronized static boolean contains(int x, int y) {
		if (image != null) {
			// This uses the position stored by the last draw (0 until then) and the unrotated
			// image size shifted by offsetY.
			int markerX = drawX - image.getHeight() / 2;
			int markerY = drawY - image.getHeight() / 2;
			return (x >= markerX && x <= markerX + image.getWidth() && y >= markerY + offsetY && y <= markerY
					+ offsetY + image.getHeight());
		}
		return false;
	}

	public synchronized static void animate() {
		if (image != null) {
			// offsetY rises from minus the height by a step that halves each tick, with a floor of
			// 0.8, until it is clamped to 0. A 64 px image lands in 8 ticks.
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
					// After a 50-tick pause the angle swings between 4 and -4 in steps of 2,
					// counting each turn. Back at 0 after six turns, the pause restarts.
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

	public synchronized static void clear() {
		if (image != null) {
			image.recycle();
			image = null;
		}
		count = 0;
	}

	public synchronized static void disable() {
		disabled = true;
		clear();
	 
	}

	public synchronized static void enable() {
		disabled = false;
	}

}
