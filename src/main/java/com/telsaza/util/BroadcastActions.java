package com.telsaza.util;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Action names are random UUIDs made once per process, so they match only receivers registered
 * within the same run.
 */
public final class BroadcastActions
{
	public static final String messageAction;

	public static final String statusAction;
	
	public static final String firstAction;

	public static final String crashAction;

	public static final String pokeAction;
	
	public static final String thirdAction;


	
	static
	{
		messageAction = UUID.randomUUID().toString();

		statusAction = UUID.randomUUID().toString();

		firstAction = UUID.randomUUID().toString();			
		
		crashAction = UUID.randomUUID().toString();
		
		pokeAction = UUID.randomUUID().toString();		
		
		thirdAction = UUID.randomUUID().toString();
		
	}
	
	/**
	 * The action string is used both as the intent action and as the extra key, so receivers read
	 * the value under that same string.
	 */
	public static void sendMessage( Context aContext, String aValueName )
	{

		Intent intent = new Intent(messageAction);
		intent.putExtra(messageAction, aValueName );
		aContext.sendBroadcast(intent);		
	}
	
	
	public static void sendCrash( Context aContext, String aValue )
	{
		Intent intent = new Intent( crashAction );
		intent.putExtra( crashAction, aValue );
		aContext.sendBroadcast(intent);		
	}
	
	public static void sendPoke( Context aContext, String aValue )
	{
		Intent intent = new Intent(pokeAction);
		intent.putExtra(pokeAction, aValue );
		aContext.sendBroadcast(intent);		

	}	
	
	public static void sendFirst( Context aContext, String aValue )
	{
		Intent intent = new Intent(firstAction);
		intent.putExtra(firstAction, aValue );
		aContext.sendBroadcast(intent);		
	}		

}
