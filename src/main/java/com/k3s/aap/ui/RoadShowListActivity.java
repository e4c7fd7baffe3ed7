/*
 * Shows the national road-show list and opens a map screen for the tapped entry. onCreate records
 * a screen view, fixes the category and scope, and calls loadAAPRoadshows, which puts up a
 * progress dialog and starts an asynchronous database loader. The loader's listener dismisses that
 * dialog, binds an adapter when rows arrive, and wires item clicks to RoadShowMapDisplayActivity
 * with the road-show id, category and scope as extras. Whatever the outcome, the listener then
 * starts a task that marks the category as seen.
 */
package com.k3s.aap.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.asynctasks.UpdateMessageStatusToOld;
import com.k3s.aap.datamodels.Roadshow;
import com.k3s.aap.interfaces.OnRoadshowDownloadListener;
import com.k3s.aap.loaders.RoadshowDbLoaderTask;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.ui.adapters.RoadShowAdapter;

import java.util.List;

public class RoadShowListActivity extends BaseActivity {
	public static final String TAG = RoadShowListActivity.class.getSimpleName();
	Activity context;
	RoadShowAdapter mAdapter;
	List<Roadshow> mDataObjectList;
	boolean isInternetAvailable = false;
	ListView mListView;
	String mCategory = "";
	String mScope = "";
	/**
	 * Created by loadAAPRoadshows and dismissed by the loader listener or onDestroy; onDestroy
	 * relies on it being non-null, which holds because onCreate calls the loader unconditionally.
	 */
	ProgressDialog pdia;

	@Override
	protected int getBaseLayout() {
		return R.layout.list_generic_list_with_divider;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
		t.setScreenName(TAG);
		t.send(new HitBuilders.AppViewBuilder().build());
		isInternetAvailable = NetworkHelper.isInternetAvailable(mContext);
		mListView = (ListView) findViewById(R.id.list);
		mCategory = "ROAD_SHOW";
		mScope = "NATIONAL";
		loadAAPRoadshows(mCategory, mScope);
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
	protected void onDestroy() {
		// The loader may answer after the window is gone, or not at all once the screen is
		// finishing, so the dialog goes with the screen.
		if (pdia.isShowing()) {
			pdia.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, Up included, closes the screen, and the event is reported as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			finish();
			break;
		}
		return true;
	}


	private void loadAAPRoadshows(final String category,
			final String scope) {

		// The dialog stays up until the listener runs or the screen is destroyed. The listener
		// dismisses it only if it is still showing.
		pdia = ProgressDialog.show(mContext, "",
				"Loading...");
		RoadshowDbLoaderTask loader = new RoadshowDbLoaderTask(
				new OnRoadshowDownloadListener() {
					@Override
					public void onRoadshowDownloadResponse(boolean result,
							String response, List<Roadshow> news) {
						// Kept in a field because the click listener reads from it by position;
						// positions line up because the adapter is built from this same list.
						mDataObjectList = news;
						if (pdia.isShowing()) {
							pdia.dismiss();
						}

						Log.i(TAG, "result : " + result + " response : "
								+ response);
						// A failed or empty load leaves the list without an adapter and the screen
						// open, with only the log line above to show why.
						if (true == result) {
							if (mDataObjectList != null
									&& mDataObjectList.size() > 0) {

								mAdapter = new RoadShowAdapter(mContext, mDataObjectList);
								mListView.setAdapter(mAdapter);

								mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Roadshow vdo = mDataObjectList.get(position);
										// Concatenation turns the id into a String so the map
										// screen can read it back with getStringExtra.
										String uniqueId = "" + vdo.getRoad_show_id();
										Intent i = new Intent(mContext, RoadShowMapDisplayActivity.class);
										i.putExtra("uniqueId", uniqueId);
										i.putExtra("category", mCategory);
										i.putExtra("scope", mScope);
										startActivity(i);
									}

								});
							}
						}
						// Runs on success and failure alike, so opening the list marks the
						// category seen even when loading fails.
						markAllSeen(mCategory);
					}
				}, mContext, mScope, "");
		loader.execute("");

	}

	private void markAllSeen(final String category) {
		UpdateMessageStatusToOld task = new UpdateMessageStatusToOld("", category, "");
		task.execute("");
	}
}
