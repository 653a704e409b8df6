/*
 * Sends string payloads as app broadcasts, each kind under its own action name. The action names
 * are random UUIDs created once when the class loads, so they change on every process start and
 * receivers must register using these fields rather than fixed strings.
 */
package com.telsaza.util;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class BroadcastActions
{
	public static final String messageAction;

	public static final String connectAction;
	
	public static final String errorAction;

	public static final String disconnectAction;

	public static final String serverMessageAction;
	
	public static final String tickAction;


	
	static
	{
		messageAction = UUID.randomUUID().toString();

		connectAction = UUID.randomUUID().toString();

		errorAction = UUID.randomUUID().toString();			
		
		disconnectAction = UUID.randomUUID().toString();
		
		serverMessageAction = UUID.randomUUID().toString();		
		
		tickAction = UUID.randomUUID().toString();
		
	}
	
	public static void sendMessage( Context aContext, String aCommand )
	{

		Intent intent = new Intent(messageAction);
		// The payload is stored under an extra whose key is the action string itself, so receivers
		// read it back with the same field.
		intent.putExtra(messageAction, aCommand );
		aContext.sendBroadcast(intent);		
	}
	
	
	public static void sendDisconnect( Context aContext, String aValue )
	{
		Intent intent = new Intent( disconnectAction );
		intent.putExtra( disconnectAction, aValue );
		aContext.sendBroadcast(intent);		
	}
	
	public static void sendServerMessage( Context aContext, String aValue )
	{
		Intent intent = new Intent(serverMessageAction);
		intent.putExtra(serverMessageAction, aValue );
		aContext.sendBroadcast(intent);		

	}	
	
	public static void sendError( Context aContext, String aValue )
	{
		Intent intent = new Intent(errorAction);
		intent.putExtra(errorAction, aValue );
		aContext.sendBroadcast(intent);		
	}		

}
