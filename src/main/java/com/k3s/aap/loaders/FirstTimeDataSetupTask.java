/*
 * Performs first-launch data setup as an AsyncTask: doInBackground checks connectivity, reads the
 * selected state code from default preferences, downloads and unpacks the state bundle, reads the
 * metadata file, then starts one loader per feed and finally the version-history loader. Each
 * setup method pairs a loader with an anonymous listener. That listener either inserts the loaded
 * items into DatabaseManager under a category key or sets the shared isErrorInFirstSetup flag. The
 * flag is checked twice, and any exception thrown in the sequence becomes the task's String
 * result. Progress messages go to the supplied ProgressDialog, and onPostExecute hands the result
 * to the OnFirstTimeDataSetupListener.
 */
package com.k3s.aap.loaders;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.datamodels.AapNewsByOtherChannel;
import com.k3s.aap.datamodels.AapWebsiteNew;
import com.k3s.aap.datamodels.FacebookPost;
import com.k3s.aap.datamodels.NationalVersionHistory;
import com.k3s.aap.datamodels.Roadshow;
import com.k3s.aap.datamodels.StateVersionHistory;
import com.k3s.aap.datamodels.TwitterPost;
import com.k3s.aap.datamodels.YoutubeVideoInfo;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.dto.VersionHistoryDTO;
import com.k3s.aap.interfaces.OnAAPNewsByOthersDownloadListener;
import com.k3s.aap.interfaces.OnFacebookNewsDownloadListener;
import com.k3s.aap.interfaces.OnFirstBundleDownloadListener;
import com.k3s.aap.interfaces.OnFirstTimeDataSetupListener;
import com.k3s.aap.interfaces.OnRoadshowDownloadListener;
import com.k3s.aap.interfaces.OnTwitterDownloadListener;
import com.k3s.aap.interfaces.OnVersionHistoryDownloadListener;
import com.k3s.aap.interfaces.OnWebsiteNewsDownloadListener;
import com.k3s.aap.interfaces.OnYoutubeVideosDownloadListener;
import com.k3s.aap.misc.Progress;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.network.CheckConnectivity;
import com.k3s.aap.network.FileDownloadAndHandler;
import com.k3s.aap.network.NetworkRequestQueue;

import java.util.List;

/**
 * Runs first-launch setup off the UI thread. It downloads and unzips the state data bundle, then
 * loads each feed into the database and finally stores per-feed version numbers. The result is
 * null on success, or the failure message (the unknown-error text when it has none).
 */
public class FirstTimeDataSetupTask extends AsyncTask<String, Progress, Object> {
    public static final String TAG = FirstTimeDataSetupTask.class.getSimpleName();

    /**
     * Analytics tracker that receives an event after each setup step, and a fatal exception hit
     * when setup fails.
     */
    Tracker t;

    /**
     * Dialog supplied by the caller; this class only replaces its message in onProgressUpdate and
     * never shows or dismisses it.
     */
    ProgressDialog pdia;

    /**
     * Set by any loader callback that reports failure. It is read right after the bundle step and
     * again after the last loader, before completion is recorded.
     */
    boolean isErrorInFirstSetup = false;

    /**
     * Activity used as the context for preferences, string resources, loaders and database writes;
     * onPostExecute also checks whether it is finishing before reporting.
     */
    private Activity mContext;
    /**
     * Receives the single completion callback from onPostExecute.
     */
    private OnFirstTimeDataSetupListener mListener;

    /**
     * Only stores the collaborators; no work starts until the task is executed.
     */
    public FirstTimeDataSetupTask(OnFirstTimeDataSetupListener listener,
                                  Activity ctx, Tracker tracker, ProgressDialog pdialog
    ) {
        mContext = ctx;
        t = tracker;
        pdia = pdialog;
        mListener = listener;
    }

    @Override
    protected Object doInBackground(String... strings) {
        // Stays null only when every step passes; otherwise it holds the failure message.
        Object result;
        String stateCode = "";

        // This first event is sent before the try block, so it goes out even if the connectivity
        // check throws.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("firstTimeSetup")
                .setAction("CHECKING INTERNET")
                .build());

