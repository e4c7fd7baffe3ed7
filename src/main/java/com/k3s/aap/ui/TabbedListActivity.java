package com.k3s.aap.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.Constants;
import com.k3s.aap.misc.SharedPrefHelper;

/**
 * Shared screen of the Twitter, video and website news lists: one ViewPager page per feed
 * category under a tab strip, each tab titled with the category's unread count. Subclasses name
 * the categories, their tab labels and the fragment of each page.
 */
abstract class TabbedListActivity extends BaseActivity {

	/** Screen name sent to Analytics. */
	protected abstract String getScreenName();

	/** Feed category of each page, in tab order. */
	protected abstract String[] getTabCategories();

	/** Tab label of each page, parallel to getTabCategories. */
	protected abstract String[] getTabLabels();

	/** The list fragment of the page at position. */
	protected abstract Fragment createTabFragment(int position);

	@Override
	protected int getBaseLayout() {
		// The Toolbar comes from the layout and is installed as the support action bar in onCreate.
		hasActionBar = false;
		return R.layout.tabs_with_viewpager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApplicationContext application = (ApplicationContext) getApplication();
		Tracker t = application.getTracker(ApplicationContext.TrackerName.APP_TRACKER);
		t.setScreenName(getScreenName());
		t.send(new HitBuilders.AppViewBuilder().build());

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), generateTitles()));
		// The page on screen is kept in the runtime prefs under the key FacebookListActivity uses.
		SharedPrefHelper.updateRuntimeUserTrackingDetailsInSharedPref(mContext, "tabNumberedSelected", 0);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				SharedPrefHelper.updateRuntimeUserTrackingDetailsInSharedPref(mContext, "tabNumberedSelected", position);
			}
		});

		// The layout holds two tab strips; these screens use "tabs".
		findViewById(R.id.tabs_fb).setVisibility(View.GONE);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setVisibility(View.VISIBLE);
		tabLayout.setupWithViewPager(viewPager);
	}

	private class TabsPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles;

		TabsPagerAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			this.titles = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return createTabFragment(position);
		}
	}

	/**
	 * Each tab label gets its category's unread count in brackets when that count is above zero,
	 * e.g. "National (3)".
	 */
	private String[] generateTitles() {
		String[] categories = getTabCategories();
		String[] labels = getTabLabels();
		String[] titles = new String[labels.length];
		for (int i = 0; i < labels.length; i++) {
			int count = 0;
			if (Constants.categoryCountsMap != null && Constants.categoryCountsMap.containsKey(categories[i])) {
				count = Constants.categoryCountsMap.get(categories[i]);
			}
			titles[i] = count > 0 ? labels[i] + " (" + count + ")" : labels[i];
		}
		return titles;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
