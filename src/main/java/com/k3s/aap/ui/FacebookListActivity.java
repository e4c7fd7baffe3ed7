/*
 * Shows a swipeable pager of four news-feed fragments under a secondary tab strip, and adds an
 * item count to each tab label when a count is known. onCreate sends a screen-view hit and builds
 * the titles with generateTitles. It then installs the layout's Toolbar and creates
 * MyPagerAdapter, which copies adapterTitles when it is constructed, so the titles must exist
 * first. getItem creates each page's fragment from the page position, the saved state code and,
 * for the last page, the saved assembly constituency. Each creation records the position in shared
 * preferences.
 */
package com.k3s.aap.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.Constants;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.ui.fragments.FacebookNewsFragment;

import java.util.ArrayList;
import java.util.List;

public class FacebookListActivity extends BaseActivity{
	
	public static final String TAG = FacebookListActivity.class.getSimpleName();
	
	/**
	 * Kept as an Activity so the adapter's getItem can pass it to SharedPrefHelper when it records
	 * the tab number.
	 */
	Activity context;
	int tabNum=0;
	/**
	 * Filled by generateTitles and copied into MyPagerAdapter.TITLES at construction; it stays
	 * null until generateTitles runs.
	 */
	String[] adapterTitles=null;
	@Override
	protected int getBaseLayout() {
		// Supplying the layout also clears hasActionBar, and onCreate installs the layout's own
		// Toolbar as the support action bar.
		hasActionBar = false;
	    return R.layout.tabs_with_viewpager;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        
        // Setup Analytics
		ApplicationContext application = (ApplicationContext) getApplication();
        Tracker t = application.getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());
        // Must run before MyPagerAdapter is created below, because the adapter reads adapterTitles
        // in its field initializer; with a null array, getCount would throw.
        generateTitles();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if(ab != null){
	       ab.setDisplayHomeAsUpEnabled(true);
		}
		
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
		TabLayout tabLayout = (TabLayout)findViewById(R.id.tabs);
		// The layout holds two tab strips. Only tabs_fb is shown and bound to the pager, and it
		// takes its labels from getPageTitle.
		tabLayout.setVisibility(View.GONE);
		TabLayout tabFbLayout = (TabLayout)findViewById(R.id.tabs_fb);
		tabFbLayout.setVisibility(View.VISIBLE);
		tabFbLayout.setupWithViewPager(viewPager);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Captures the array that is current at construction, so a later generateTitles call,
		 * which assigns a new array, does not change this adapter's labels.
		 */
		private final String[] TITLES = adapterTitles;
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it has no fragment for a position yet.
			// The tab-number write therefore happens when a page is first built, which includes
			// neighbour pages the ViewPager creates ahead of selection, and not on every tab
			// switch. Positions follow the title order from generateTitles.
			Fragment fragment = null;
			SharedPreferences prefs = 
			         PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// Empty string when no state has been saved; it is passed as is to the state and local
			// pages.
			String stateCode = prefs.getString(getString(R.string.current_selected_state_code), "");
			switch(position){
			case 0:
				String facebook_ak= "FACEBOOK_AK";
				SharedPrefHelper.updateRuntimeUserTrackingDetailsInSharedPref(context, "tabNumberedSelected", 0);
				Log.i(TAG, "tabNumberedSelected : " + 0);
				fragment = FacebookNewsFragment.newInstance(facebook_ak, "NATIONAL", "", "");
				break;
			case 1:
				String facebook_aap="FACEBOOK_AAP";
				SharedPrefHelper.updateRuntimeUserTrackingDetailsInSharedPref(context, "tabNumberedSelected", 1);
				Log.i(TAG, "tabNumberedSelected : " + 1);
				fragment = FacebookNewsFragment.newInstance(facebook_aap, "NATIONAL", "", "");
				break;
			case 2:
				String facebook_st="FACEBOOK_ST";
				SharedPrefHelper.updateRuntimeUserTrackingDetailsInSharedPref(context, "tabNumberedSelected", 2);
				fragment = FacebookNewsFragment.newInstance(facebook_st, "STATE", stateCode, "");
				Log.i(TAG, "tabNumberedSelected : " + 2);
				break;
			case 3:
				String facebook_local = "FACEBOOK_LOCAL";
				SharedPrefHelper.updateRuntimeUserTrackingDetailsInSharedPref(context, "tabNumberedSelected", 3);
				String assembyConstituecy = prefs.getString(getString(R.string.current_selected_state_ac), "");
				fragment = FacebookNewsFragment.newInstance(facebook_local, "LOCAL", stateCode, assembyConstituecy);
				Log.i(TAG, "tabNumberedSelected : " + 3);
				break;
			}
			return fragment;
		}
	}

	/**
	* Handle the menu choices below
	*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, Up or not, closes the screen and is reported as handled.
		switch (item.getItemId()) {
		    // Respond to the action bar's Up/Home button
		    case android.R.id.home:
		            finish();
			   break;
			default:
				finish();
			break;
		}

		return true;
	}
	@Override
	public void onStart() {
	    super.onStart();
	    // Paired with reportActivityStop in onStop.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	private void clearTheTabNum(){
		tabNum = 0;
	}
	
	/**
	 * Builds four labels in page order and appends a count above zero in parentheses. For example,
	 * a map entry FACEBOOK_AAP mapped to 5 gives "National (5)", while a missing key or a count of
	 * 0 gives the bare label. When the category map is null, the four bare labels are used.
	 */
	public void generateTitles(){
		List<String> titlesList = new ArrayList<String>();
		if(Constants.categoryCountsMap != null){
			int fbAkCount = 0;
			int fbAapCount = 0;
			int fbStCount = 0;
			int fbLocalCount = 0;
			
			if(Constants.categoryCountsMap.containsKey("FACEBOOK_AK")){
				fbAkCount = Constants.categoryCountsMap.get("FACEBOOK_AK");
			}
			if(Constants.categoryCountsMap.containsKey("FACEBOOK_AAP")){
				fbAapCount = Constants.categoryCountsMap.get("FACEBOOK_AAP");
			}
			if(Constants.categoryCountsMap.containsKey("FACEBOOK_ST")){
				fbStCount = Constants.categoryCountsMap.get("FACEBOOK_ST");
			}
			if(Constants.categoryCountsMap.containsKey("FACEBOOK_LOCAL")){
				fbLocalCount = Constants.categoryCountsMap.get("FACEBOOK_LOCAL");
			}
			
			
			if(fbAkCount > 0){
				titlesList.add("Arvind (" + fbAkCount + ")");
			}
			else{
				titlesList.add("Arvind K");
			}
			if(fbAapCount > 0){
				titlesList.add("National (" +fbAapCount + ")");
			}
			else{
				titlesList.add("National");
			}
			if(fbStCount > 0){
				titlesList.add("State (" +fbStCount + ")");
			}
			else{
				titlesList.add("State");
			}
			if(fbLocalCount > 0){
				titlesList.add("Local (" +fbLocalCount	  + ")");
			}
			else{
				titlesList.add("Local");
			}
		}
		else{
			titlesList.add("Arvind K");
			titlesList.add("National");
			titlesList.add("State");
			titlesList.add("Local");
		}
		String[] titlesListArray= new String[titlesList.size()];
		// toArray fills the pre-sized array and returns it, giving MyPagerAdapter exactly four
		// entries for getCount.
		titlesListArray = titlesList.toArray(titlesListArray);
		adapterTitles = titlesListArray;
	}
}
