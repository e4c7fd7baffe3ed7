package com.k3s.aap.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.k3s.aap.R;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.misc.SharedPrefHelper;

/**
 * Fired by the daily cleanup alarm (AlarmManagerHelper.startAlarmReceiver2StartCleanupService).
 * Trims every stored feed to its newest rows, with the same type, category, scope, state and
 * constituency values the loaders store them under. The database work runs on its own thread.
 */
public class AlarmReceiver2CleanupService extends BroadcastReceiver {
	public static final String TAG = AlarmReceiver2CleanupService.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		final Context appContext = context.getApplicationContext();
		final PendingResult result = goAsync();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					cleanup(appContext);
				} catch (Exception e) {
					Log.e(TAG, "cleanup failed: " + e.getMessage());
				} finally {
					result.finish();
				}
			}
		}, TAG).start();
	}

	private static void cleanup(Context context) {
		DatabaseManager.init(context);
		DatabaseManager db = DatabaseManager.getInstance();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String stateCode = prefs.getString(context.getString(R.string.current_selected_state_code), "");
		String constituency = SharedPrefHelper.getSelectedAssemblyConstituencyName(context);
		Log.i(TAG, "cleanup for state : " + stateCode + ", constituency : " + constituency);

		db.deleteRecords("FACEBOOK", "FACEBOOK_AAP", "NATIONAL", "", "");
		db.deleteRecords("FACEBOOK", "FACEBOOK_AK", "NATIONAL", "", "");
		db.deleteRecords("FACEBOOK", "FACEBOOK_ST", "STATE", stateCode, "");
		db.deleteRecords("FACEBOOK", "FACEBOOK_LOCAL", "LOCAL", stateCode, constituency);

		db.deleteRecords("TWITTER", "TWITTER_AAP", "NATIONAL", "", "");
		db.deleteRecords("TWITTER", "TWITTER_AK", "NATIONAL", "", "");
		db.deleteRecords("TWITTER", "TWITTER_ST", "STATE", stateCode, "");

		db.deleteRecords("VIDEOS", "VIDEO_CLIPS", "NATIONAL", "", "");
		db.deleteRecords("VIDEOS", "VIDEO_HANGOUT", "NATIONAL", "", "");

		db.deleteRecords("WEBSITE_NEWS", "WEBSITE_NEWS", "NATIONAL", "", "");

		db.deleteRecords("ROAD_SHOW", "ROAD_SHOW", "STATE", stateCode, "");

		// News by other channels has its own overload: type and scope only.
		db.deleteRecords("OTHER_CHANNELS_NEWS", "NATIONAL");
	}
}
