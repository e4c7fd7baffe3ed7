/*
 * Supplies TabbedListActivity with two national news pages, each backed by a different fragment
 * class.
 */
package com.k3s.aap.ui;

import android.support.v4.app.Fragment;

import com.k3s.aap.ui.fragments.NewsByOthersListFragment;
import com.k3s.aap.ui.fragments.WebsiteNewsListFragment;

/**
 * News from the party website and news about the party from other channels, one tab each.
 */
public class WebsiteNewsListActivity extends TabbedListActivity {

	public static final String TAG = WebsiteNewsListActivity.class.getSimpleName();

	@Override
	protected String getScreenName() {
		return TAG;
	}

	@Override
	protected String[] getTabCategories() {
		return new String[] {"WEBSITE_NEWS", "OTHER_CHANNELS_NEWS"};
	}

	@Override
	protected String[] getTabLabels() {
		return new String[] {"AAP News", "Other Channels"};
	}

	@Override
	protected Fragment createTabFragment(int position) {
		// Position 0 is the party website list. Every other position, which can only be 1 with two
		// labels, gets the other-channels list, in step with getTabCategories.
		if (position == 0) {
			return WebsiteNewsListFragment.newInstance("WEBSITE_NEWS", "NATIONAL");
		}
		return NewsByOthersListFragment.newInstance("OTHER_CHANNELS_NEWS", "NATIONAL");
	}
}
