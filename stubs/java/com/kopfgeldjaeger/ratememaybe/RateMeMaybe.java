// Stand-in for RateMeMaybe (com.kopfgeldjaeger.ratememaybe), a source-only library no registry
// serves. It counts launches and days in SharedPreferences and, once the minimums are met, asks
// the user to rate the app; "rate" opens market://details?id=<package>.
package com.kopfgeldjaeger.ratememaybe;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class RateMeMaybe {

	private static final String TAG = RateMeMaybe.class.getSimpleName();
	private static final String PREFS = "rate_me_maybe";
	private static final String KEY_LAUNCHES = "launches";
	private static final String KEY_SINCE = "since_millis";
	private static final String KEY_PROMPTED = "prompted_before";
	private static final String KEY_DONE = "rated";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private final FragmentActivity mActivity;
	private int mMinLaunchesUntilInitialPrompt = 0;
	private int mMinDaysUntilInitialPrompt = 0;
	private int mMinLaunchesUntilNextPrompt = 0;
	private int mMinDaysUntilNextPrompt = 0;
	private String mDialogTitle = "Rate this app";
	private String mPositiveBtn = "Rate it";

	public RateMeMaybe(FragmentActivity activity) {
		mActivity = activity;
	}

	/** Launches and days counted from the first launch, then from the last prompt. */
	public void setPromptMinimums(int minLaunchesUntilInitialPrompt, int minDaysUntilInitialPrompt,
			int minLaunchesUntilNextPrompt, int minDaysUntilNextPrompt) {
		mMinLaunchesUntilInitialPrompt = minLaunchesUntilInitialPrompt;
		mMinDaysUntilInitialPrompt = minDaysUntilInitialPrompt;
		mMinLaunchesUntilNextPrompt = minLaunchesUntilNextPrompt;
		mMinDaysUntilNextPrompt = minDaysUntilNextPrompt;
	}

	public void setDialogTitle(String title) {
		mDialogTitle = title;
	}

	public void setPositiveBtn(String text) {
		mPositiveBtn = text;
	}

	/** Counts this launch and shows the prompt when the minimums are met. */
	public void run() {
		final SharedPreferences prefs = mActivity.getSharedPreferences(PREFS, FragmentActivity.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_DONE, false)) {
			return;
		}
		long now = System.currentTimeMillis();
		int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
		long since = prefs.getLong(KEY_SINCE, now);
		boolean prompted = prefs.getBoolean(KEY_PROMPTED, false);
		int minLaunches = prompted ? mMinLaunchesUntilNextPrompt : mMinLaunchesUntilInitialPrompt;
		int minDays = prompted ? mMinDaysUntilNextPrompt : mMinDaysUntilInitialPrompt;

		if (launches >= minLaunches && now - since >= minDays * DAY_MILLIS) {
			prefs.edit().putInt(KEY_LAUNCHES, 0).putLong(KEY_SINCE, now).putBoolean(KEY_PROMPTED, true).apply();
			showDialog(prefs);
		} else {
			prefs.edit().putInt(KEY_LAUNCHES, launches).putLong(KEY_SINCE, since).apply();
		}
	}

	private void showDialog(final SharedPreferences prefs) {
		new AlertDialog.Builder(mActivity)
				.setTitle(mDialogTitle)
				.setMessage("If you like this app, please take a moment to rate it.")
				.setPositiveButton(mPositiveBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONE, true).apply();
						try {
							mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + mActivity.getPackageName())));
						} catch (ActivityNotFoundException e) {
							Log.e(TAG, "No app store to open: " + e.getMessage());
						}
					}
				})
				.setNegativeButton("Not now", null)
				.show();
	}
}
