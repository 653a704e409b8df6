/*
 * Keeps a shared in-game clock of weekday, hour and minute in static fields, with every accessor
 * synchronized so ticking and reading from different threads see consistent values. It starts at
 * day 1 at 06:00, and advanceTime moves it forward one minute.
 */
package com.telsaza.util;

public final class GameClock 
{
	private static short minute;
	private static short hour;		
	/**
	 * Day names are indexed 1 to 7 and slot 0 is an empty placeholder, so dayOfWeek must stay
	 * within 0..7 for the lookups.
	 */
	private static String[] shortDayNames = new String[] { "", "ПН", "ВТ", "СР", "ЧТ", "ПТ", "СБ", "ВС" };
	private static String[] dayNames = new String[] { "", "Понедельник", "Вторник", "Среда", "Четверг", "Пятница", "Суббота", "Воскресенье" };
	private static short dayOfWeek;

	static
	{
		minute = 0;
		hour = 6;
		dayOfWeek = 1;
	}
	
    public static synchronized int getHour()
    {
    	return hour;
    }

    public static synchronized void setHour( int aHour )
    {
    	hour = (short)aHour;
    }

    public static synchronized int getMinute()
    {
    	return minute;
    }

    public static synchronized void setMinute( int aMinute )
    {
    	minute = (short)aMinute;
    }
    
    public static synchronized String getShortDayName()
    {
    	return shortDayNames[dayOfWeek];
    }
    
    public static synchronized void setDayOfWeek( int aDayOfWeek )
    {
    	dayOfWeek = (short)aDayOfWeek;
    }

    public static synchronized String[] getDateTimeText()
    {
    	String[] output = new String[] { dayNames[dayOfWeek], "" };
    	if ( hour < 10 )
    	{
    		output[1] += "0" + hour;
    	}
    	else
    	{
    		output[1] += hour;
    	}
    	
    	output[1] += ":";
    	if ( minute < 10 )
    	{
    		output[1] += "0" + minute;
    	}
    	else
    	{
    		output[1] += minute;
    	}
    	return output;
    }
    
    public static synchronized void advanceTime()
    {
    	minute++;
    	if ( minute >= 60 )
    	{
    		minute = 0;
    		hour++;
    	}
    	// Runs after the minute rollover, so 23:59 becomes 00:00 of the next day, and day 7 wraps
    	// back to 1.
    	if ( hour >= 24 )
    	{
    		minute = 0;
    		hour = 0;
    		dayOfWeek++;
	    	if ( dayOfWeek >= 8 )
	    	{
	    		dayOfWeek = 1;
	    	}
    	}
    }
}
