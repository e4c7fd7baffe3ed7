/*
 * Shows a scrolling list of website news for one category and scope, then fetches older items as
 * the user nears the end of the list. newInstance stores category and scope as arguments, and
 * onCreate reads them back. onCreateView builds the list and starts WebsiteNewsDbLoaderTask; its
 * callback installs the adapter, click and scroll listeners, then marks the category seen. The
 * scroll listener calls loadMoreWebsiteNews, which requests items from a URL built on the oldest
 * stored timestamp, saves unseen ones and appends them to the shared list. The loadingInProgress
 * flag, shared by the scroll listener and the paging callback, keeps to one page request at a
 * time.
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

import com.k3s.aap.R;
import com.k3s.aap.asynctasks.UpdateMessageStatusToOld;
import com.k3s.aap.datamodels.AapWebsiteNew;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnWebsiteNewsDownloadListener;
import com.k3s.aap.loaders.WebsiteNewsDbLoaderTask;
import com.k3s.aap.loaders.WebsiteNewsLoader;
import com.k3s.aap.misc.Helper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.network.NetworkRequestQueue;
import com.k3s.aap.ui.NewsDetailsActivity;
import com.k3s.aap.ui.adapters.NewsAdapter;

import java.util.ArrayList;
import java.util.List;

public class WebsiteNewsListFragment extends Fragment {

    NewsAdapter mAdapter;
    ListView mListView;
    /**
     * Replaced wholesale by the first load's callback, appended to by paging, and indexed by the
     * click handler; the adapter is given this same list object, so appends show after
     * notifyDataSetChanged.
     */
    List<AapWebsiteNew> mDataObjectList = new ArrayList<AapWebsiteNew>();
    String mCategory = "";
    /**
     * Set in onAttach and used as the context for views, dialogs and intents, so it must be set
     * before onCreateView runs.
     */
    Activity mContext = null;
    String mScope = "";
    private static final String TAG = "WebsiteNewsListFragment";
    /**
     * True from the moment a page request starts until its response callback runs.
     */
    private boolean loadingInProgress = false;

    public WebsiteNewsListFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Category and scope are stored under the keys "category" and "scope", which onCreate reads
     * back.
     */
    public static WebsiteNewsListFragment newInstance(String category, String scope) {
        WebsiteNewsListFragment f = new WebsiteNewsListFragment();
        // Supply category and scope as arguments.
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("scope", scope);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The inflated list is wrapped in this full-size frame, and the frame with its params is
        // passed to Helper.setMarginOnFrameLayout with a value of 0.
        FrameLayout fl = new FrameLayout(mContext);
        fl.setLayoutParams(params);
        Helper.setMarginOnFrameLayout(mContext, params, fl, 0);
        View v = inflater.inflate(R.layout.list_generic_window_background_divider, container,
                false);
        mListView = (ListView) v.findViewById(R.id.list);
        // Called only after mListView is assigned, because the load callback sets its adapter;
        // mCategory and mScope were already filled in onCreate, which runs before onCreateView.
        loadAAPWebsiteNews(mCategory, mScope);
        v.setLayoutParams(params);

        fl.addView(v);
        return fl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their empty-string defaults; with a Bundle missing a
        // key, getString returns null.
        if (getArguments() != null) {
            mCategory = getArguments().getString("category");
            mScope = getArguments().getString("scope");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void loadAAPWebsiteNews(final String category, final String scope) {
        // The dialog is dismissed by the load callback if it is still showing.
        final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Loading...");
        WebsiteNewsDbLoaderTask loader = new WebsiteNewsDbLoaderTask(new OnWebsiteNewsDownloadListener() {

            @Override
            public void onWebsiteNewsLoadResponse(boolean result, String response, List<AapWebsiteNew> dataObjectList) {
                // The list is replaced even when the result failed or the list is null or empty.
                mDataObjectList = dataObjectList;

                if (pdia.isShowing()) {
                    pdia.dismiss();
                }

                Log.i(TAG, "result : " + result + " response : " + response);

                // On failure or an empty list no adapter or listeners are attached, so scrolling
                // can never start paging.
                if (true == result && mDataObjectList != null && mDataObjectList.size() > 0) {
                    mAdapter = new NewsAdapter(mContext, mDataObjectList, mCategory);
                    mListView.setAdapter(mAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {

                            // The position indexes mDataObjectList directly, which lines up with
                            // the rows because the adapter was built over that same list.
                            AapWebsiteNew vdo = mDataObjectList.get(position);
                            String uniqueId = vdo.getId();
                            Intent i = new Intent(mContext, NewsDetailsActivity.class);
                            i.putExtra("uniqueId", uniqueId);

                            i.putExtra("category", mCategory);
                            i.putExtra("scope", mScope);
                            startActivity(i);
                        }
                    });
                    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                             int totalItemCount) {
                            // Fetch older news when scrolled close to the end of the list.
                            int lastInScreen = firstVisibleItem + visibleItemCount;
                            // Fires once the last visible position is at most one short of the
                            // total. For example, first 10 plus 5 visible gives 15, which reaches a
                            // total of 16. The loadingInProgress flag stops repeated
                            // scroll callbacks from starting a second page while one is pending.
                            if ((lastInScreen >= totalItemCount - 1) && !loadingInProgress) {

                                loadMoreWebsiteNews(mCategory, mScope);

                            }
                        }


                    });

                }
                // Runs whatever the result was, so the category is marked seen even after a failed
                // load.
                markAllSeen(mCategory);
            }
        }, mContext, mCategory, mScope, "");
        loader.execute("");
    }

    private void markAllSeen(String category) {
        UpdateMessageStatusToOld updateStatusTask = new UpdateMessageStatusToOld("", category, "");
        updateStatusTask.execute("");
    }


    private void loadMoreWebsiteNews(final String category, final String scope) {

        // Category is passed twice along with scope; the returned timestamp is what the older-news
        // URL is built from.
        long dateTime = DatabaseManager.getInstance().getOldestTimestamp(mCategory, mCategory, mScope, "", "");
        String url = URLBuilder.getOldAapWebsiteNewsURL(dateTime);

        Log.i(TAG, "loadAAPFacebookNews , category is : " + category + " URL is : " + url);

        // Set before the request starts. It is cleared when the answer arrives, so until then
        // scrolling starts no further loads.
        loadingInProgress = true;
        final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Loading...");

        WebsiteNewsLoader loader = new WebsiteNewsLoader(new OnWebsiteNewsDownloadListener() {

            @Override
            public void onWebsiteNewsLoadResponse(boolean result, String response, List<AapWebsiteNew> news) {
                // Cleared before the finishing check, so a later scroll can retry even if this
                // response is dropped.
                loadingInProgress = false;
                // If the activity is gone the response is ignored, leaving the list, the dialog
                // and the database untouched.
                if (mContext == null || mContext.isFinishing()) {
                    return;
                }
                if (pdia.isShowing()) {
                    pdia.dismiss();
                }

                Log.i(TAG, "result : " + result + " response : " + response);

                if (true == result && news != null && news.size() > 0) {
                    for (int index = 0; index < news.size(); index++) {
                        AapWebsiteNew newsItem = news.get(index);

                        // Each item is checked by its id as a string; only unseen items are stored
                        // and appended. For example, if 10 items arrive and 3 are already stored,
                        // 7 rows are added.
                        boolean isExist = DatabaseManager.getInstance().isAlreadyExist(category, category, scope, "" + newsItem.getId());

                        if (isExist == false) {
                            DatabaseManager.getInstance().addWebsiteNews(mContext, newsItem, category, scope, false, 0);
                            mDataObjectList.add(newsItem);
                        }

                    }


                    // Called once after the loop; mAdapter is set here because paging is only
                    // reached through the scroll listener, which is installed together with the
                    // adapter.
                    mAdapter.notifyDataSetChanged();

                }

            }
        }, url, mContext, NetworkRequestQueue.getInstance(mContext).getRequestQueue());
        // Starts the request; the listener above receives the response.
        loader.loadWebsiteNews(false, "", "");
    }


}
