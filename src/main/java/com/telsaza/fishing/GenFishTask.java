/*
 * Runs once on a timer: it cancels the thread's timer, turns the cursor position into a map cell,
 * and broadcasts a "genfish/<depth>/<first>/<second>" command.
 */
package com.telsaza.fishing;

import com.telsaza.util.BroadcastActions;

import java.util.TimerTask;

final class GenFishTask extends TimerTask
{
	final FishingThread thread;
	 
	GenFishTask(FishingThread thread)
	{
		this.thread = thread;
	}
	

	@Override
	public final void run()
	{
		// Timer-> release resources
		if(thread.timer != null)
		{
			try{
			// Timer.cancel lets this running task finish, and any exception is ignored so the
			// command is still sent.
			thread.timer.cancel();
			} catch (Exception e) {}
		}
		
		com.telsaza.util.Pair mapCoords = thread.toMapCell(thread.cursorX, thread.cursorY);
		StringBuilder command = new StringBuilder("genfish/");
		if(thread.tackleMode == Mode.DONKA)
		{
			// DONKA sends the cell's depth from depthMap, indexed [first][second]; the Pair values
			// must be Integers or the casts throw.
			command.append(String.valueOf(thread.depthMap[((Integer) mapCoords.first).intValue()][((Integer) mapCoords.second).intValue()]));
		}
		if(thread.tackleMode == Mode.POPL)
		{
			// POPL sends the smaller of threshold and cell depth: threshold 3 over depth 5 gives
			// 3. Other modes append nothing, giving "genfish//first/second".
			int floatDepth = thread.threshold > thread.depthMap[((Integer) mapCoords.first).intValue()][((Integer) mapCoords.second).intValue()] ? thread.depthMap[((Integer) mapCoords.first).intValue()][((Integer) mapCoords.second).intValue()] : thread.threshold;
			command.append(String.valueOf(floatDepth));
		}
		command.append("/").append(String.valueOf(mapCoords.first)).append("/").append(String.valueOf(mapCoords.second));
		BroadcastActions.sendMessage(thread.context, command.toString());
	}

}
