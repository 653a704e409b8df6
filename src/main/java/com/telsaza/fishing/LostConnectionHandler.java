/*
 * When run, shows a fixed hint through the thread's hintListener and then resets the thread's
 * game.
 */
package com.telsaza.fishing;

final class LostConnectionHandler implements com.telsaza.callback.Callback
{
	final FishingThread thread;
	 LostConnectionHandler(FishingThread thread)
	{
		this.thread = thread;
	}
	

	@Override
	public final void run()
	{
		thread.hintListener.accept("Эх, сорвалась.");
		thread.resetGame();
	}


}
