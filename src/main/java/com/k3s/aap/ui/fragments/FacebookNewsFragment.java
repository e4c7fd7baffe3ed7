/*
 * Shows a list of Facebook posts filtered by category, scope, state and constituency. It first
 * loads them from the local database, then fetches older posts over the network as the user
 * scrolls to the end. The four filter strings travel from newInstance through the argument bundle
 * into fields in onCreate, and every later load and click reads those fields. onCreateView starts
 * the database load, and its callback builds the adapter before it wires the click and scroll
 * listeners, so loadMoreFacebookNews always finds mAdapter set. Posts from the network are written
 * back to the database and appended to the shared mDataObjectList that the adapter displays.
 */
package com.k3s.aap.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.asynctasks.UpdateMessageStatusToOld;
import com.k3s.aap.datamodels.FacebookPost;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnFacebookNewsDownloadListener;
import com.k3s.aap.loaders.FacebookNewsLoader;
import com.k3s.aap.loaders.FacebookPostDbLoaderTask;
import com.k3s.aap.misc.Helper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.network.NetworkRequestQueue;
import com.k3s.aap.ui.ApplicationContext;
import com.k3s.aap.ui.FacebookDetailActivity;
import com.k3s.aap.ui.adapters.FacebookAdapter;

import java.util.ArrayList;
import java.util.List;

public class FacebookNewsFragment extends Fragment {
	private static final String TAG = "FacebookNewsFragment";
	/**
	 * Created only in the first load callback, and only when at least one post came back; until
	 * then the list has no adapter.
	 */
	FacebookAdapter mAdapter;
	ListView mListView;
	/**
	 * The list the adapter shows. The first load replaces this object; later pages are appended to
	 * it in place, so the adapter sees them.
	 */
	List<FacebookPost> mDataObjectList = new ArrayList<FacebookPost>();
	String mCategory = "";
	String mScope = "";
	String mStateName = "";
	String mConstituencyName = "";
	/**
	 * The hosting activity, set in onAttach. Every dialog, view and intent here is built with it,
	 * so it must be set before onCreateView runs, which the fragment lifecycle ensures.
	 */
	Activity mContext = null;
	/**
	 * Set while a request for older posts is outstanding, so repeated scroll callbacks do not
	 * start a second one. It is cleared when the answer arrives, whatever it holds.
	 */
	private boolean loadingInProgress = false;

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

