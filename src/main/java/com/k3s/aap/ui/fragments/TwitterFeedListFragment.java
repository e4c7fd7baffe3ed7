/*
 * Lists Twitter posts filtered by category, scope, state and constituency, and pages in older
 * posts as the user scrolls to the end. newInstance stores the filters as arguments, onCreate
 * copies them into fields, and onCreateView builds the list and calls loadAAPTwitterNews. That
 * first load fills the list and installs the click and scroll listeners only when it returns
 * posts. Scrolling near the end calls loadMoreTwitterNews, which fetches posts older than the
 * oldest stored server id, saves them and appends them. mDataObjectList and loadingInProgress are
 * shared by these callbacks.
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
import com.k3s.aap.datamodels.TwitterPost;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnTwitterDownloadListener;
import com.k3s.aap.loaders.TwitterLoadTask;
import com.k3s.aap.loaders.TwitterPostDbLoaderTask;
import com.k3s.aap.misc.Helper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.ui.TwitterDetailsActivity;
import com.k3s.aap.ui.adapters.TwitterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of Twitter posts and loads older posts while scrolling.
 *
 */
public class TwitterFeedListFragment extends Fragment {

    private static final String TAG = "TwitterFeedListFragment";


    ListView mListView;
    TwitterAdapter mAdapter;
    /**
     * Backs the adapter. The first load's result replaces it outright, and each older page appends
     * to it. Item clicks index into it by list position.
     */
    List<TwitterPost> mDataObjectList = new ArrayList<TwitterPost>();
    /**
     * Keeps onScroll to one older-page request at a time. It is set just before the request and
     * cleared when the response arrives, whatever it holds.
     */
    private boolean loadingInProgress = false;

    /**
     * Host activity stored by onAttach and used as the context for the wrapper view, dialogs,
     * tasks and intents.
     */
    Activity mContext = null;

    /**
     * Filter values that stay empty until onCreate copies them from the arguments; a key missing
     * from the Bundle yields null.
     */
    String mCategory = "";
    String mScope = "";
    String mStateName = "";
    String mConstituencyName = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Create a new instance of TwitterFeedListFragment for the given
     * category, scope, state and constituency.
     */
    public static TwitterFeedListFragment newInstance(String category, String scope,
                                                      String stateName, String constituencyName ) {
        TwitterFeedListFragment f = new TwitterFeedListFragment();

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

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout fl = new FrameLayout(mContext);
        fl.setLayoutParams(params);
        // Wraps the inflated list in a full-size FrameLayout so Helper can apply a margin, here 0.
        Helper.setMarginOnFrameLayout(mContext, params, fl, 0);

        View v = inflater.inflate(R.layout.list_generic_list, container, false);

        mListView = (ListView) v.findViewById(R.id.list);
        // Starts the first load each time the view is created. onCreate has already run, so the
        // filter fields hold the argument values.
        loadAAPTwitterNews(mCategory, mScope, mStateName, mConstituencyName);

        v.setLayoutParams(params);
        fl.addView(v);
        return fl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.getArguments() != null) {
            mCategory = this.getArguments().getString("category");
            mScope = this.getArguments().getString("scope");

            mStateName = this.getArguments().getString("stateName");
            mConstituencyName = this.getArguments().getString("constituencyName");

        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.i(TAG, "onCreate called");

    }

    private void loadAAPTwitterNews(String category, String scope, String stateName, String constituency) {

        // The callback dismisses this dialog whatever the result.
        final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Loading...");
        TwitterPostDbLoaderTask loader = new TwitterPostDbLoaderTask(new OnTwitterDownloadListener() {

            @Override
            public void onTwitterFeedPostLoadResponse(boolean result, String response, List<TwitterPost> news) {

                // The result is kept even when it is null or empty, so later clicks and appends
                // work on this list.
                mDataObjectList = news;

                if (pdia.isShowing()) {
                    pdia.dismiss();
                }

                Log.i(TAG, "result : " + result + " response : " + response);

                // With no posts, the list gets no adapter, click listener or scroll listener, so
                // no paging can start from this view.
                if (true == result && mDataObjectList != null
                        && mDataObjectList.size() > 0) {

                    mAdapter = new TwitterAdapter(mContext, mDataObjectList, mCategory);
                    mListView.setAdapter(mAdapter);

                    // ListView Item Click Listener
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // ListView Clicked item value
                            TwitterPost post = mDataObjectList.get(position);

                            Intent intent = new Intent(mContext, TwitterDetailsActivity.class);
                            // The detail activity receives the post id plus all four filters.
                            intent.putExtra("twittId", post.getId());
                            intent.putExtra("category", mCategory);
                            intent.putExtra("scope", mScope);
                            intent.putExtra("stateName", mStateName);
                            intent.putExtra("constituencyName", mConstituencyName);
                            startActivity(intent);
                        }
                    });


                    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // For example, first visible 10 and 9 visible make 19. With 20 items
                            // in total, 19 >= 20 − 1, so the next older page is requested; so it is
                            // when every item fits on the screen.
                            int lastInScreen = firstVisibleItem + visibleItemCount;

                            if ((lastInScreen >= totalItemCount - 1) && !(loadingInProgress)) {
                                loadMoreTwitterNews(mCategory, mScope, mStateName, mConstituencyName);
                            }
                        }
                    });
                }


                // Runs for every response, successful or not, and passes only the category.
                markAllSeen(mCategory);
            }
        }, mContext, mCategory, mScope, mStateName, mConstituencyName, "");

        loader.execute("");
    }


    private void markAllSeen(String category) {
        new UpdateMessageStatusToOld("", category, "").execute("");
    }

    private void loadMoreTwitterNews(String category, String scope, String stateName, String constituency) {

        // The paging key is the oldest server id stored under "TWITTER" for these filters;
        // URLBuilder puts it, with the category, scope and state, into the older-feed URL.
        String serverUniqueId = DatabaseManager.getInstance().getOldestServerUniqueId("TWITTER", category, scope, stateName, constituency);
        String url = URLBuilder.getTwitterOldFeedURL(mContext, category, scope, stateName, serverUniqueId);
        Log.i(TAG, " category is : " + category + " URL is : " + url);

        loadingInProgress = true;
        final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Loading...");

        TwitterLoadTask loader = new TwitterLoadTask(new OnTwitterDownloadListener() {
            @Override
            public void onTwitterFeedPostLoadResponse(boolean result, String response, List<TwitterPost> news) {
                // Cleared before the finishing check, so paging can resume even when the UI work
                // below is skipped.
                loadingInProgress = false;
                // If the activity is gone or finishing, dismissing the dialog, storing the posts
                // and appending them are all skipped.
                if (mContext != null && !mContext.isFinishing()) {


                    if (pdia.isShowing()) {
                        pdia.dismiss();
                    }

                    Log.i(TAG, "result : " + result + " response : " + response);

                    if (true == result && news != null && news.size() > 0) {

                        // The page is stored first, because the oldest-id query in the next
                        // loadMoreTwitterNews reads the database, not this list.
                        DatabaseManager.getInstance().addAllTweeterPost(mContext,
                                news, category, scope, stateName, false, 0);

                        mDataObjectList.addAll(news);
                        // mAdapter is always set here, since only the scroll listener leads to
                        // this callback and that listener is installed after the adapter.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, url);
        loader.execute();
    }
}
