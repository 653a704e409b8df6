/*
 * Holds a 0 to 100 level that decays over time and is raised by applying queued entries, and draws
 * it as a clipped fill bitmap over a frame bitmap. All methods lock the class, so the list and
 * level are updated atomically per call.
 */
package com.telsaza.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class Gauge
{
	private static float level = 20;
	private static Bitmap frameBitmap;
	private static Bitmap fillBitmap;
	private static List<String> entries = new ArrayList<String>();
	
	
	public static synchronized float getLevel()
	{
		return level;
	}
	public static synchronized void setLevel(float value)
	{
		// Clamps to 0..100, so setLevel(120) stores 100.
		level = value;
		if (level > 100)
			level = 100;
		if (level < 0)
			level = 0;
	}

	public static synchronized void applyEntry(int index)
	{
		if(entries.size() > index)	{
			String entry = entries.get(index);
			// Entries are "text#delta". A missing '#' or a non-integer delta throws, and the entry
			// is not removed. Example: level 90 with "x#15" gives 105, which is capped to 100.
			int delta = Integer.parseInt(entry.split("\\#") [1]);
			float newLevel = level + delta;
			level = (newLevel > 100) ? 100 : newLevel;  
			// Removing the entry means it is applied only once, but later indices shift down by
			// one.
			entries.remove(index);
		}			
	}

	public static synchronized void setBitmaps(Bitmap fill, Bitmap frame)
	{
		fillBitmap = fill;
		frameBitmap = frame;
	}

	public static synchronized void draw(Canvas canvas)
	{
		if(frameBitmap != null && fillBitmap != null)
		{
			// 1.33 px per level point, so a full gauge is 133 px wide unless the frame bitmap is
			// narrower.
			float barLength = level*1.33f;
			if(barLength > frameBitmap.getWidth())
				barLength = frameBitmap.getWidth();
			if(barLength < 0)
				barLength = 0f;							
			canvas.drawBitmap(frameBitmap, 100f + 10f, 490f + 10f, null);
			// The clip is scoped between save and restore, so later drawing on the canvas is not
			// cropped.
			canvas.save();
			canvas.clipRect(new RectF(110f, 500f, 110f + barLength, 541f));
			canvas.drawBitmap(fillBitmap, 100f + 10f, 490f + 10f, null);
			canvas.restore();
		}
	}
	
	public static synchronized void addEntry(String entry)
	{
		// Entries beyond the tenth are dropped without notice.
		if (entries.size()<10)
			entries.add(entry);
	}
	
	public static synchronized void setEntries(List<String> newEntries)
	{
			// The caller's list becomes the live list, so later adds and removes change it too;
			// getEntries likewise hands out the live list.
			entries = newEntries;			
	}
	
	public static synchronized int getEntryCount()
	{
		return entries.size();
	}

	public static synchronized List<String> getEntries()
	{
		return entries;
	}
	public static synchronized void decay()
	{
		// Lowers the level by 0.15 per call, so a full gauge empties after about 667 calls.
		level = level-0.15f;
		if(level < 0)
			level= 0;
	}
	public static synchronized void recycle()
	{
		if (frameBitmap != null)
		{
			frameBitmap.recycle();
			frameBitmap = null;
		}
		if (fillBitmap != null)
		{
			fillBitmap.recycle();
			fillBitmap = null;
		}
	}
}