        // Any exception from the steps below, including the ones thrown on purpose on failure, is
        // caught at the end and turned into the returned message.
        try {
            //step-1  check Internet Connectivity
            boolean isNetConnected = CheckConnectivity.isInternetAvailable(mContext);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("firstTimeSetup")
                    .setAction("CHECKING INTERNET")
                    .build());
            // Without a network, setup stops before any download: the failure-count key is updated
            // first, and the thrown message becomes the result, so the caller receives "Internet
            // Connectivity Issue.".
            if (!isNetConnected) {
                SharedPrefHelper.updateFirstTimeSetupStatusInSharedPrefIntVal(mContext, "V6_FIRST_TIME_SETUP_FAILURE_COUNT");
                throw new Exception("Internet Connectivity Issue.");
            }

            t.send(new HitBuilders.EventBuilder()
                    .setCategory("firstTimeSetup")
                    .setAction("INTERNET CONNECTED")
                    .build());

            //step-2 get state code
            SharedPreferences pp = PreferenceManager
                    .getDefaultSharedPreferences(mContext);
            // Read with an empty default; the same value is passed to the bundle, state Facebook,
            // state Twitter and version-history steps.
            stateCode = pp.getString(mContext
                    .getString(R.string.current_selected_state_code), "");

            t.send(new HitBuilders.EventBuilder()
                    .setCategory("firstTimeSetup")
                    .setAction("STATE CODE IS :" + stateCode)
                    .build());

            //step-3 Downloading First time Data Bundle
            publishProgress(new Progress("Setting up APP. Could take 2-5 mins.\n\nDownloading data..."));

            //step-4 Download Data Bundle and Extraction
            downloadFirstDataBundleAndUnZip(stateCode);

            t.send(new HitBuilders.EventBuilder()
                    .setCategory("firstTimeSetup")
                    .setAction("DATA downloaded and Extracted")
                    .build());

            // Setup aborts here for failures reported by the time the bundle step returns;
            // failures reported by later loaders are read again before completion is recorded.
            if (isErrorInFirstSetup) {
                // Records the failure under the same count key as the connectivity check before
                // aborting.
                SharedPrefHelper.updateFirstTimeSetupStatusInSharedPrefIntVal(mContext,
                        "V6_FIRST_TIME_SETUP_FAILURE_COUNT");
                throw new Exception("Error in loading data.");
            }

