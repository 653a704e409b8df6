/*
 * Keeps at most one hooked fish and one timer in static fields guarded by the class lock. start
 * replaces any earlier watch. refresh reads the fish's slipped flag and, when it is set, clears
 * the watch before running the handler given to setHandler.
 */
package com.telsaza.util;

import com.telsaza.callback.Callback;

import java.util.Random;
import java.util.Timer;

/**
 * Watches a hooked fish: a daemon timer runs RefreshTask each second, and once the fish
 * slips off the hook the handler runs once and the watch stops.
 */
public final class Effects {

	static volatile HookedFish hookedFish;
	private static Callback handler;
	private static Timer timer;

	public static synchronized void setHandler(final Callback aHandler) {
		handler = aHandler;
	}

	public static synchronized void start(final int hookSize, final int tension, final Random random) {
		stop();
		hookedFish = new HookedFish(hookSize, tension, random);
		// A daemon timer does not keep the JVM alive; its first run comes after one second, then
		// one every second.
		timer = new Timer(true);
		timer.schedule(new RefreshTask(), 1000, 1000);
	}

	/** Harmless when nothing runs. */
	public static synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		hookedFish = null;
	}

	/**
	 * Runs the handler once the running fish has slipped off. The handler runs outside this
	 * class's lock, since it reaches FishingThread's lock and FishingThread calls stop() holding it.
	 */
	static void refresh() {
		Callback slipHandler = null;
		synchronized (Effects.class) {
			if (hookedFish != null && hookedFish.slipped) {
				slipHandler = handler;
				// Clearing the watch inside the lock means a later tick cannot run the handler a
				// second time for the same slip.
				stop();
			}
		}
		if (slipHandler != null) {
			slipHandler.run();
		}
	}

	/** The fish on the hook; each refresh decides whether it slips off this time. */
	static final class HookedFish {
		private final int hookSize;
		private final int tension;
		private final Random random;
		volatile boolean slipped;

		HookedFish(final int hookSize, final int tension, final Random random) {
			this.hookSize = hookSize;
			this.tension = tension;
			this.random = random;
		}

		/** More tension makes a slip more likely, a bigger hook less likely. */
		void refresh() {
			// Integer division: tension 3000 with hookSize 2 gives 3000 / 3 = 1000, a 10% chance
			// per refresh. A negative hook counts as 0, and a tension below hookSize + 1 gives 0,
			// which never slips.
			slipped = random.nextInt(10000) < tension / (Math.max(hookSize, 0) + 1);
		}
	}
}
