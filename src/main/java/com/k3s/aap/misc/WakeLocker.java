package com.k3s.aap.misc;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake from the sync alarm until SyncIntentService has finished.
 */
public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context ctx) {
		release();
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "aap:sync");
		wakeLock.acquire();
	}

	/** Does nothing when no lock is held (the service is also started without one). */
	public static void release() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