            //step-5
            Log.i(TAG, "Firts time App setup Task  : readMetadata");
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("firstTimeSetup")
                    .setAction("metadata configuring")
                    .build());

            // Runs only after the bundle step has returned; reads metadata.txt through the
            // four-argument overload, which also receives the metadata URL, and passes the text to
            // SharedPrefHelper to store.
            String metadataMsg = FileDownloadAndHandler
                    .readFileFromInternalStorage(mContext, "OFFLINE",
                            "metadata.txt", URLBuilder.metadataFileURL);
            SharedPrefHelper.updateMetadataDetailsInSharedPref(mContext, metadataMsg);

            //step-6
            //Loading AAP Website News
            publishProgress(new Progress("Setting up APP. Could take 2-5 mins.\n\nUpdating AAP Website News."));
            // From here on, a failure reported to a listener only sets the flag, so it does not
            // stop the following feeds; it is acted on at the final check.
            setupWebsiteNews();

            t.send(new HitBuilders.EventBuilder()
                    .setCategory("firstTimeSetup")
                    .setAction("Updating AAP Website News.")
                    .build());

            publishProgress(new Progress("Setting up APP. Could take 2-5 mins.\n\nUpdating AAP News by Other Channel."));
            setupAppNewsByOthers();

            t.send(new HitBuilders.EventBuilder()
                    .setCategory("firstTimeSetup")
                    .setAction("Updating AAP News by Other Channel.")
                    .build());

            //step-7 loading facebook news
            publishProgress(new Progress("Setting up APP. Could take 2-5 mins.\n\nUpdating AAP facebook News"));
            // National AAP, national AK and state Facebook feeds are stored under FACEBOOK_AAP,
            // FACEBOOK_AK and FACEBOOK_ST; only the state one carries the state code.
            setupAAPFacebookNewsNational();
            setupAKFacebookNews();
            setupAAPStateFacebookNews(stateCode);

            t.send(new HitBuilders.EventBuilder()
                    .setCategory("firstTimeSetup")
                    .setAction("Updating AAP facebook News")
                    .build());
            //loading videos
            publishProgress(new Progress("Setting up APP. Could take 2-5 mins.\n\nUpdating Videos"));
            // Two national video feeds, stored as VIDEO_CLIPS and VIDEO_HANGOUT.
            setupAapVideoClipsNational();
            setupAapGoogleHAndoutVideosNational();

            t.send(new HitBuilders.EventBuilder()
                    .setCategory("firstTimeSetup")
                    .setAction("Updating Videos")
                    .build());

            //loading tweeter News
            publishProgress(new Progress("Setting up APP. Could take 2-5 mins.\n\nUpdating Twitter News"));
            // Twitter follows the Facebook split: TWITTER_AAP and TWITTER_AK nationally, and
            // TWITTER_ST with the state code.
            setupAapTweeterAAPNational();
            setupAkTweeterNational();
            setupAapStateLevelTweeterNews(stateCode);

            t.send(new HitBuilders.EventBuilder()
                    .setCategory("firstTimeSetup")
                    .setAction("Updating Twitter News")
                    .build());

            //Loading roadshows
            publishProgress(new Progress("Setting up APP. Could take 2-5 mins.\n\nUpdating Roadshows"));
            // Roadshows are state-scoped, but this listener rereads the state code from
            // preferences instead of taking stateCode.
            setupAapRoadshowsState();

            t.send(new HitBuilders.EventBuilder()
                    .setCategory("firstTimeSetup")
                    .setAction("Updating Roadshows")
                    .build());


            // Runs last among the loaders; on success its listener writes the per-feed version
            // numbers, whose keys match the category names used for the database inserts above.
            setupVersionHistory(stateCode);

            t.send(new HitBuilders.EventBuilder()
                    .setCategory("firstTimeSetup")
                    .setAction("Updating AAP Website News.")
                    .build());


            // This second check covers every loader after the bundle, so one failed feed makes the
            // whole setup fail even if other feeds have been stored.
            if (isErrorInFirstSetup) {
                SharedPrefHelper.updateFirstTimeSetupStatusInSharedPrefIntVal(mContext,
                        "V6_FIRST_TIME_SETUP_FAILURE_COUNT");
                throw new Exception("Error in loading data.");
            }

            // Completion is recorded only when nothing threw and the flag is clear.
            SharedPrefHelper.updateFirstTimeSetupStatusInSharedPref(mContext, "V6_FIRST_TIME_SETUP_COMPLETED");
            result = null;
        } catch (Exception ex) {
            // Every failure path lands here, whether thrown on purpose above or by a helper, and
            // is reported as a fatal exception hit.
            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription("firstTimeSetup : " + ex.getMessage())
                    .setFatal(true)
                    .build()
            );
            Log.e(TAG, "Loading exception : " + ex.getMessage());
            // The message falls back to the unknown_error string. For example, new Exception() has
            // a null message, so the caller gets the resource text, while "Error in loading data."
            // is passed through as is.
            result = mContext.getString(com.k3s.aap.R.string.unknown_error);
            if (ex.getMessage() != null) result = ex.getMessage();
        }
        return result;
    }


    @Override
    protected void onPostExecute(Object result) {
        // The listener is skipped when the Activity is finishing, so no callback reaches a closing
        // screen.
        if (mContext != null && !mContext.isFinishing()) {
            Log.i(TAG + " onPostExecute ", "returned result. sending to caller");
            // Always passes true and an empty string; success is signalled by a null result and
            // failure by a message String.
            mListener.onSucecssfulFirstTimeDataSetupResponse(true, "", result);
        }
    }

    @Override
    public void onProgressUpdate(com.k3s.aap.misc.Progress... progress) {
        // Only the first Progress is shown; every publishProgress call here passes exactly one.
        pdia.setMessage(progress[0].message);
    }

    /**
     * Builds the bundle URL and file name from the state code and starts FirstBundleDataLoader;
     * its listener only flags failure and does no database work.
     */
    private void downloadFirstDataBundleAndUnZip(String stateCode) {

        OnFirstBundleDownloadListener listener = new OnFirstBundleDownloadListener() {

            @Override
            public void onFirstBundleDownloadResponse(boolean result,
                                                      String response) {
                Log.i(TAG, "result : " + result + " response : "
                        + response);
                if (true != result) {
                    isErrorInFirstSetup = true;
                }
            }
        };

        FirstBundleDataLoader loader = new FirstBundleDataLoader(
                listener, URLBuilder.getFirstBundleURL(stateCode), mContext, URLBuilder.getFirstBundleFileName(stateCode));
        loader.downloadFirstTimeDataBundle();
    }

    /**
     * Loads aapnews.json; on success the items are inserted as WEBSITE_NEWS with NATIONAL scope.
     */
    private void setupWebsiteNews() {
        OnWebsiteNewsDownloadListener listener = new OnWebsiteNewsDownloadListener() {

            @Override
            public void onWebsiteNewsLoadResponse(boolean result, String response,
                                                  List<AapWebsiteNew> news) {

                Log.i(TAG, "result : " + result + " response : "
                        + response);
                // A false result only sets the flag, and the list is not written, so items from a
                // failed load do not reach the database; every listener in this class follows this
                // rule.
                if (true != result) {
                    isErrorInFirstSetup = true;
                } else {
                    // The trailing false and 0 are passed the same way in every insert of this
                    // class.
                    DatabaseManager.getInstance().addAllWebsiteNews(mContext, news,
                            "WEBSITE_NEWS",
                            "NATIONAL", false,
                            0);
                }

            }
        };

        // Every loader here receives the queue from the NetworkRequestQueue singleton accessor,
        // built from the same Activity.
        WebsiteNewsLoader loader = new WebsiteNewsLoader(listener, "aapnews.json",
                mContext, NetworkRequestQueue
                .getInstance(mContext).getRequestQueue());
        loader.loadWebsiteNews(true, "", "");
    }

    /**
     * Same pattern for newbyothers.json, stored as OTHER_CHANNELS_NEWS with NATIONAL scope.
     */
    private void setupAppNewsByOthers() {
        OnAAPNewsByOthersDownloadListener listener = new OnAAPNewsByOthersDownloadListener() {

            @Override
            public void onAAPNewsByOthersLoadResponse(boolean result, String response,
                                                      List<AapNewsByOtherChannel> news) {

                Log.i(TAG, "result : " + result + " response : "
                        + response);
                if (true != result) {
                    isErrorInFirstSetup = true;
                } else {
                    DatabaseManager.getInstance().addAllAAPNewsByOthers(mContext, news,
                            "OTHER_CHANNELS_NEWS",
                            "NATIONAL", false,
                            0);
                }

            }
        };

        AAPNewsByOthersLoader loader = new AAPNewsByOthersLoader(listener, "newbyothers.json",
                mContext, NetworkRequestQueue
                .getInstance(mContext).getRequestQueue());
        loader.loadAAPNewsByOthers(true, "", "");
    }

    /**
     * National AAP Facebook feed from facebook_aap_NATIONAL.json, with empty state and extra
     * fields in the insert.
     */
    private void setupAAPFacebookNewsNational() {
        OnFacebookNewsDownloadListener listener = new OnFacebookNewsDownloadListener() {

            @Override
            public void onFacebookNewsLoadResponse(boolean result, String response,
                                                   List<FacebookPost> news) {

                Log.i(TAG, "result : " + result + " response : "
                        + response);
                if (true != result) {
                    isErrorInFirstSetup = true;
                } else {
                    DatabaseManager.getInstance().addAllFacebookNews(mContext, news,
                            "FACEBOOK_AAP",
                            "NATIONAL", "", "", false,
                            0);
                }

            }
        };

        FacebookNewsLoader loader = new FacebookNewsLoader(listener, "facebook_aap_NATIONAL.json",
                mContext, NetworkRequestQueue
                .getInstance(mContext).getRequestQueue());
        loader.loadFacebookNews(true, "", "");
    }

    /**
     * Same as the AAP feed but from facebook_ak_NATIONAL.json and stored as FACEBOOK_AK.
     */
    private void setupAKFacebookNews() {
        OnFacebookNewsDownloadListener listener = new OnFacebookNewsDownloadListener() {

            @Override
            public void onFacebookNewsLoadResponse(boolean result, String response,
                                                   List<FacebookPost> news) {

                Log.i(TAG, "result : " + result + " response : "
                        + response);
                if (true != result) {
                    isErrorInFirstSetup = true;
                } else {
                    DatabaseManager.getInstance().addAllFacebookNews(mContext, news,
                            "FACEBOOK_AK",
                            "NATIONAL", "", "", false,
                            0);
                }

            }
        };

        FacebookNewsLoader loader = new FacebookNewsLoader(listener, "facebook_ak_NATIONAL.json",
                mContext, NetworkRequestQueue
                .getInstance(mContext).getRequestQueue());
        loader.loadFacebookNews(true, "", "");
    }

    /**
     * URLBuilder derives the file name from stateCode, and the insert tags posts with stateCode as
     * well; the parameter is final so the anonymous listener can capture it.
     */
    private void setupAAPStateFacebookNews(final String stateCode) {
        OnFacebookNewsDownloadListener listener = new OnFacebookNewsDownloadListener() {

            @Override
            public void onFacebookNewsLoadResponse(boolean result, String response,
                                                   List<FacebookPost> news) {

                Log.i(TAG, "result : " + result + " response : "
                        + response);
                if (true != result) {
                    isErrorInFirstSetup = true;
                } else {
                    DatabaseManager.getInstance().addAllFacebookNews(mContext, news,
                            "FACEBOOK_ST",
                            "STATE", stateCode, "", false,
                            0);
                }

            }
        };

        FacebookNewsLoader loader = new FacebookNewsLoader(listener, URLBuilder.getStateFacebookFileName(stateCode),
                mContext, NetworkRequestQueue
                .getInstance(mContext).getRequestQueue());
        loader.loadFacebookNews(true, "", "");
    }

    /**
     * National video clips from youtube_indiACor2010.json.
     */
    private void setupAapVideoClipsNational() {
        OnYoutubeVideosDownloadListener listener = new OnYoutubeVideosDownloadListener() {

            @Override
            public void onYoutubeVideosLoadResponse(boolean result, String response,
                                                    List<YoutubeVideoInfo> news) {

                Log.i(TAG, "result : " + result + " response : "
                        + response);
                if (true != result) {
                    isErrorInFirstSetup = true;
                } else {
                    DatabaseManager.getInstance().addAllYoutubeVideos(mContext, news,
                            "VIDEO_CLIPS",
                            "NATIONAL", false,
                            0);
                }

            }
        };

        YoutubeVideoLoader loader = new YoutubeVideoLoader(listener, "youtube_indiACor2010.json",
                mContext, NetworkRequestQueue
                .getInstance(mContext).getRequestQueue());
        loader.loadYoutubeVideos(true, "", "");
    }

    /**
     * National hangout videos from youtube_LIVEAAP_url.json.
     */
    private void setupAapGoogleHAndoutVideosNational() {
        OnYoutubeVideosDownloadListener listener = new OnYoutubeVideosDownloadListener() {

            @Override
            public void onYoutubeVideosLoadResponse(boolean result, String response,
                                                    List<YoutubeVideoInfo> news) {

                Log.i(TAG, "result : " + result + " response : "
                        + response);
                if (true != result) {
                    isErrorInFirstSetup = true;
                } else {
                    DatabaseManager.getInstance().addAllYoutubeVideos(mContext, news,
                            "VIDEO_HANGOUT",
                            "NATIONAL", false,
                            0);
                }

            }
        };

        YoutubeVideoLoader loader = new YoutubeVideoLoader(listener, "youtube_LIVEAAP_url.json",
                mContext, NetworkRequestQueue
                .getInstance(mContext).getRequestQueue());
        loader.loadYoutubeVideos(true, "", "");
    }

    /**
     * National AAP tweets from twitter_aap_NATIONAL.json, inserted with an empty state field.
     */
    private void setupAapTweeterAAPNational() {
        OnTwitterDownloadListener listener = new OnTwitterDownloadListener() {

            @Override
            public void onTwitterFeedPostLoadResponse(boolean result, String response,
                                                      List<TwitterPost> news) {

                Log.i(TAG, "result : " + result + " response : "
                        + response);
                if (true != result) {
                    isErrorInFirstSetup = true;
                } else {
                    DatabaseManager.getInstance().addAllTweeterPost(mContext, news,
                            "TWITTER_AAP",
                            "NATIONAL", "", false,
                            0);
                }

            }
        };

        TwitterLoader loader = new TwitterLoader(listener, "twitter_aap_NATIONAL.json",
                mContext, NetworkRequestQueue
                .getInstance(mContext).getRequestQueue());
        loader.loadTwitterFeedPosts(true, "", "");
    }

    /**
     * National AK tweets from twitter_ak_NATIONAL.json.
     */
    private void setupAkTweeterNational() {
        OnTwitterDownloadListener listener = new OnTwitterDownloadListener() {

            @Override
            public void onTwitterFeedPostLoadResponse(boolean result, String response,
                                                      List<TwitterPost> news) {

                Log.i(TAG, "result : " + result + " response : "
                        + response);
                if (true != result) {
                    isErrorInFirstSetup = true;
                } else {
                    DatabaseManager.getInstance().addAllTweeterPost(mContext, news,
                            "TWITTER_AK",
                            "NATIONAL", "", false,
                            0);
                }

            }
        };

        TwitterLoader loader = new TwitterLoader(listener, "twitter_ak_NATIONAL.json",
                mContext, NetworkRequestQueue
                .getInstance(mContext).getRequestQueue());
        loader.loadTwitterFeedPosts(true, "", "");
    }

    private void setupAapStateLevelTweeterNews(String stateCode) {
        // Copied into a final local so the anonymous listener can capture it; the same value names
        // the file and tags the inserted posts.
        final String currentSelectedStateCode = stateCode;

        OnTwitterDownloadListener listener = new OnTwitterDownloadListener() {

            @Override
            public void onTwitterFeedPostLoadResponse(boolean result, String response,
                                                      List<TwitterPost> news) {

                Log.i(TAG, "result : " + result + " response : "
                        + response);
                if (true != result) {
                    isErrorInFirstSetup = true;
                } else {
                    DatabaseManager.getInstance().addAllTweeterPost(mContext, news,
                            "TWITTER_ST",
                            "STATE", currentSelectedStateCode, false,
                            0);
                }

            }
        };

        TwitterLoader loader = new TwitterLoader(listener, URLBuilder.getStateTwitterFileName(currentSelectedStateCode),
                mContext, NetworkRequestQueue
                .getInstance(mContext).getRequestQueue());
        loader.loadTwitterFeedPosts(true, "", "");
    }

    private void setupAapRoadshowsState() {
        OnRoadshowDownloadListener listener = new OnRoadshowDownloadListener() {

            @Override
            public void onRoadshowDownloadResponse(boolean result, String response,
                                                   List<Roadshow> news) {
                Log.i(TAG, "result : " + result + " response : "
                        + response);
                if (true != result) {
                    isErrorInFirstSetup = true;
                } else {
                    // Reads the state code at callback time, so it matches the stateCode used
                    // elsewhere only while the preference is unchanged.
                    SharedPreferences pp = PreferenceManager
                            .getDefaultSharedPreferences(mContext);
                    DatabaseManager.getInstance().addAllRoadshows(mContext, news,
                            "ROAD_SHOW",
                            "STATE",
                            pp.getString(mContext
                                    .getString(R.string.current_selected_state_code), ""),
                            false, 0);
                }
            }
        };

        RoadshowLoader loader = new RoadshowLoader(listener, "roadshow.json",
                mContext, NetworkRequestQueue
                .getInstance(mContext).getRequestQueue());
        loader.loadRoadshows(true, "", "");
    }

    /**
     * Fetches the state's version-history file; on success the DTO is handed to
     * updateRevisionHistoryStatusInSharedPref.
     */
    private void setupVersionHistory(String stateCode) {
        OnVersionHistoryDownloadListener versionHistoryListener = new OnVersionHistoryDownloadListener() {

            @Override
            public void onVersionHistoryDownloadResponse(boolean result, String response, VersionHistoryDTO dto) {
                Log.i(TAG, "result : " + result + " response : "
                        + response);
                if (true != result) {
                    isErrorInFirstSetup = true;
                } else {
                    // The boolean returned here is not checked, so an error while writing versions
                    // is only logged and does not set the flag.
                    updateRevisionHistoryStatusInSharedPref(dto);
                }
            }
        };

        VersionHistoryLoader historyloader = new VersionHistoryLoader(versionHistoryListener, URLBuilder.getVersionHistoryFilaName(stateCode),
                mContext, NetworkRequestQueue
                .getInstance(mContext).getRequestQueue());
        historyloader.loadVersionHistory(true, "", "");

    }


    /**
     * Copies the national and state version numbers from the DTO into the revision-history
     * preferences in one commit; returns true only if commit is reached without an exception.
     */
    private boolean updateRevisionHistoryStatusInSharedPref(VersionHistoryDTO dto) {
        boolean allSucecssful = false;
        try {
            SharedPreferences sharedPref = SharedPrefHelper.getV6RevHistorySharedPref(mContext);
            // All puts go through one editor, so nothing is saved unless the commit line is
            // reached.
            SharedPreferences.Editor editor = sharedPref.edit();

            // If either part is null, the first getter called on it throws and nothing is
            // committed; for example, a null state part still leaves all the national values
            // unsaved, and false is returned.
            NationalVersionHistory nHist = dto.getNational();
            StateVersionHistory sHist = dto.getState();

            editor.putInt("WEBSITE_NEWS",
                    nHist.getAapnews());
            editor.putInt("OTHER_CHANNELS_NEWS",
                    nHist.getNews_others());

            editor.putInt("FACEBOOK_AAP",
                    nHist.getFacebook_aap());
            editor.putInt("FACEBOOK_AK",
                    nHist.getFacebook_ak());

            editor.putInt("TWITTER_AAP",
                    nHist.getTwitter_aap());
            editor.putInt("TWITTER_AK",
                    nHist.getTwitter_ak());

            editor.putInt("VIDEO_CLIPS",
                    nHist.getVideo_clips());
            editor.putInt("VIDEO_HANGOUT",
                    nHist.getVideo_ghangout());

            // PROFILES through METADATA are stored here too, although no loader in this task
            // fetches those feeds.
            editor.putInt("PROFILES",
                    nHist.getProfiles());
            editor.putInt("FAQS",
                    nHist.getFaq());
            editor.putInt("PARTY_AGENDA",
                    nHist.getParty_agenda());

            editor.putInt("EVENTS",
                    nHist.getEvent());
            editor.putInt("FLASH",
                    nHist.getFlash());
            editor.putInt("AAP_MESSAGES",
                    nHist.getAap_messages());
            editor.putInt("METADATA",
                    nHist.getMetadata());

            // State versions use the same keys as the state categories FACEBOOK_ST, TWITTER_ST and
            // ROAD_SHOW.
            editor.putInt("FACEBOOK_ST",
                    sHist.getFacebook_ST());
            editor.putInt("TWITTER_ST",
                    sHist.getTwitter_ST());
            editor.putInt("ROAD_SHOW",
                    sHist.getRoadshow_ST());

            // commit writes synchronously and its boolean is ignored; allSucecssful becomes true
            // once commit returns.
            editor.commit();

            allSucecssful = true;

        } catch (Exception e) {
            Log.i(TAG, "result has error : " + e.getMessage());

        }

        return allSucecssful;

    }
}
