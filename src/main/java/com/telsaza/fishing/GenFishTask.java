package com.telsaza.fishing;

import com.telsaza.util.BroadcastActions;

import java.util.TimerTask;

/**
 * Timer task that builds "genfish/<value>/<x>/<y>" for the map cell under the cursor and
 * broadcasts it.
 */
final class GenFishTask extends TimerTask
{
	final FishingThread thread;
	 
	 private GenFishTask(FishingThread thread)
	{
		this.thread = thread;
	}

	GenFishTask(FishingThread thread, byte unused)
	{
		this(thread);
	}
	

	@Override
	public final void run()
	{
		// Timer-> release resources
		if(thread.timer != null)
		{
			try{
			// Cancels the thread's timer so this task does not run again. Errors from cancel are
			// ignored.
			thread.timer.cancel();
			} catch (Exception e) {}
		}
		
		com.telsaza.util.Pair mapCoords = thread.toMapCell(thread.cursorX, thread.cursorY);
		StringBuilder command = new StringBuilder("genfish/");
		// For DONKA the value is the cell depth. For modes other than DONKA and POPL it stays
		// empty, giving "genfish//x/y".
		if(thread.fishKind == Mode.DONKA)
		{
			command.append(String.valueOf(thread.depthMap[((Integer) mapCoords.first).intValue()][((Integer) mapCoords.second).intValue()]));
		}
		if(thread.fishKind == Mode.POPL)
		{
			// POPL sends the smaller of threshold and cell depth, e.g. threshold 5 with depth 8
			// sends 5.
			int gaugeGain = thread.threshold > thread.depthMap[((Integer) mapCoords.first).intValue()][((Integer) mapCoords.second).intValue()] ? thread.depthMap[((Integer) mapCoords.first).intValue()][((Integer) mapCoords.second).intValue()] : thread.threshold;
			command.append(String.valueOf(gaugeGain));
		}
		command.append("/").append(String.valueOf(mapCoords.first)).append("/").append(String.valueOf(mapCoords.second));
		BroadcastActions.sendMessage(thread.context, command.toString());
	}

}
