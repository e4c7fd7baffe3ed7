/*
 * Supplies TabbedListActivity with two video feed pages, both at national level.
 */
package com.k3s.aap.ui;

import android.support.v4.app.Fragment;

import com.k3s.aap.ui.fragments.VideoFragment;

/**
 * The YouTube video feeds: video clips and hangouts, one tab each.
 */
public class VideoListActivity extends TabbedListActivity {

	public static final String TAG = VideoListActivity.class.getSimpleName();

	@Override
	protected String getScreenName() {
		return TAG;
	}

	@Override
	protected String[] getTabCategories() {
		return new String[] {"VIDEO_CLIPS", "VIDEO_HANGOUT"};
	}

	@Override
	protected String[] getTabLabels() {
		return new String[] {"Video Clips", "Hangouts"};
	}

	@Override
	protected Fragment createTabFragment(int position) {
		// The category is looked up by index in getTabCategories, so the pages follow that array's
		// order. Position 1 gives VIDEO_HANGOUT.
		return VideoFragment.newInstance(getTabCategories()[position], "NATIONAL");
	}
}
