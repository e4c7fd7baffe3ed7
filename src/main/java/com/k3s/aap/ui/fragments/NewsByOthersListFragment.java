/*
 * Shows news items from other channels for a category and scope. It loads them first from the
 * local database, then fetches older items over the network as the user nears the end of the list.
 * Category and scope go from newInstance through the argument bundle into fields in onCreate. The
 * database load's callback builds the adapter over mDataObjectList before it attaches the click
 * and scroll listeners, so loadMoreAAPNewsByOtherChannels always runs with the adapter in place.
 * Fetched items are stored and appended only when the database does not already hold them.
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
import com.k3s.aap.datamodels.AapNewsByOtherChannel;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnAAPNewsByOthersDownloadListener;
import com.k3s.aap.loaders.AAPNewsByOthersDbLoaderTask;
import com.k3s.aap.loaders.AAPNewsByOthersLoader;
import com.k3s.aap.misc.Helper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.network.NetworkRequestQueue;
import com.k3s.aap.ui.ApplicationContext;
import com.k3s.aap.ui.WebviewOtherWebsiteNewsActivity;
import com.k3s.aap.ui.adapters.NewsByOtherChannelsAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsByOthersListFragment extends Fragment {
	private static final String TAG = "NewByOthersListFragment";
	/**
	 * Created only in the first load callback, and only when at least one item came back.
	 */
	NewsByOtherChannelsAdapter mAdapter;
	ListView mListView;
	/**
	 * The list the adapter shows. The first load replaces this object, and later pages are
	 * appended to it in place.
	 */
	List<AapNewsByOtherChannel> mDataObjectList = new ArrayList<AapNewsByOtherChannel>();
	String mCategory = "";
	String mScope = "";
	/**
	 * The hosting activity, set in onAttach before onCreateView builds views and dialogs with it.
	 */
	Activity mContext = null;
	/**
	 * Set while a request for older items is outstanding, so repeated scroll callbacks do not
	 * start a second one. It is cleared when the answer arrives, whatever it holds.
	 */
	private boolean loadingInProgress = false;

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

	/**
	 * The framework keeps a fragment's arguments across recreation, so category and scope survive
	 * it and are read back in onCreate.
	 */
	public static NewsByOthersListFragment newInstance(String category,
			String scope) {
		NewsByOthersListFragment f = new NewsByOthersListFragment();

		Bundle args = new Bundle();
		args.putString("category", category);
		args.putString("scope", scope);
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

		View v = inflater.inflate(R.layout.list_generic_window_background_divider, container, false);
		mListView = (ListView) v.findViewById(R.id.list);
		// Starts the asynchronous database load; the list is filled later, in the callback.
		loadAAPNewsByOtherChannels(mCategory, mScope);
		v.setLayoutParams(params);
		fl.addView(v);
		return fl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A key missing from the bundle yields null from getString, which replaces the
		// empty-string default.
		if (getArguments() != null) {
			mCategory = getArguments().getString("category");
			mScope = getArguments().getString("scope");

		}
		// Google analytics
		Tracker t = ((ApplicationContext) getActivity().getApplication())
				.getTracker(ApplicationContext.TrackerName.APP_TRACKER);
		t.setScreenName(TAG);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private void loadAAPNewsByOtherChannels(String category, String scope) {
		// Dismissed in the callback whatever the result.
		final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Loading...");
		AAPNewsByOthersDbLoaderTask loader = new AAPNewsByOthersDbLoaderTask(new OnAAPNewsByOthersDownloadListener() {

					@Override
					public void onAAPNewsByOthersLoadResponse(boolean result,
							String response, List<AapNewsByOtherChannel> news) {
						// Assigned before the check, so a null or empty answer still replaces the
						// list.
						mDataObjectList = news;
						if (pdia.isShowing()) {
							pdia.dismiss();
						}
						Log.i(TAG, "result : " + result + " response : "
								+ response);

						// Listeners are attached only when there is data, so an empty first load
						// never pages further back.
						if (true == result
								&& null != mDataObjectList
								&& mDataObjectList.size() > 0) {
							mAdapter = new NewsByOtherChannelsAdapter(
									mContext,
									mDataObjectList);
							mListView.setAdapter(mAdapter);
							mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									// The position indexes mDataObjectList directly, which matches
									// the rows because the adapter wraps this same list.
									AapNewsByOtherChannel vdo = mDataObjectList
											.get(position);
									String uniqueId = vdo.getId();
									Intent i = new Intent(mContext, WebviewOtherWebsiteNewsActivity.class);
									i.putExtra("uniqueId", uniqueId);
									i.putExtra("category", mCategory);
									i.putExtra("scope", mScope);
									i.putExtra("url",vdo.getLink());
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
		                               // example, with first 8 and visible 6 (14) and 15 rows in
		                               // total, or when every row fits on the screen.
		                               if ((lastInScreen >= (totalItemCount - 1))) {
		                            	   if (!loadingInProgress) {
		                                  	loadMoreAAPNewsByOtherChannels(mCategory,mScope);
		                            	   }
		                               }
		                           }
							});
						}
						// Runs after every first load, including an empty or failed one.
						markAllSeen();
					}
				}, mContext, mScope, "");
		loader.execute("");
	}

	private void markAllSeen() {
		// Passes the fixed key OTHER_CHANNELS_NEWS as the first argument and empty strings
		// otherwise, so category and scope play no part.
		new UpdateMessageStatusToOld("OTHER_CHANNELS_NEWS", "", "").execute("");
		
	}

	private void loadMoreAAPNewsByOtherChannels(final String category, final String scope) {
		// The oldest stored timestamp for the current category and scope becomes the cut-off in
		// the URL, so each page asks for items older than anything held locally.
		long dateTime = DatabaseManager.getInstance().getOldestTimestamp(mCategory, mScope, "", "");
		String url = URLBuilder.getOldAapNewsByOthersURL(dateTime);
		Log.i(TAG, "loadAAPFacebookNews , category is : " + category
				+ " URL is : " + url);
		// Set before the request, so scroll callbacks in the meantime skip a second call.
		loadingInProgress = true;
		final ProgressDialog pdia = ProgressDialog.show(mContext, "",
				"Loading...");
		AAPNewsByOthersLoader loader = new AAPNewsByOthersLoader(
				new OnAAPNewsByOthersDownloadListener() {

					@Override
					public void onAAPNewsByOthersLoadResponse(boolean result,
							String response, List<AapNewsByOtherChannel> news) {
						// Cleared first, so the flag is reset even if the activity is finishing.
						loadingInProgress = false;
						// Once the activity is finishing, the dialog, database and adapter are
						// left untouched and the page is dropped.
						if (mContext != null && !mContext.isFinishing()) {
							if (pdia.isShowing()) {
								pdia.dismiss();
							}
							Log.i(TAG, "result : " + result + " response : "
									+ response);

							if (true == result && null != news && news.size() > 0) {
								for(int i = 0; i < news.size(); i++) {
									AapNewsByOtherChannel newsItem = news.get(i);
									// Each item is looked up by category, source, scope and id.
									// Items already in the database are neither stored again nor
									// appended, so a page that overlaps the local data adds only
									// new rows. For example, a page of 10 with 3 already stored
									// adds 7.
									boolean isExist = DatabaseManager.getInstance().isAlreadyExist(category, newsItem.getSource(), scope, "" + newsItem.getId());
									if (false == isExist) {
										
										DatabaseManager.getInstance()
										.addAAPNewsByOthers(mContext, newsItem, scope, false, 0);
										
										mDataObjectList.add(newsItem);
									}
								}
								
								// Called even when every item was a duplicate. mAdapter is
								// non-null because this path is only reachable from the scroll
								// listener, which is set after the adapter.
								mAdapter.notifyDataSetChanged();
							}
						}
					}

				}, url, mContext, NetworkRequestQueue.getInstance(mContext)
						.getRequestQueue());
		loader.loadAAPNewsByOthers(false, "", "");

	}
}
