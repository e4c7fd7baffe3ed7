package com.k3s.aap.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.SharedPrefHelper;

/**
 * Settings screen for API 11 and above: R.xml.settings shown in a PreferenceFragment. The legacy
 * counterpart is SettingsHeaderPreferenceActivity.
 */
public class SettingsHeaderFragmentActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		if (bundle == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		}

		// getClass() so that SettingsRecentItemsActivity is reported under its own name.
		Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
		t.setScreenName(getClass().getSimpleName());
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	public static class SettingsFragment extends PreferenceFragment
			implements SharedPreferences.OnSharedPreferenceChangeListener {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.settings);
		}

		@Override
		public void onResume() {
			super.onResume();
			getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// MainActivity re-arms the sync alarm with the new interval on its next start.
			if ("SETTINGS_UPDATES_UPDATEINTERVALV3".equals(key)) {
				SharedPrefHelper.updateRuntimeUserTrackingSourceInSharedPref(getActivity(), "RESET_SYNC_SERVICE_TIMER", "Y");
			}
		}
	}

}
