/*
 * Loads team profiles from "profiles.json" through ProfilesLoader while a progress dialog is
 * shown, then fills a GridView with them through ProfileAdapter. Tapping a cell starts
 * TeamProfileDetailActivity with that profile's name, description and full-image path as extras.
 * The loaded list is kept in mDataList, which the click handler reads by grid position.
 */
package com.k3s.aap.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.datamodels.Profile;
import com.k3s.aap.interfaces.OnProfilesDownloadListener;
import com.k3s.aap.loaders.ProfilesLoader;
import com.k3s.aap.ui.adapters.ProfileAdapter;

import java.util.List;

public class NationalExecutiveProfileActivity extends BaseActivity {
	
	public static final String TAG = NationalExecutiveProfileActivity.class.getSimpleName();
	
	GridView list;
	/**
	 * Replaced by each loader callback; its positions match the adapter built from the same list.
	 */
	List<Profile> mDataList;
	
	@Override
	protected int getBaseLayout() {
	    return R.layout.grid_list_team_profiles_list;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before setUpProfiles, which hands mContext to the progress dialog, the
		// loader and the adapter.
		mContext = this;
		
		// Setup Analytics
		ApplicationContext application = (ApplicationContext) getApplication();
        Tracker t = application.getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());
        
        list = (GridView)findViewById(R.id.team_profile_grid);
        setUpProfiles();
	}
	
	/**
	 * Loads the profiles and fills the grid with them
	 */
	private void setUpProfiles(){
		
		final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Loading...");
		
		ProfilesLoader loader = new ProfilesLoader(new OnProfilesDownloadListener(){
			
			@Override
			public void onProfilesLoadResponse(boolean result, String response,
					final List<Profile> news) {
				
				// The dialog is dismissed whatever the outcome. The grid is filled only when the
				// result is true and the list is non-null and non-empty; otherwise it stays empty
				// and no message is shown.
				mDataList = news;
				
				if (pdia.isShowing())
		            pdia.dismiss();
				Log.i(TAG, "result : " + result + " response : " + response);
				if(true==result && mDataList!= null && mDataList.size() > 0){
					ProfileAdapter profilesAdapter = new ProfileAdapter(mContext, mDataList);
					list.setAdapter(profilesAdapter);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Profile profile = mDataList.get(position);
							String profileTitle  = profile.getName();
							String profileDesc = profile.getDescription();
							String profile_image = profile.getFullimage();
							Log.i("TeamProfilesActivity : " + profileTitle, "Displaying details....");
							Intent intent = new Intent(mContext, TeamProfileDetailActivity.class);
							intent.putExtra("profileTitle", profileTitle);
							intent.putExtra("profileDesc", profileDesc);
							intent.putExtra("profile_image", profile_image);
							startActivity(intent);
						}
					});
				}
			}
		}, "profiles.json", mContext);
		loader.loadProfiles();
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
}
