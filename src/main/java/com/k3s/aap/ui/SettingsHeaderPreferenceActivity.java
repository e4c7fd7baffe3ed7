/*
 * Shows the settings screen built from the legacy preference headers XML and records a screen
 * view, under the class's simple name, with the app's analytics tracker. Unlike the other screens
 * here, it makes no reportActivityStart or reportActivityStop calls.
 */
package com.k3s.aap.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;

public class SettingsHeaderPreferenceActivity extends PreferenceActivity {

	public static final String TAG = SettingsHeaderPreferenceActivity.class
			.getSimpleName();

	@Override
	public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preference_headers_legacy);

        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

	}

}
