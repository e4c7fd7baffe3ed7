/*
 * Wraps Android SharedPreferences for several private named preference files: metadata loaded from
 * a key=value text file, runtime tracking values, a sync-progress lock, revision-history counters
 * and first-time setup flags. It also reads the selected assembly constituency from the app's
 * default preferences. Each accessor opens its file by name on every call, so a reader and a
 * writer share data only when they repeat the same name string. Getters catch any exception, log
 * it and return a default of empty string, 0 or false. Setters commit synchronously and swallow
 * failures. The sync lock is a "Y" status plus a start time in milliseconds, and
 * checkSyncProressStatusAndUnlockIfNeeded polls it and clears it once it is older than 15 seconds.
 */
package com.k3s.aap.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.k3s.aap.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class SharedPrefHelper {
	public final static String TAG = SharedPrefHelper.class.getSimpleName();

	/**
	 * Reads "key=value" lines from the given file and stores them in the metadata shared preferences.
	 */
	public static boolean updateMetadataDetailsInSharedPref(Context ctx, String finalFileName) {
		// Stays false unless the whole file is read without an exception, because it is set only
		// after the read loop ends.
		boolean allSucecssful = false;
		try {
			FileInputStream fstream = new FileInputStream(finalFileName);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String text = null;
			// Store metadata key-value to shared reference
			String metadata_shared_file_name = "METADATA_SHARED_PREF";
			// The same name is used by getMetadataValueFromSharedPref, so keys written here are
			// read there.
			SharedPreferences metadata_shared_pref = ctx.getSharedPreferences(metadata_shared_file_name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor metadata_shared_pref_editor = metadata_shared_pref.edit();

			// Empty lines and lines without '=' are skipped. Existing keys that are absent from
			// the file are left untouched, and a key repeated in the file keeps the value from its
			// last line.
			while ((text = br.readLine()) != null) {
				System.out.println("text: " + text);
				if (!text.equals("") && text.contains("=")) {
					// Splits at the first '=' only: "a=b=c" gives key "a" and value "b=c", and
					// "=x" gives an empty key with value "x".
					int loc = text.indexOf("=");
					String key = text.substring(0, loc);
					String value = text.substring(loc + 1);
					System.out.println("key:" + key + "||value:" + value);

					metadata_shared_pref_editor.putString(key, value);
					// Commits after each pair, so if reading fails partway, the pairs already read
					// stay saved even though false is returned.
					metadata_shared_pref_editor.commit();
				}
			}
			allSucecssful = true;
			br.close();
			in.close();
			fstream.close();

		} catch (Exception e) {
			// A missing file or a read error lands here, and the method then returns false.
			Log.i(TAG, "result has error : " + e.getMessage());
		}
		return allSucecssful;
	}

	/**
	 * Returns the value stored by updateMetadataDetailsInSharedPref, or an empty string when the
	 * key is absent or the read fails.
	 */
	public static String getMetadataValueFromSharedPref(final Context ctx, final String key) {
		String result = "";
		try {
			String metadata_shared_file_name = "METADATA_SHARED_PREF";
			SharedPreferences metadata_shared_pref = ctx.getSharedPreferences(metadata_shared_file_name,
					Context.MODE_PRIVATE);
			result = metadata_shared_pref.getString(key, "");
		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
		return result;
	}

	/**
	 * This file also holds strings written by updateRuntimeUserTrackingSourceInSharedPref, so a
	 * key should keep one type. Reading a key with the other type's getter throws
	 * ClassCastException, which the getters catch before returning their default.
	 */
	public static void updateRuntimeUserTrackingDetailsInSharedPref(Context ctx, String key2Update, int value) {
		try {
			String runtimeUserTracking_shared_file_name = "RUNTIME_USER_TRACKING_SHARED_PREF";
			SharedPreferences runtimeUserTracking_shared_pref = ctx.getSharedPreferences(
					runtimeUserTracking_shared_file_name, Context.MODE_PRIVATE);
			SharedPreferences.Editor runtimeUserTracking_shared_pref_editor = runtimeUserTracking_shared_pref.edit();
			runtimeUserTracking_shared_pref_editor.putInt(key2Update, value);
			runtimeUserTracking_shared_pref_editor.commit();

		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
	}

	/**
	 * Returns 0 both for a missing key and for a stored 0, so callers cannot tell the two apart.
	 */
	public static int getRuntimeUserTrackingDetailsFromSharedPref(final Context ctx, final String key) {
		int result = 0;
		try {
			String runtimeUserTracking_shared_file_name = "RUNTIME_USER_TRACKING_SHARED_PREF";
			SharedPreferences runtimeUserTracking_shared_pref = ctx.getSharedPreferences(
					runtimeUserTracking_shared_file_name, Context.MODE_PRIVATE);
			result = runtimeUserTracking_shared_pref.getInt(key, 0);
		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
		return result;
	}

	/**
	 * Writes a string into the same file as the int tracking values above.
	 */
	public static void updateRuntimeUserTrackingSourceInSharedPref(Context ctx, String key2Update, String value) {
		try {
			String runtimeUserTracking_shared_file_name = "RUNTIME_USER_TRACKING_SHARED_PREF";
			SharedPreferences runtimeUserTracking_shared_pref = ctx.getSharedPreferences(
					runtimeUserTracking_shared_file_name, Context.MODE_PRIVATE);
			SharedPreferences.Editor runtimeUserTracking_shared_pref_editor = runtimeUserTracking_shared_pref.edit();
			runtimeUserTracking_shared_pref_editor.putString(key2Update, value);
			runtimeUserTracking_shared_pref_editor.commit();

		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
	}

	public static String getRuntimeUserTrackingSourceFromSharedPref(final Context ctx, final String key) {
		String result = "";
		try {
			String runtimeUserTracking_shared_file_name = "RUNTIME_USER_TRACKING_SHARED_PREF";
			SharedPreferences runtimeUserTracking_shared_pref = ctx.getSharedPreferences(
					runtimeUserTracking_shared_file_name, Context.MODE_PRIVATE);
			result = runtimeUserTracking_shared_pref.getString(key, "");
		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
		return result;
	}

	/**
	 * The sync lock lives in this file. checkSyncProressStatusAndUnlockIfNeeded reads the flag and
	 * start time from it, and unLockSyncProgressStatus writes an empty status through this method.
	 */
	public static void updateSyncProgressStatusInSharedPref(Context ctx, String key2Update, String value) {
		try {
			String runtimeUserTracking_shared_file_name = "SYNC_PROGRES_STATUS_SHARED_PREF";
			SharedPreferences runtimeUserTracking_shared_pref = ctx.getSharedPreferences(
					runtimeUserTracking_shared_file_name, Context.MODE_PRIVATE);
			SharedPreferences.Editor runtimeUserTracking_shared_pref_editor = runtimeUserTracking_shared_pref.edit();
			runtimeUserTracking_shared_pref_editor.putString(key2Update, value);
			runtimeUserTracking_shared_pref_editor.commit();

		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
	}

	public static String getSyncProgressStatusFromSharedPref(final Context ctx, final String key) {
		String result = "";
		try {
			// The name must match the setter's string exactly, including its spelling, or the two
			// use different files.
			String runtimeUserTracking_shared_file_name = "SYNC_PROGRES_STATUS_SHARED_PREF";
			SharedPreferences runtimeUserTracking_shared_pref = ctx.getSharedPreferences(
					runtimeUserTracking_shared_file_name, Context.MODE_PRIVATE);
			result = runtimeUserTracking_shared_pref.getString(key, "");
		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
		return result;
	}

	/**
	 * Holds the only copy of the revision-history file name, and both revision accessors go
	 * through it. It has no try block, and the two callers below catch anything it throws.
	 */
	public static SharedPreferences getV6RevHistorySharedPref(Context ctx) {
		String sharedPrefFileName = "V6_REVISION_HISTORY_SHARED_PREF";
		SharedPreferences sharedPref = ctx.getSharedPreferences(sharedPrefFileName, Context.MODE_PRIVATE);
		return sharedPref;
	}

	public static void updateRevisionHistoryStatusInSharedPref(Context ctx, String key2Update, int value) {
		try {
			SharedPreferences.Editor editor = getV6RevHistorySharedPref(ctx).edit();
			editor.putInt(key2Update, value);
			editor.commit();
		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
	}

	/**
	 * Returns 0 when the key was never written or the read fails.
	 */
	public static int getRevisionHistoryStatusFromSharedPref(final Context ctx, final String key) {
		int result = 0;
		try {
			result = getV6RevHistorySharedPref(ctx).getInt(key, 0);
		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
		return result;
	}

	/**
	 * The setter below only ever writes true, so false here means the key was never set or the
	 * read failed.
	 */
	public static boolean getFirstTimeSetupStatusFromSharedPref(final Context ctx, final String key) {
		boolean result = false;
		try {
			String firstTimeSetupSharedPrefFileName = "V6_FIRST_TIME_APP_SETUP_SHARED_PREF";
			SharedPreferences first_time_app_setup_shared_pref = ctx.getSharedPreferences(
					firstTimeSetupSharedPrefFileName, Context.MODE_PRIVATE);
			result = first_time_app_setup_shared_pref.getBoolean(key, false);
		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
		return result;
	}

	/**
	 * Takes no value and always marks the key true.
	 */
	public static void updateFirstTimeSetupStatusInSharedPref(Context ctx, String key2Update) {
		try {
			String firstTimeSetupSharedPrefFileName = "V6_FIRST_TIME_APP_SETUP_SHARED_PREF";
			SharedPreferences first_time_app_setup_shared_pref = ctx.getSharedPreferences(
					firstTimeSetupSharedPrefFileName, Context.MODE_PRIVATE);
			SharedPreferences.Editor first_time_app_setup_shared_pref_editor = first_time_app_setup_shared_pref.edit();

			first_time_app_setup_shared_pref_editor.putBoolean(key2Update, true);
			first_time_app_setup_shared_pref_editor.commit();

		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
	}

	/**
	 * Int form kept in the same file as the boolean flags, so a key must not be used in both
	 * forms. Calling getInt on a stored boolean throws ClassCastException, which yields 0 here.
	 */
	public static int getFirstTimeSetupStatusFromSharedPrefIntVal(final Context ctx, final String key) {
		int result = 0;
		try {
			String firstTimeSetupSharedPrefFileName = "V6_FIRST_TIME_APP_SETUP_SHARED_PREF";
			SharedPreferences first_time_app_setup_shared_pref = ctx.getSharedPreferences(
					firstTimeSetupSharedPrefFileName, Context.MODE_PRIVATE);
			result = first_time_app_setup_shared_pref.getInt(key, 0);
		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
		return result;
	}

	/**
	 * Always writes 1, so the int form reads 1 once set and 0 before.
	 */
	public static void updateFirstTimeSetupStatusInSharedPrefIntVal(Context ctx, String key2Update) {
		try {
			String firstTimeSetupSharedPrefFileName = "V6_FIRST_TIME_APP_SETUP_SHARED_PREF";
			SharedPreferences first_time_app_setup_shared_pref = ctx.getSharedPreferences(
					firstTimeSetupSharedPrefFileName, Context.MODE_PRIVATE);
			SharedPreferences.Editor first_time_app_setup_shared_pref_editor = first_time_app_setup_shared_pref.edit();

			first_time_app_setup_shared_pref_editor.putInt(key2Update, 1);
			first_time_app_setup_shared_pref_editor.commit();

		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
	}

	/**
	 * Uses a separate _4_STATE file, so its flags are independent of those in the V6 setup file
	 * even for the same key.
	 */
	public static boolean getFirstTimeSetupStatusFromSharedPref4State(Context ctx, String key2Update) {
		boolean result = false;
		try {
			String firstTimeSetupSharedPref4StateFileName = "FIRST_TIME_APP_SETUP_SHARED_PREF_4_STATE";
			SharedPreferences first_time_app_setup_shared_pref = ctx.getSharedPreferences(
					firstTimeSetupSharedPref4StateFileName, Context.MODE_PRIVATE);
			result = first_time_app_setup_shared_pref.getBoolean(key2Update, false);

		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
		return result;
	}

	/**
	 * Unlike the V6 setter, this writes the given value, so a flag can be reset to false.
	 */
	public static void updateFirstTimeSetupStatusInSharedPref4State(Context ctx, String key2Update, boolean value) {
		try {
			String firstTimeSetupSharedPref4StateFileName = "FIRST_TIME_APP_SETUP_SHARED_PREF_4_STATE";
			SharedPreferences first_time_app_setup_shared_pref = ctx.getSharedPreferences(
					firstTimeSetupSharedPref4StateFileName, Context.MODE_PRIVATE);
			SharedPreferences.Editor first_time_app_setup_shared_pref_editor = first_time_app_setup_shared_pref.edit();
			first_time_app_setup_shared_pref_editor.putBoolean(key2Update, value);
			first_time_app_setup_shared_pref_editor.commit();

		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
	}

	/**
	 * Uses the separate _4_STATE file, so values here never collide with those in the plain
	 * runtime tracking file.
	 */
	public static void updateRuntimeUserTrackingSourceInSharedPref4State(Context ctx, String key2Update, String value) {
		try {
			String runtimeUserTracking_shared_file_name = "RUNTIME_USER_TRACKING_SHARED_PREF_4_STATE";
			SharedPreferences runtimeUserTracking_shared_pref = ctx.getSharedPreferences(
					runtimeUserTracking_shared_file_name, Context.MODE_PRIVATE);
			SharedPreferences.Editor runtimeUserTracking_shared_pref_editor = runtimeUserTracking_shared_pref.edit();
			runtimeUserTracking_shared_pref_editor.putString(key2Update, value);
			runtimeUserTracking_shared_pref_editor.commit();

		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
	}

	public static String getRuntimeUserTrackingSourceFromSharedPref4State(final Context ctx, final String key) {
		String result = "";
		try {
			String runtimeUserTracking_shared_file_name = "RUNTIME_USER_TRACKING_SHARED_PREF_4_STATE";
			SharedPreferences runtimeUserTracking_shared_pref = ctx.getSharedPreferences(
					runtimeUserTracking_shared_file_name, Context.MODE_PRIVATE);
			result = runtimeUserTracking_shared_pref.getString(key, "");
		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
		return result;
	}

	/**
	 * Blocks the calling thread and polls without sleeping until the status is no longer "Y". On
	 * each pass it clears the lock if it started more than 15000 ms ago. For example, a start of
	 * 1000 and a now of 17000 give a diff of 16000, which is over 15000, so the lock is cleared
	 * and the next pass exits. With an empty or non-numeric start time the lock never counts as
	 * expired, so the loop waits for other code to clear it.
	 */
	public static void checkSyncProressStatusAndUnlockIfNeeded(Context act) {
		boolean isSyncRunning = true;
		// Wait until no sync is in progress, releasing a stale lock if needed
		while (isSyncRunning) {
			String syncFlagString = SharedPrefHelper.getSyncProgressStatusFromSharedPref(act,
					act.getString(R.string.sync_progress_status));
			// Only the exact string "Y" counts as running, and an empty, missing or any other
			// value ends the wait.
			if (syncFlagString.equals("Y")) {
				isSyncRunning = true;
				// Check if this needs cleaup
				boolean isUnlockable = isSyncProgressStatusUnlockable(act, 15000);
				if (isUnlockable) {
					// Sets the status to an empty string, which fails the "Y" test on the next
					// pass.
					unLockSyncProgressStatus(act);
				}
			} else {
				isSyncRunning = false;
			}
		}

	}

	/**
	 * checks if the sync progress status is unlockable/expired. expiry is assumed when more than the given number of
	 * milliseconds have passed since the sync started
	 * 
	 * @param act
	 * @param milliSecs
	 * @return
	 */
	public static boolean isSyncProgressStatusUnlockable(Context act, long milliSecs) {
		boolean isSyncProgressStatusUnlockPossible = false;
		String syncStartTime = SharedPrefHelper.getSyncProgressStatusFromSharedPref(act,
				act.getString(R.string.sync_progress_duration));
		long newTimeInLong = System.currentTimeMillis();
		// An empty value means no start time was recorded, so the result stays false.
		if (!syncStartTime.equals("")) {
			try {
				// A non-numeric value throws NumberFormatException, which is caught below and
				// leaves the result false.
				long syncStartTimeInLong = Long.parseLong(syncStartTime);
				long diff = newTimeInLong - syncStartTimeInLong;
				// The test is strictly greater, so exactly milliSecs elapsed is not yet expired. A
				// start time in the future gives a negative diff and false.
				if (diff > milliSecs) {
					isSyncProgressStatusUnlockPossible = true;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return isSyncProgressStatusUnlockPossible;
	}

	public static void unLockSyncProgressStatus(Context act) {
		Log.i(TAG, "unLocking Sync Progress Status now");
		// Clears only the status flag and leaves the stored start time in place.
		SharedPrefHelper.updateSyncProgressStatusInSharedPref(act, act.getString(R.string.sync_progress_status), "");
	}

	/**
	 * Reads from the default preferences, not from the named files above.
	 */
	public static String getSelectedAssemblyConstituencyName(Context mContext) {
		String result = "";
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			// The fallback argument is evaluated before getString, so the array needs an entry at
			// index 9 even when a selection is stored. Otherwise the access throws, is caught, and
			// an empty string is returned.
			String assemblyConstituencyNames[] = mContext.getResources().getStringArray(
					R.array.DL_state_assembly_constituencies);
			result = (prefs.getString(mContext.getString(R.string.current_selected_state_ac),
					assemblyConstituencyNames[9]));
		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
		return result;
	}

	/**
	 * Maps the selected name to the page array by position, so the two arrays must be in the same
	 * order. For example, a name at index 3 of the constituency array returns entry 3 of the page
	 * array.
	 */
	public static String getSelectedAssemblyConstituencyFBName(Context mContext) {
		String result = "";
		try {
			String assemblyConstituencyNames[] = mContext.getResources().getStringArray(
					R.array.DL_state_assembly_constituencies);

			String assemblyConstituencyFBPageNames[] = mContext.getResources().getStringArray(
					R.array.DL_state_assembly_constituencies_fb_pages);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			String acName = prefs.getString(mContext.getString(R.string.current_selected_state_ac), "");
			List<String> list = Arrays.asList(assemblyConstituencyNames);
			// indexOf returns -1 when nothing is selected or the name is not in the array. The
			// array access then throws ArrayIndexOutOfBoundsException, which is caught below, and
			// an empty string is returned.
			int selectedAcIndex = list.indexOf(acName);
			result = assemblyConstituencyFBPageNames[selectedAcIndex];
		} catch (Exception e) {
			Log.i(TAG, "result has error : " + e.getMessage());
		}
		return result;

	}

}
