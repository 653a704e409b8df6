/*
 * When run, shows callback.message, read at that moment rather than when posted, through
 * location.showLoading, then runs the listener if it is set.
 */
package com.telsaza.main;

final class ResultRunnable implements Runnable
{	
	final ResultCallback callback;
	
	ResultRunnable(ResultCallback callback){
		this.callback=callback;
	}
	
	@Override
	public final void run() {
		callback.location.showLoading(callback.message);
		if(callback.listener!=null)
			callback.listener.run();
	}
}
