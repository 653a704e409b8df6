/*
 * Passes touches on the location view to gameThread as down, drag and up events; on release it
 * also treats a short press on the marker or the bobber as a tap.
 */
package com.telsaza.main;

import android.view.MotionEvent;
import android.view.View;

import com.telsaza.fishing.Bobber;
import com.telsaza.fishing.Marker;

final class LocationTouchListener implements View.OnTouchListener
{	
	LocationTouchListener(Location location){
		this.location=location;
	}

	final Location location; 
	
	@Override
    public final boolean onTouch(View v, MotionEvent event) 
    {
        if(event.getAction()==MotionEvent.ACTION_DOWN)
           location.gameThread.onTouchDown(event.getX(), event.getY());
        else if(event.getAction()==MotionEvent.ACTION_MOVE)
        	location.gameThread.onTouchDrag(event.getX(), event.getY());
        else if(event.getAction()==MotionEvent.ACTION_UP){
        	// The press length in milliseconds, eventTime minus downTime, goes to gameThread with
        	// the up event and is compared with GamePrefs.tapTimeout below.
        	location.gameThread.onTouchUp(event.getX(), event.getY(), event.getEventTime()-event.getDownTime() );
        	
			//короткий клик по маркеру открывает диалог отправки сообщений
		    if(event.getEventTime()-event.getDownTime()<GamePrefs.tapTimeout){
		    	if(Marker.contains((int)event.getX(), (int)event.getY()))
		    		location.showChat();
		    }
		    
		    //короткий клик по поплаву открывает меню
		    if(event.getEventTime()-event.getDownTime()<GamePrefs.tapTimeout){
		    	// The two checks are independent, so a short tap inside both the marker and the
		    	// bobber opens the chat and also shows the next alternate dialog before
		    	// Bobber.dropOne.
		    	if(Bobber.contains((int)event.getX(), (int)event.getY())){
		    		location.dialogQueue.showNextAltDialog();
		    		Bobber.dropOne();
		    	}
		    }
        }
        // Returning true consumes every event, which keeps the move and up events of the gesture
        // coming to this listener.
        return true;
    }
}
