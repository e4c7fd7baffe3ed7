/*
 * Fills TabbedListActivity with three Twitter feed pages. The category strings double as the
 * unread-count keys, so getTabCategories, getTabLabels and the cases of createTabFragment must
 * stay in the same order.
 */
package com.k3s.aap.ui;

import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.k3s.aap.R;
import com.k3s.aap.ui.fragments.TwitterFeedListFragment;

/**
 * The Twitter feeds: party (national), Arvind Kejriwal and the chosen state's account, one tab each.
 */
public class TwitterListActivity extends TabbedListActivity {

	public static final String TAG = TwitterListActivity.class.getSimpleName();

	@Override
	protected String getScreenName() {
		return TAG;
	}

	@Override
	protected String[] getTabCategories() {
		// Index i here must match label i and case i below; adding a tab means changing all three.
		return new String[] {"TWITTER_AAP", "TWITTER_AK", "TWITTER_ST"};
	}

	@Override
	protected String[] getTabLabels() {
		return new String[] {"National", "Arvind K", "State"};
	}

	@Override
	protected Fragment createTabFragment(int position) {
		switch (position) {
		case 0:
			return TwitterFeedListFragment.newInstance("TWITTER_AAP", "NATIONAL", "", "");
		case 1:
			return TwitterFeedListFragment.newInstance("TWITTER_AK", "NATIONAL", "", "");
		default:
			// Empty when no state was chosen.
			String stateCode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
					.getString(getString(R.string.current_selected_state_code), "");
			// Reached for position 2, the last of three tabs. The state code read from default
			// preferences picks which state's feed is loaded.
			return TwitterFeedListFragment.newInstance("TWITTER_ST", "STATE", stateCode, "");
		}
	}
}
