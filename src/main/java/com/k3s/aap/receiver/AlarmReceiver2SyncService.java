package com.k3s.aap.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.k3s.aap.misc.WakeLocker;
import com.k3s.aap.service.SyncIntentService;

/**
 * Fired by the repeating sync alarm (AlarmManagerHelper.startAlarmReceiver2StartSyncService).
 * The wake lock keeps the device awake until SyncIntentService releases it in its finally block.
 */
public class AlarmReceiver2SyncService extends BroadcastReceiver {
	public static final String TAG = AlarmReceiver2SyncService.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive: starting SyncIntentService");
		WakeLocker.acquire(context);
		context.startService(new Intent(context, SyncIntentService.class));
	}
}