	/**
	 * The framework keeps a fragment's arguments when it recreates the fragment, so the four
	 * filters survive that and are read back in onCreate.
	 */
	public static FacebookNewsFragment newInstance(String category,
			String scope, String stateName, String constituencyName) {
		FacebookNewsFragment f = new FacebookNewsFragment();

		Bundle args = new Bundle();
		args.putString("category", category);
		args.putString("scope", scope);
		args.putString("stateName", stateName);
		args.putString("constituencyName", constituencyName);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(mContext);
		fl.setLayoutParams(params);
		Helper.setMarginOnFrameLayout(mContext, params, fl, 0);

		View v = inflater.inflate(R.layout.list_generic_list, container, false);
		mListView = (ListView) v.findViewById(R.id.list);
		// Starts the asynchronous database load before the view is attached; the list is only
		// filled later, in the callback.
		loadAAPFacebookNews(mCategory, mScope, mStateName, mConstituencyName);
		v.setLayoutParams(params);
		fl.addView(v);
		return fl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments the filters keep their empty-string defaults. A key missing from the
		// bundle yields null from getString, which replaces the default.
		if (getArguments() != null) {
			mCategory = getArguments().getString("category");
			mScope = getArguments().getString("scope");
			mStateName = getArguments().getString("stateName");
			mConstituencyName = getArguments().getString("constituencyName");

		}
		// Google analytics
		Tracker t = ((ApplicationContext) getActivity().getApplication())
				.getTracker(ApplicationContext.TrackerName.APP_TRACKER);
		// Reports a screen view under this fragment's tag each time the fragment is created.
		t.setScreenName(TAG);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	// Fragment Lifecycle

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	

	private void loadAAPFacebookNews(String category, String scope, String stateName,
			String constituency) {
		// Dismissed in the callback whether or not any posts came back.
		final ProgressDialog pdia = ProgressDialog.show(mContext, "",
				"Loading...");
		FacebookPostDbLoaderTask loader = new FacebookPostDbLoaderTask(
				new OnFacebookNewsDownloadListener() {

					@Override
					public void onFacebookNewsLoadResponse(boolean result,
							String response, List<FacebookPost> news) {
						// Assigned before the check, so a null or empty answer still replaces the
						// list, and no adapter is built for it.
						mDataObjectList = news;
						if (pdia.isShowing()) {
							pdia.dismiss();
						}
						Log.i(TAG, "result : " + result + " response : "
								+ response);

						// Listeners are attached only when there is data. An empty first load
						// therefore leaves no scroll listener and never pages further back.
						if (result
								&& null != mDataObjectList
								&& mDataObjectList.size() > 0) {
							mAdapter = new FacebookAdapter(mContext,
									mDataObjectList, mCategory);
							mListView.setAdapter(mAdapter);
							mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									// The position indexes mDataObjectList directly, which matches
									// the rows because the adapter was built on this same list and
									// paging only appends to it.
									FacebookPost vdo = mDataObjectList
											.get(position);
									String postId = vdo.getPostId();
									Intent i = new Intent(mContext, FacebookDetailActivity.class);
									i.putExtra("postId", postId);
									i.putExtra("category", mCategory);
									i.putExtra("scope", mScope);
									i.putExtra("stateName", mStateName);
									i.putExtra("constituencyName", mConstituencyName);
									startActivity(i);
								}
							});
							mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

		                           @Override
		                           public void onScrollStateChanged(AbsListView view, int scrollState) {

		                           }

		                           @Override
		                           public void onScroll(AbsListView view,
		                                   int firstVisibleItem, int visibleItemCount,
		                                   int totalItemCount) {
		                               int lastInScreen = firstVisibleItem + visibleItemCount;
		                               // Fires once at most one row remains below the screen. For
		                               // example, with first 10 and visible 5 (15) and 16 rows in
		                               // total, or when every row fits on the screen.
		                               if ((lastInScreen >= totalItemCount - 1)) {
		                            	   if (!loadingInProgress) {
		                                  	loadMoreFacebookNews(mCategory, mScope, mStateName, mConstituencyName);
		                            	   }
		                               }
		                           }
		});
						}
						// Runs after every first load, including an empty or failed one.
						markAllSeen(mCategory);
					}
				}, mContext, mCategory, mScope, mStateName, mConstituencyName, "");
		loader.execute("");
	}

	private void markAllSeen(String category) {
		// Starts UpdateMessageStatusToOld with the category as its second argument; nothing here
		// waits for its result.
		new UpdateMessageStatusToOld("", category, "").execute("");
		
	}

	private void loadMoreFacebookNews(final String category, final String scope,
			final String stateName, final String constituency) {
		// Paging goes backwards in time: the oldest stored timestamp for FACEBOOK and these
		// filters becomes the cut-off in the URL for older posts.
		long dateTime = DatabaseManager.getInstance().getOldestTimestamp(
				"FACEBOOK", category, scope, stateName, constituency);
		String url = URLBuilder.getFacebookOldPostURL(mContext, category, scope,
				stateName, constituency, dateTime);

		Log.i(TAG, "loadAAPFacebookNews , category is : " + category
				+ " URL is : " + url);
		// Set before the request starts, so scroll callbacks that arrive in the meantime skip a
		// second call.
		loadingInProgress = true;
		final ProgressDialog pdia = ProgressDialog.show(mContext, "",
				"Loading...");
		FacebookNewsLoader loader = new FacebookNewsLoader(
				new OnFacebookNewsDownloadListener() {

					@Override
					public void onFacebookNewsLoadResponse(boolean result,
							String response, List<FacebookPost> news) {
						// Cleared before the activity check, so the flag is reset even when the
						// answer arrives after the activity has started finishing.
						loadingInProgress = false;
						// Once the activity is finishing, nothing is touched: the dialog stays as
						// it is, and the new posts are neither stored nor shown.
						if (mContext != null && !mContext.isFinishing()) {
							if (pdia.isShowing()) {
								pdia.dismiss();
							}
							Log.i(TAG, "result : " + result + " response : "
									+ response);

							if (result && null != news && news.size() > 0) {
								// Posts are saved before they are shown, so the next page's oldest
								// timestamp is taken from them and the cut-off keeps moving back.
								DatabaseManager.getInstance()
										.addAllFacebookNews(mContext, news,
												category, scope, stateName,
												constituency, false, 0);
								mDataObjectList.addAll(news);
								// mAdapter is non-null here because this path is only reachable
								// from the scroll listener, which is set after the adapter is
								// created.
								mAdapter.notifyDataSetChanged();
							}
						}
					}

				}, url, mContext, NetworkRequestQueue.getInstance(mContext)
						.getRequestQueue());
		loader.loadFacebookNews(false, "", "");

	}
}
