/*
 * Lists YouTube videos for a category and scope, and pages in older videos as the user scrolls to
 * the end. newInstance puts both values in arguments, onCreate copies them, onCreateView builds
 * the list and starts loadYoutubeVideos, and onActivityCreated attaches the item click listener.
 * The first load sets dataObjectList, and installs the adapter and scroll listener only when the
 * list holds videos. Reaching the end calls loadMoreYoutubeVideos, which asks for videos older
 * than the oldest stored publish time, saves them and appends them; loadingInProgress keeps those
 * requests to one at a time.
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
import com.k3s.aap.datamodels.YoutubeVideoInfo;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnYoutubeVideosDownloadListener;
import com.k3s.aap.loaders.YoutubeVideoDbLoaderTask;
import com.k3s.aap.loaders.YoutubeVideoLoader;
import com.k3s.aap.misc.Helper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.network.NetworkRequestQueue;
import com.k3s.aap.ui.VideoDetailsActivity;
import com.k3s.aap.ui.adapters.VideoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of YouTube videos and loads older videos while scrolling.
 *
 */
public class VideoFragment extends Fragment {

    private static final String TAG = "VideoFragment";

    ListView mListView;
    VideoAdapter mAdapter;
    /**
     * Backs the adapter. The first load replaces it, and each older page appends to it. The click
     * listener reads this field at click time, so it sees whichever list is current.
     */
    List<YoutubeVideoInfo> dataObjectList = new ArrayList<YoutubeVideoInfo>();

    /**
     * Keeps onScroll to one older-page request at a time. It is cleared when the response
     * arrives, whatever it holds.
     */
    private boolean loadingInProgress = false;

    Activity mContext = null;

    String mCategory = "";
    /**
     * Empty until onCreate copies the values from the arguments.
     */
    String mScope = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Create a new instance of VideoFragment for the given category
     * and scope.
     */
    public static VideoFragment newInstance(String category, String scope ) {
        VideoFragment f = new VideoFragment();

        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("scope", scope);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.i(TAG +" :- ", "onCreateView called");

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout fl = new FrameLayout(mContext);
        fl.setLayoutParams(params);
        // Full-size FrameLayout wrapper to which Helper gives a margin of 0.
        Helper.setMarginOnFrameLayout(mContext, params, fl, 0);

        View v = inflater.inflate(R.layout.list_generic_list, container, false);

        mListView = (ListView) v.findViewById(R.id.list);
        // Each new view starts a fresh load with its own dialog. The filters were set in onCreate,
        // which runs before this.
        loadYoutubeVideos(mCategory, mScope);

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
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG + " :- ", "onActivityCreated called");

        // onActivityCreated follows onCreateView, so mListView is already found when this listener
        // is set. A click can only arrive once the adapter holds items.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // ListView Clicked item value
                YoutubeVideoInfo vdo = dataObjectList.get(position);

                // The details activity receives only the category, the scope and the video id.
                Intent i = new Intent(mContext, VideoDetailsActivity.class);
                i.putExtra("category", mCategory);
                i.putExtra("scope", mScope);
                i.putExtra("videoId", vdo.getId());

                startActivity(i);
            }
        });
    }

    @Override
    public void onResume() {
        Log.i("videoActivity :- ", "onResume called");
        super.onResume();
    }

    private void loadYoutubeVideos(String category, String scope) {

        final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Loading...");
        YoutubeVideoDbLoaderTask loader = new YoutubeVideoDbLoaderTask(new OnYoutubeVideosDownloadListener() {

            @Override
            public void onYoutubeVideosLoadResponse(boolean result, String response, List<YoutubeVideoInfo> news) {

                // Stored even if null or empty, replacing the list the click listener indexes.
                dataObjectList = news;

                if (pdia.isShowing()) {
                    pdia.dismiss();
                }

                Log.i(TAG, "result : " + result + " response : " + response);

                // Without videos, no adapter or scroll listener is installed, so paging never
                // starts for this view.
                if (true == result && dataObjectList != null
                        && dataObjectList.size() > 0) {

                    mAdapter = new VideoAdapter(mContext, dataObjectList, mCategory);
                    mListView.setAdapter(mAdapter);

                    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // For example, first visible 5 and 4 visible make 9. With 10 items in
                            // total, 9 >= 10 − 1, so an older page is loaded; so it is when every
                            // item fits on the screen.
                            int lastInScreen = firstVisibleItem + visibleItemCount;

                            if ((lastInScreen >= totalItemCount - 1) && !(loadingInProgress)) {
                                loadMoreYoutubeVideos(mCategory, mScope);
                            }
                        }
                    });
                }

                // Runs after every response and passes just the category.
                markAllSeen(mCategory);
            }
        },
        mContext, mCategory, mScope, "");

        loader.execute("");
    }

    private void markAllSeen(String category) {
        new UpdateMessageStatusToOld("", category, "").execute("");
    }

    private void loadMoreYoutubeVideos(String category, String scope) {

        // The paging key is the oldest publish time stored for this category and scope, with an
        // empty third filter; URLBuilder puts it into the older-feed URL.
        String publishedBy = DatabaseManager.getInstance().getOldestPublishedTimeOfVideoClip(category, scope, "");
        String url = URLBuilder.getYoutubeOldVideoFeedURL(mContext, category, scope, "", publishedBy);
        Log.i(TAG, " category is : " + category + " URL is : " + url);

        // Set before the request and its dialog, so onScroll stops asking for pages until the
        // callback clears the flag.
        loadingInProgress = true;
        final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Loading...");
        YoutubeVideoLoader loader = new YoutubeVideoLoader(
                new OnYoutubeVideosDownloadListener() {

                    @Override
                    public void onYoutubeVideosLoadResponse(boolean result, String response, List<YoutubeVideoInfo> news) {
                        // Cleared before the finishing check, so a later scroll can page again
                        // even when the UI work is skipped.
                        loadingInProgress = false;
                        if (mContext != null && !mContext.isFinishing()) {

                            if (pdia.isShowing()) {
                                pdia.dismiss();
                            }

                            Log.i(TAG, "result : " + result + " response : " + response);

                            if (true == result && news != null && news.size() > 0) {

                                // The page is saved to the database first, because the next
                                // loadMoreYoutubeVideos reads its publish time from the database,
                                // not from this list.
                                DatabaseManager.getInstance().addAllYoutubeVideos(
                                        mContext,
                                        news,
                                        category,
                                        scope,
                                        false,
                                        0
                                );

                                dataObjectList.addAll(news);
                                // mAdapter is always set here, since only the scroll listener,
                                // installed after the adapter, leads to this callback.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                },
                url, mContext, NetworkRequestQueue.getInstance(mContext).getRequestQueue());

        // The loader was built with the URL, the context and the app's NetworkRequestQueue; this
        // call starts it.
        loader.loadYoutubeVideos(false, "", "");
    }
}
