/*
 * Runs one background content sync per start intent and then raises up to three grouped
 * notifications. onHandleIntent marks the sync as running in shared preferences, sleeps once for
 * 30 seconds if there is no connection, and then downloads a version-history document for the
 * selected state. Its callback compares each server revision number with the one stored in the
 * revision-history preferences and starts an incremental loader for each category that differs.
 * Every loader's listener writes its results through DatabaseManager. Fifteen seconds after the
 * comparisons start, three static methods read the new items for the national, state and local
 * scopes and post one inbox-style notification each, depending on the user's notification
 * preferences.
 */
package com.k3s.aap.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.datamodels.AapNewsByOtherChannel;
import com.k3s.aap.datamodels.AapWebsiteNew;
import com.k3s.aap.datamodels.FacebookPost;
import com.k3s.aap.datamodels.NationalVersionHistory;
import com.k3s.aap.datamodels.RecentItem;
import com.k3s.aap.datamodels.Roadshow;
import com.k3s.aap.datamodels.StateVersionHistory;
import com.k3s.aap.datamodels.TwitterPost;
import com.k3s.aap.datamodels.YoutubeVideoInfo;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.dto.VersionHistoryDTO;
import com.k3s.aap.interfaces.OnAAPNewsByOthersDownloadListener;
import com.k3s.aap.interfaces.OnFacebookNewsDownloadListener;
import com.k3s.aap.interfaces.OnRoadshowDownloadListener;
import com.k3s.aap.interfaces.OnTwitterDownloadListener;
import com.k3s.aap.interfaces.OnVersionHistoryDownloadListener;
import com.k3s.aap.interfaces.OnWebsiteNewsDownloadListener;
import com.k3s.aap.interfaces.OnYoutubeVideosDownloadListener;
import com.k3s.aap.loaders.AAPNewsByOthersLoader;
import com.k3s.aap.loaders.FacebookNewsLoader;
import com.k3s.aap.loaders.RoadshowLoader;
import com.k3s.aap.loaders.TwitterLoadTask;
import com.k3s.aap.loaders.VersionHistoryLoader;
import com.k3s.aap.loaders.WebsiteNewsLoader;
import com.k3s.aap.loaders.YoutubeVideoLoader;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.misc.WakeLocker;
import com.k3s.aap.network.FileDownloadAndHandler;
import com.k3s.aap.network.NetworkRequestQueue;
import com.k3s.aap.ui.ApplicationContext;
import com.k3s.aap.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * As an IntentService, onHandleIntent runs on the service's worker thread one intent at a time,
 * but the loaders and the delayed notification runnable are asynchronous, so they can finish after
 * onHandleIntent has returned and its finally block has cleared the progress flag and released the
 * wake lock.
 */
public class SyncIntentService extends IntentService {	
	
	/**
	 * Log tag, also used as the analytics screen name in onHandleIntent.
	 */
	public static final String TAG = SyncIntentService.class.getSimpleName();
	
	/**
	 * Marker text that recurseGroup looks for; a TextView whose text equals it is taken as the
	 * default notification text view, and its colour and size are captured.
	 */
	private final String COLOR_SEARCH_RECURSE_TIP = "SOME_SAMPLE_TEXT";
    /**
     * Static, so the probe result is shared by every instance; null means extractColors has not
     * yet stored anything, and any non-null value stops further probing.
     */
    private static Integer notification_text_color = null;
    /**
     * Notification text size in sp; it stays 14 unless recurseGroup finds the marker view and
     * overwrites it with the measured size.
     */
    private static float notification_text_size = 14;
	
	/**
	 * Each scope has its own notification ID, so a new national notification replaces only the
	 * previous national one and never the state (10) or local (30) one.
	 */
	static final int notifyId_for_national = 20;
	static final int notifyId_for_state = 10;
	static final int notifyId_for_local = 30;
	
	/**
	 * Application context captured in onCreate and handed to the URL builders and loaders; it is
	 * null until onCreate has run.
	 */
	private Context mContext;
	
	public SyncIntentService() {
        super("SyncIntentService");
    }
	
    /**
     * Depth-first search of a view tree for the first TextView showing COLOR_SEARCH_RECURSE_TIP;
     * returns true as soon as one is found and false when the subtree has none, and views that are
     * neither TextView nor ViewGroup are skipped.
     */
    private boolean recurseGroup(ViewGroup gp) {
        final int count = gp.getChildCount();
        for (int i = 0; i < count; ++i) {
            if (gp.getChildAt(i) instanceof TextView) {
                final TextView text = (TextView) gp.getChildAt(i);
                String szText = text.getText().toString();
                if (COLOR_SEARCH_RECURSE_TIP.equals(szText)) {
                    notification_text_color = text.getTextColors().getDefaultColor();
                    notification_text_size = text.getTextSize();
                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager systemWM = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
                    systemWM.getDefaultDisplay().getMetrics(metrics);
                    // Converts the pixel size to sp by dividing by scaledDensity; for example 42
                    // px on a display whose scaledDensity is 3.0 gives 14.
                    notification_text_size /= metrics.scaledDensity;
                    return true;
                }
            } else if(gp.getChildAt(i) instanceof ViewGroup){   
                // Returning true from a nested group ends the loop at every level above it, so
                // only the first match in child order is used.
                if (recurseGroup((ViewGroup)gp.getChildAt(i))) return true;
            }
        }
        return false;
    }
	
	@Override
	public void onCreate(){
		// Runs before super.onCreate; the probe only needs this service as a Context, which
		// Android attaches before onCreate is called.
		extractColors();
		
		super.onCreate();
		mContext = this.getApplicationContext();
		// DatabaseManager.init has to precede onHandleIntent, the loader callbacks and the
		// notification methods, all of which reach the database through
		// DatabaseManager.getInstance().
		DatabaseManager.init(getApplicationContext());
	}
	
	/**
	 * Fills the static text colour and size once per process by inflating a default notification's
	 * content view into a throwaway LinearLayout and searching it; later calls do nothing because
	 * the colour is no longer null.
	 */
	private void extractColors(){		
		 if(notification_text_color == null){
	        try{
	            Notification ntf = new Notification();
	                   
	            LinearLayout group = new LinearLayout(this);			
	            // apply turns the notification's RemoteViews into real views under group so that
	            // their TextViews can be inspected.
	            ViewGroup event = (ViewGroup)ntf.contentView.apply(this, group);
	            recurseGroup(event);
	            // Detaches the inflated views so the temporary layout holds no children after the
	            // probe.
	            group.removeAllViews();
	        } catch (Exception e){	        	
	        	// On any failure the field receives the R.color.black resource identifier, which
	        	// is non-null, so the probe is not attempted again in this process.
	        	notification_text_color = R.color.black;
	        }
		 }
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {	
		Log.i(TAG, "onHandleIntent");
		
		 // Get tracker.
	    Tracker t = ((ApplicationContext)getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
		// Each run of the service is recorded as a screen view under the TAG name.
		t.setScreenName(TAG);
	    // Send a screen view.
	    t.send(new HitBuilders.AppViewBuilder().build());
	    
		try{
			//Mark the sync as in progress
			SharedPrefHelper.updateSyncProgressStatusInSharedPref(getApplicationContext(), getApplicationContext().getString(R.string.sync_progress_status), "Y" );
			
			// The start time in milliseconds is stored as a decimal string under
			// sync_progress_duration, next to the Y flag stored just before it.
			long syncStartTime = System.currentTimeMillis();
			SharedPrefHelper.updateSyncProgressStatusInSharedPref(getApplicationContext(), getApplicationContext().getString(R.string.sync_progress_duration), syncStartTime + "" );
			
			boolean isConnected = NetworkHelper.isInternetAvailable(
							getApplicationContext());
			Log.i(TAG, " checkNetAvailabiity : " + isConnected + " and setting sync_progress_status to : Y");

			// When online, the version history is requested at once; otherwise this worker thread
			// blocks for 30 seconds and checks exactly once more before giving up.
			if (isConnected) {
				//Internet connection available...
				processTheVersionHistoryFile();
				Log.i(TAG, " checkNetAvailabiity : " + isConnected + " and setting sync_status to : complete ");
			} else {
				//Pending.... no internet connection. Just wait for some time
				Log.i(TAG, "Internet not connected . waiting for 30 secs and would retry : ");
				
		        try {
					// An interrupt only ends the wait early; the second connectivity check still
					// runs.
					Thread.sleep(30 * 1000);
				} catch (InterruptedException e) { }
				
				boolean isConnected2 = NetworkHelper.isInternetAvailable(
						getApplicationContext());
				Log.i(TAG, "Waited 30 secs and now internet connected status is : " + isConnected2);
				
				if(isConnected2){
					processTheVersionHistoryFile();
					Log.i(TAG, "Waited 30 secs and now internet connected and completed everything and setting sync_status to completed ");
				} else {
					Log.i(TAG, "Waited 30 secs and still nw connected setting sync_status to pending ");
					// Only this path records sync_pending in sync_status; after a successful
					// version-history response the callback resets sync_status to empty instead.
					SharedPrefHelper.updateSyncProgressStatusInSharedPref(getApplicationContext(), getApplicationContext().getString(R.string.sync_status), getApplicationContext().getString(R.string.sync_pending) );				
				}
			}
		} catch(Exception e){
			// Catches anything thrown while reading preferences or issuing the version-history
			// request, so the finally block below still runs.
			Log.e(TAG, "Problem occured while syncing the contents. " + e.getMessage());
			e.printStackTrace();
		} finally {
			Log.e(TAG, "inside  finally to release lock ");
			
			Log.i(TAG, "Inside finally, clearing the sync progessing status to empty and realeseing the wake lock");
			// Clearing sync_progress_status to an empty string marks that no sync is running; this
			// happens whether the run was online, offline or threw, and as soon as the request has
			// been issued rather than after the asynchronous loaders finish.
			SharedPrefHelper.updateSyncProgressStatusInSharedPref(getApplicationContext(), getApplicationContext().getString(R.string.sync_progress_status), "");
			try{
				// Exceptions from releasing the wake lock are swallowed so they cannot escape
				// onHandleIntent.
				WakeLocker.release();
			} catch(Exception e){ }
			
		}
		
	}
	
	/**
	 * Reads the selected state code from the default shared preferences; a missing or empty value
	 * falls back to "DL", so the version-history request always carries a state.
	 */
	private void processTheVersionHistoryFile() throws Exception{
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String selectedStateCode = prefs.getString(getString(R.string.current_selected_state_code), "");
		
		if(selectedStateCode == null || selectedStateCode.equals("")){
			selectedStateCode = "DL"; //making the default state flag
		}
		
		downloadAndProcessLatestVersionHistory(selectedStateCode);
	}
	
	/**
	 * Issues the version-history request for the given state; the listener then drives every later
	 * download and the notifications, while a false status does nothing further.
	 */
	private void downloadAndProcessLatestVersionHistory(final String stateName ){
		
		final String url = URLBuilder.getVersionHistoryURL(stateName);
		
		Log.i(TAG, "downloadAndProcessLatestVersionHistory url : " + url);
		
		new VersionHistoryLoader(new OnVersionHistoryDownloadListener() {
			
			@Override
			public void onVersionHistoryDownloadResponse(boolean status, String response,
					VersionHistoryDTO dto) {

				Log.i(TAG, "downloadAndProcessLatestVersionHistory result : " + status + " response : " + response);
				// On success the national, state and local syncs are started in that order; each
				// one starts its own asynchronous loaders and returns without waiting for them.
				if(true == status){
					try{
							//National version history
							compareRevisionHistoryInSharedPref4National(dto.getNational());
							//load state version history
							compareRevisionHistoryInSharedPref4State(dto.getState(), stateName);
							//load local version history
							syncLocalConstrituencyData(stateName);
							
							//generate the notifications after the loads had time to complete
							
							Handler handler = new Handler();
							
							// The notifications are posted 15000 ms later through a Handler bound
							// to the Looper of the thread running this callback; the fixed delay
							// gives the loaders time to store their items, and data stored later
							// is not reflected in this round's notifications.
							handler.postDelayed(new Runnable() {
							@Override
							  public void run() {
								SyncIntentService.generateNotification4National(SyncIntentService.this.getApplicationContext());
								SyncIntentService.generateNotification4State(SyncIntentService.this.getApplicationContext(), stateName);
								SyncIntentService.generateNotification4Local(SyncIntentService.this.getApplicationContext(), stateName);
							}
							}, 15000);
							
					} catch(Exception e){
						// sync_status is reset to empty both here and in the finally block, so
						// after a successful version-history response it always ends empty.
						SharedPrefHelper.updateSyncProgressStatusInSharedPref(getApplicationContext(), getApplicationContext().getString(R.string.sync_status), "");
						e.printStackTrace();
					} finally {
						SharedPrefHelper.updateSyncProgressStatusInSharedPref(getApplicationContext(), getApplicationContext().getString(R.string.sync_status), "");
					}
				}
			}
		}, url, null, NetworkRequestQueue.getInstance(getApplicationContext()).getRequestQueue())
		.loadVersionHistory(false, "", "");
	}
	
	/**
	 * Always requests the local Facebook category with revision 0 for the selected assembly
	 * constituency, so unlike the national and state categories it runs on every successful sync
	 * without a revision check; it is skipped only when stateName is null or empty.
	 */
	private void syncLocalConstrituencyData(String stateName) {
		try{
			if (null != stateName && !stateName.equals("")) {
				loadAAPFacebookNews("FACEBOOK_LOCAL", "LOCAL", stateName, SharedPrefHelper.getSelectedAssemblyConstituencyName(mContext), 0);
			}
	} catch(Exception e){
		Log.i(TAG, "result has error : " + e.getMessage());
	}
}

	/**
	 * Compares, for each key, the server revision in nHist with the integer stored under the same
	 * key in the revision-history preferences (default 0); any difference triggers a download that
	 * carries the new revision. For example, a stored 0 and a server value of 5 downloads
	 * WEBSITE_NEWS with revision 5, while equal values only log. All checks share one try block,
	 * so an exception skips every later key, and a null nHist is caught and logged.
	 */
	private void  compareRevisionHistoryInSharedPref4National(NationalVersionHistory nHist){
		try{
			SharedPreferences sharedPref = SharedPrefHelper.getV6RevHistorySharedPref(getApplicationContext());
			
			if(nHist.getAapnews() != sharedPref.getInt("WEBSITE_NEWS", 0 )){
				Log.i(TAG, "Revisions are for : WEBSITE_NEWS, " + nHist.getAapnews() + ", " + sharedPref.getInt("WEBSITE_NEWS", 0 ));
				loadAAPWebsiteNews("WEBSITE_NEWS", "NATIONAL", nHist.getAapnews());
			} else {
				Log.i(TAG, "Revisions are matching for : WEBSITE_NEWS, " + nHist.getAapnews() + ", " + sharedPref.getInt("WEBSITE_NEWS", 0 ));
			}
			
			if(nHist.getNews_others() != sharedPref.getInt("OTHER_CHANNELS_NEWS", 0 )){
				Log.i(TAG, "Revisions are for : OTHER_CHANNELS_NEWS" + nHist.getNews_others() + ", " + sharedPref.getInt("OTHER_CHANNELS_NEWS", 0 ));
				loadOtherChannelsNews("OTHER_CHANNELS_NEWS", "NATIONAL", nHist.getNews_others());
			} else {
				Log.i(TAG, "Revisions are matching for : OTHER_CHANNELS_NEWS" + nHist.getNews_others() + ", " + sharedPref.getInt("OTHER_CHANNELS_NEWS", 0 ));
			}
			
			if(nHist.getFacebook_aap() != sharedPref.getInt("FACEBOOK_AAP", 0 )){
				Log.i(TAG, "Revisions are for : FACEBOOK_AAP" + nHist.getFacebook_aap() + ", " + sharedPref.getInt("FACEBOOK_AAP", 0 ));
				loadAAPFacebookNews("FACEBOOK_AAP", "NATIONAL", "", "", nHist.getFacebook_aap());
			} else {
				Log.i(TAG, "Revisions are matching for : FACEBOOK_AAP" + nHist.getFacebook_aap() + ", " + sharedPref.getInt("FACEBOOK_AAP", 0 ));
			}
			
			if(nHist.getFacebook_ak() != sharedPref.getInt("FACEBOOK_AK", 0 )){
				Log.i(TAG, "Revisions are for : FACEBOOK_AK" + nHist.getFacebook_ak() + ", " + sharedPref.getInt("FACEBOOK_AK", 0 ));
				loadAAPFacebookNews("FACEBOOK_AK", "NATIONAL", "", "", nHist.getFacebook_ak());
			} else {
				Log.i(TAG, "Revisions are matching for : FACEBOOK_AK" + nHist.getFacebook_ak() + ", " + sharedPref.getInt("FACEBOOK_AK", 0 ));
			}
			
			if(nHist.getTwitter_aap() != sharedPref.getInt("TWITTER_AAP", 0 )){
				Log.i(TAG, "Revisions are for : TWITTER_AAP, " + nHist.getTwitter_aap() + ", " + sharedPref.getInt("TWITTER_AAP", 0 ));
				loadTwitterNews("TWITTER_AAP", "NATIONAL", "", "", nHist.getTwitter_aap());
			} else {
				Log.i(TAG, "Revisions are matching for : TWITTER_AAP, " + nHist.getTwitter_aap() + ", " + sharedPref.getInt("TWITTER_AAP", 0 ));
			}
			
			if(nHist.getTwitter_ak() != sharedPref.getInt("TWITTER_AK", 0 )){
				Log.i(TAG, "Revisions are for : TWITTER_AK, " + nHist.getTwitter_ak() + ", " + sharedPref.getInt("TWITTER_AK", 0 ));
				loadTwitterNews("TWITTER_AK", "NATIONAL", "", "", nHist.getTwitter_ak());
			} else {
				Log.i(TAG, "Revisions are matching for : TWITTER_AK, " + nHist.getTwitter_ak() + ", " + sharedPref.getInt("TWITTER_AK", 0 ));
			}
			
			if(nHist.getVideo_clips() != sharedPref.getInt("VIDEO_CLIPS", 0 )){
				Log.i(TAG, "Revisions are for : VIDEO_CLIPS, " + nHist.getVideo_clips() + ", " + sharedPref.getInt("VIDEO_CLIPS", 0 ));
				loadYoutubeVideos("VIDEO_CLIPS", "NATIONAL", "", "", nHist.getVideo_clips());
			} else {
				Log.i(TAG, "Revisions are matching for : VIDEO_CLIPS, " + nHist.getVideo_clips() + ", " + sharedPref.getInt("VIDEO_CLIPS", 0 ));				
			}
			
			if(nHist.getVideo_ghangout() != sharedPref.getInt("VIDEO_HANGOUT", 0 )){
				Log.i(TAG, "Revisions are for : VIDEO_HANGOUT, " + nHist.getVideo_ghangout() + ", " + sharedPref.getInt("VIDEO_HANGOUT", 0 ));
				loadYoutubeVideos("VIDEO_HANGOUT", "NATIONAL", "", "", nHist.getVideo_ghangout());
			} else {
				Log.i(TAG, "Revisions are matching for : VIDEO_HANGOUT, " + nHist.getVideo_ghangout() + ", " + sharedPref.getInt("VIDEO_HANGOUT", 0 ));
			}
			
			if(nHist.getProfiles() != sharedPref.getInt("PROFILES", 0 )){
				Log.i(TAG, "Revisions are for : PROFILES, " + nHist.getProfiles() + ", " + sharedPref.getInt("PROFILES", 0 ));
				// Profiles and metadata are whole files rather than incremental feeds;
				// FileLoaderTask records the new revision only after the file has been fetched.
				new FileLoaderTask(nHist.getProfiles(), "PROFILES").execute();
				
			} else {
				Log.i(TAG, "Revisions are matching for : PROFILES, " + nHist.getProfiles() + ", " + sharedPref.getInt("PROFILES", 0 ));
			}
			
			if(nHist.getMetadata() != sharedPref.getInt("METADATA", 0 )){
				Log.i(TAG, "Revisions are for : METADATA, " + nHist.getMetadata() + ", " + sharedPref.getInt("METADATA", 0 ));
				new FileLoaderTask(nHist.getMetadata(), "METADATA").execute();
				
			} else {
				Log.i(TAG, "Revisions are matching for : METADATA, " + nHist.getMetadata() + ", " + sharedPref.getInt("METADATA", 0 ));
			}
			
			// EVENTS, AAP_MESSAGES, FLASH, PARTY_AGENDA and FAQS are only compared and logged on a
			// match; a mismatch starts no download here.
			if( nHist.getEvent() == sharedPref.getInt("EVENTS", 0 )){
				Log.i(TAG, "Revisions are matching for : EVENTS, " + nHist.getEvent() + ", " + sharedPref.getInt("EVENTS", 0 ));
			}
			
			if(nHist.getAap_messages() == sharedPref.getInt("AAP_MESSAGES", 0 )){
				Log.i(TAG, "Revisions are matching for : AAP_MESSAGES, " + nHist.getAap_messages() + ", " + sharedPref.getInt("AAP_MESSAGES", 0 ));
			}
			
			if(nHist.getFlash() == sharedPref.getInt("FLASH", 0 )){
				Log.i(TAG, "Revisions are matching for : FLASH, " + nHist.getFlash() + ", " + sharedPref.getInt("FLASH", 0 ));
			}
			
			if(nHist.getParty_agenda() == sharedPref.getInt("PARTY_AGENDA", 0 )){
				Log.i(TAG, "Revisions are matching for : PARTY_AGENDA, " + nHist.getParty_agenda() + ", " + sharedPref.getInt("PARTY_AGENDA", 0 ));
			}
			
			if(nHist.getFaq() == sharedPref.getInt("FAQS", 0 )){
				Log.i(TAG, "Revisions are matching for : FAQS, " + nHist.getFaq() + ", " + sharedPref.getInt("FAQS", 0 ));
			}
			
		} catch(Exception e){
			Log.i(TAG, "result has error : " + e.getMessage());
		}
	}
	
	/**
	 * Applies the same revision comparison to the three state-level keys and passes the state code
	 * to the Facebook and Twitter loaders; the preference keys are not combined with the state
	 * code, so each stored revision is shared by whichever state is selected.
	 */
	private void  compareRevisionHistoryInSharedPref4State(StateVersionHistory sHist, String stateName){
		try{
			SharedPreferences sharedPref = SharedPrefHelper.getV6RevHistorySharedPref(getApplicationContext());
			
			if(sHist.getFacebook_ST() != sharedPref.getInt("FACEBOOK_ST", 0 )){
				Log.i(TAG, "Revisions are for : FACEBOOK_ST" + sHist.getFacebook_ST() + ", " + sharedPref.getInt("FACEBOOK_ST", 0 ));
				loadAAPFacebookNews("FACEBOOK_ST", "STATE", stateName, "", sHist.getFacebook_ST());
			} else {
				Log.i(TAG, "Revisions are matching for : FACEBOOK_ST" + sHist.getFacebook_ST() + ", " + sharedPref.getInt("FACEBOOK_ST", 0 ));
			}

			if(sHist.getTwitter_ST() != sharedPref.getInt("TWITTER_ST", 0 )){
				Log.i(TAG, "Revisions are for : TWITTER_ST" + sHist.getTwitter_ST() + ", " + sharedPref.getInt("TWITTER_ST", 0 ));
				loadTwitterNews("TWITTER_ST", "STATE", stateName, "", sHist.getTwitter_ST());
			} else {
				Log.i(TAG, "Revisions are matching for : TWITTER_ST" + sHist.getTwitter_ST() + ", " + sharedPref.getInt("TWITTER_ST", 0 ));
			}
			
			if(sHist.getRoadshow_ST() != sharedPref.getInt("ROAD_SHOW", 0 )){
				Log.i(TAG, "Revisions are for : ROAD_SHOW" + sHist.getRoadshow_ST() + ", " + sharedPref.getInt("ROAD_SHOW", 0 ));
				loadAAPRoadshows("ROAD_SHOW", "STATE", sHist.getRoadshow_ST());
			} else {
				Log.i(TAG, "Revisions are matching for : ROAD_SHOW" + sHist.getRoadshow_ST() + ", " + sharedPref.getInt("ROAD_SHOW", 0 ));
			}
			
		} catch(Exception e){
			Log.i(TAG, "result has error : " + e.getMessage());
		}
	}
		
	/**
	 * Builds an incremental request: the newest stored timestamp for this FACEBOOK category,
	 * scope, state and constituency goes into the URL, and the listener stores the returned posts
	 * with the same identifying values and revision; the request uses the shared application
	 * request queue.
	 */
	private void loadAAPFacebookNews(final String category, final String scope, String stateName, String constituency, final int versionHistNo) {	
		
		long dateTime = DatabaseManager.getInstance().getLatestTimestamp("FACEBOOK", category, scope, stateName, constituency);		
		String url	= URLBuilder.getFacebookLatestPostURL(this.mContext, category, scope, stateName, constituency, dateTime);
		
		Log.i(TAG, "loadAAPFacebookNews , category is : " + category + " URL is : " + url);
		
		FacebookNewsLoader loader = new FacebookNewsLoader(this.getFacebookNewsDownloadListener(category, scope, stateName, constituency, versionHistNo), url, this.mContext, NetworkRequestQueue.getInstance(getApplicationContext()).getRequestQueue());
		loader.loadFacebookNews(false, "", "");
	}
	
	/**
	 * Anchors the request on the newest stored server unique id instead of a timestamp, looked up
	 * with an empty constituency; TwitterLoadTask runs as its own task with a single empty-string
	 * parameter rather than through the shared request queue.
	 */
	private void loadTwitterNews(final String category, final String scope, final String stateName, String user, final int versionHistNo) {	
		
		String serverUniqueId = DatabaseManager.getInstance().getLatestServerUniqueId("TWITTER", category, scope, stateName, "");		
		String url	= URLBuilder.getTwitterLatestFeedURL(this.mContext, category, scope, stateName, serverUniqueId);
		
		Log.i(TAG, "loadTwitterNews , category is : " + category + " URL is : " + url);
		
		TwitterLoadTask loader = new TwitterLoadTask(this.getTwitterDownloadListener(category, scope, stateName, versionHistNo), url);
		loader.execute(new String[]{""});
	}
	
	/**
	 * Anchors the feed URL on the newest stored published time of clips for this category, scope
	 * and state, passed as a string.
	 */
	private void loadYoutubeVideos(final String category, final String scope, final String stateName, final String lang, final int versionHistNo) {	
		
		String latestPublishedDate = DatabaseManager.getInstance().getLatestPublishedTimeOfVideoClip(category, scope, stateName);
		String url	= URLBuilder.getYoutubeLatestVideoFeedURL(this.mContext, category, scope, stateName, latestPublishedDate);
		
		Log.i(TAG, "loadYoutubeVideos , category is : " + category + " URL is : " + url);
		
		YoutubeVideoLoader loader = new YoutubeVideoLoader(this.getYoutubeVideosDownloadListener(category, scope, versionHistNo), url, this.mContext, NetworkRequestQueue.getInstance(getApplicationContext()).getRequestQueue());
		loader.loadYoutubeVideos(false, "", "");
	}
	
	/**
	 * Website news uses the category as both data type and category when looking up the newest
	 * timestamp, with no state or constituency.
	 */
	private void loadAAPWebsiteNews(final String category, final String scope, final int versionHistNo) {			
		
		long dateTime = DatabaseManager.getInstance().getLatestTimestamp(category, category, scope, "", "");		
		String url	= URLBuilder.getLatestAapWebsiteNewsURL(dateTime);
		
		Log.i(TAG, "loadAAPWebsiteNews , category is : " + category + " URL is : " + url);
		
		WebsiteNewsLoader loader = new WebsiteNewsLoader(this.getAAPWebsiteDownloadListener(category, scope, versionHistNo), url, this.mContext, NetworkRequestQueue.getInstance(getApplicationContext()).getRequestQueue());
		loader.loadWebsiteNews(false, "", "");
	}
	
	/**
	 * Roadshows use a fixed list URL with no anchor, so each triggered sync requests the whole
	 * list.
	 */
	private void loadAAPRoadshows(final String category, final String scope, final int versionHistNo) {	
		String url	= URLBuilder.listRoadShowURL;
		
		Log.i(TAG, "loadAAPRoadshows , category is : " + category + " URL is : " + url);
		
		RoadshowLoader loader = new RoadshowLoader(this.getAAPRoadshowDownloadListener(category, scope, versionHistNo), url, this.mContext, NetworkRequestQueue.getInstance(getApplicationContext()).getRequestQueue());
		loader.loadRoadshows(false, "", "");
	}
	
	/**
	 * Here dataType holds the stored key such as OTHER_CHANNELS_NEWS and category holds the scope
	 * such as NATIONAL; the timestamp lookup passes dataType first, an empty category, and
	 * category in the scope position.
	 */
	private void loadOtherChannelsNews(final String dataType, final String category, final int versionHistNo) {			
		
		long dateTime = DatabaseManager.getInstance().getLatestTimestamp(dataType, "", category, "", "");		
		String url	= URLBuilder.getLatestAapNewsByOthersURL(dateTime);
		
		Log.i(TAG, "loadOtherChannelsNews , category is : " + dataType + " URL is : " + url);
		
		AAPNewsByOthersLoader loader = new AAPNewsByOthersLoader(this.getOtherChannelsDownloadListener(dataType, category, versionHistNo), url, this.mContext, NetworkRequestQueue.getInstance(getApplicationContext()).getRequestQueue());
		loader.loadAAPNewsByOthers(false, "", "");
	}
	
	/**
	 * Fetches one whole file in the background and, on success, records its revision number in
	 * preferences so that the same revision is not fetched again.
	 */
	private class FileLoaderTask extends AsyncTask<String, String, String>{
		
		int mVersionNo = 0;
		String mType = "";
		
		public FileLoaderTask(int nVerNo, String type){						
			mVersionNo = nVerNo;
			mType = type;
		}
		
		/**
		 * Chooses the local file name and source URL by type and returns the path from
		 * FileDownloadAndHandler; any exception yields null, and a type other than METADATA or
		 * PROFILES returns an empty string.
		 */
		protected String doInBackground(String... param) {			
			String fileName = "";
			try{
				if(mType.equals("METADATA")){
					fileName = FileDownloadAndHandler.readFileFromInternalStorage(getApplicationContext(), "ONLINE", "metadata.txt", URLBuilder.metadataFileURL);
				} else if(mType.equals("PROFILES")){
					fileName = FileDownloadAndHandler.readFileFromInternalStorage(getApplicationContext(),"ONLINE", "profiles.json", URLBuilder.nationalExecutiveProfileFileURL);
				}
			} catch(Exception e){
				fileName = null;
			} 
			return fileName;
		}		
		
		/**
		 * AsyncTask runs this on the main thread after doInBackground; a null path means the fetch
		 * failed, so the stored revision keeps its old value and the next sync tries again.
		 */
		protected void onPostExecute(String filePath) {
			if(null != filePath){
				try{
					
					// The unbraced if guards only the metadata update; the revision update below
					// runs for both types.
					if(mType.equals("METADATA"))
					SharedPrefHelper.updateMetadataDetailsInSharedPref(getApplicationContext(), filePath);
					
					// Storing mVersionNo under mType makes the next revision comparison for this
					// key see a match.
					SharedPrefHelper.updateRevisionHistoryStatusInSharedPref(getApplicationContext(), mType, mVersionNo);
					
			    } catch(Exception e){
			    	e.printStackTrace();
			    }
			}
		}
		
	}
	
	/**
	 * Returns a listener that stores fetched posts under the given category, scope, state and
	 * constituency, with the archive flag set and the revision number attached; a false result
	 * stores nothing.
	 */
	private OnFacebookNewsDownloadListener getFacebookNewsDownloadListener(final String category, final String scope, final String stateName, final String constituency, final int versionHistNo) {
		
		final boolean bArchive = true;
		
		OnFacebookNewsDownloadListener listener = new OnFacebookNewsDownloadListener() {
			
			@Override
			public void onFacebookNewsLoadResponse(boolean result, String response,
					List<FacebookPost> news) {

				Log.i(TAG, "result : " + result + " response : " + response);
				
				if(true == result){
					//store the downloaded posts in the db
					DatabaseManager.getInstance().addAllFacebookNews(SyncIntentService.this.getApplicationContext(), news, category, scope, stateName, constituency, bArchive, versionHistNo);					
				}
			}
		};		
		
		return listener;
	}
	
	/**
	 * Same pattern for tweets; there is no constituency, so national and state feeds are told
	 * apart only by scope and state.
	 */
	private OnTwitterDownloadListener getTwitterDownloadListener(final String category, final String scope, final String stateName, final int versionHistNo){		
		
		final boolean bArchive = true;
		
		OnTwitterDownloadListener listener = new OnTwitterDownloadListener() {
			
			@Override
			public void onTwitterFeedPostLoadResponse(boolean result, String response, List<TwitterPost> news) {
				
				Log.i(TAG, "result : " + result + " response : " + response);				
					
				if(true == result){
					//store the downloaded tweets in the db
					DatabaseManager.getInstance().addAllTweeterPost(SyncIntentService.this.getApplicationContext(), news, category, scope, stateName, bArchive, versionHistNo);	
				}
			}
		};		
		return listener; 
	}
	
	/**
	 * Same pattern for videos, stored by category and scope only; the state code used when
	 * building the URL is not passed to the store.
	 */
	private OnYoutubeVideosDownloadListener getYoutubeVideosDownloadListener(final String category, final String scope, final int versionHistNo){
									
		final boolean bArchive = true;
		
		OnYoutubeVideosDownloadListener listener = new OnYoutubeVideosDownloadListener() {
			
			@Override
			public void onYoutubeVideosLoadResponse(boolean result, String response,
					List<YoutubeVideoInfo> news) {

				Log.i(TAG, "result : " + result + " response : " + response);
				
				if(true == result){
					//store the downloaded videos in the db
					DatabaseManager.getInstance().addAllYoutubeVideos(SyncIntentService.this.getApplicationContext(), news, category, scope, bArchive, versionHistNo);					
	
				}
			}
		};
		
		return listener; 
	}
	
	/**
	 * Same pattern for website news, stored by category and scope.
	 */
	private OnWebsiteNewsDownloadListener getAAPWebsiteDownloadListener(final String category, final String scope, final int versionHistNo){
		
		final boolean bArchive = true;
		
		OnWebsiteNewsDownloadListener listener = new OnWebsiteNewsDownloadListener() {
			
			@Override
			public void onWebsiteNewsLoadResponse(boolean result, String response,
					List<AapWebsiteNew> news) {

				Log.i(TAG, "result : " + result + " response : " + response);
				
				if(true == result){
					//store the downloaded news in the db
					DatabaseManager.getInstance().addAllWebsiteNews(SyncIntentService.this.getApplicationContext(), news, category, scope, bArchive, versionHistNo);

				}
			}
		};
		
		return listener; 
	}
	
	/**
	 * Reads the selected state code from preferences when the response arrives instead of taking
	 * it as a parameter, and applies no "DL" fallback, so an empty preference is passed to the
	 * store as an empty state code.
	 */
	private OnRoadshowDownloadListener getAAPRoadshowDownloadListener(final String category, final String scope, final int versionHistNo){
	
		final boolean bArchive = true;
		
		OnRoadshowDownloadListener listener = new OnRoadshowDownloadListener() {
			
			@Override
			public void onRoadshowDownloadResponse(boolean result, String response,
					List<Roadshow> news) {

				Log.i(TAG, "result : " + result + " response : " + response);
				
				if(true == result){
					//store the downloaded roadshows in the db for the selected state
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

					String selectedStateCode = prefs.getString(getString(R.string.current_selected_state_code), "");
					
					DatabaseManager.getInstance().addAllRoadshows(SyncIntentService.this.getApplicationContext(), news, category, scope, selectedStateCode, bArchive, versionHistNo);

				}
			}
		};
		
		return listener; 
	}
	
	/**
	 * Same pattern for news from other channels; dataType and category are passed to the store in
	 * that order.
	 */
	private OnAAPNewsByOthersDownloadListener getOtherChannelsDownloadListener(final String dataType, final String category, final int versionHistNo){
		
		final boolean bArchive = true;		
		
		OnAAPNewsByOthersDownloadListener listener = new OnAAPNewsByOthersDownloadListener() {
			
			@Override
			public void onAAPNewsByOthersLoadResponse(boolean result, String response,
					List<AapNewsByOtherChannel> news) {

				Log.i(TAG, "result : " + result + " response : " + response);
				
				if(true == result){
					//store the downloaded news in the db
					DatabaseManager.getInstance().addAllAAPNewsByOthers(SyncIntentService.this.getApplicationContext(), news, dataType, category, bArchive, versionHistNo);

				}
			}
		};
		
		return listener; 
	}
	
    /**
     * Builds one national notification from the items DatabaseManager reports as new for the
     * NATIONAL scope. Each item of a recognised category adds a prefixed line, but it counts
     * toward posting only when that category's preference is on, and nothing is posted unless the
     * count is positive and key_notifications_all is on. For example, two VIDEO_CLIPS items with
     * key_notifications_videos on plus one item of an unrecognised category give two lines, a
     * count of two and the text "Total 3 updates".
     */
    public static void generateNotification4National(Context context) {    	
	      
    	// Category strings as stored on RecentItem rows; they repeat the revision-history keys
    	// used in the comparisons above.
    	final String video_iac2010str = "VIDEO_CLIPS";
    	final String livetv_g_hangoutstr = "VIDEO_HANGOUT";
    	final String news_aapstr = "WEBSITE_NEWS";
    	final String eventsstr = "EVENTS";
    	final String aap_message = "AAP_MESSAGES";
    	final String facebookstr = "FACEBOOK_AAP";
    	final String facebook_ak = "FACEBOOK_AK";
    	final String twitter_aap = "TWITTER_AAP";
    	final String twitter_ak = "TWITTER_AK";
    	final String roadShow = "ROAD_SHOW";
    	
		//get the new entries from the db
		List<RecentItem> listMessages = DatabaseManager.getInstance().getAllNewMessagesList("NATIONAL", "", "");
		
		// Null or empty means nothing new, so no notification is built and any earlier one is left
		// in place.
		if(null == listMessages || (null != listMessages && listMessages.size() == 0) ){
			return;
		}
		
		
		// Becomes true only when at least one counted item exists; the master switch can still
		// force it back to false.
		boolean iac_twit_red = false;		
		boolean vibrate = false;
		String ringtone = "";
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		vibrate = prefs.getBoolean("key_vibrate", false);
		// An unset ringtone preference yields the literal default "key_ringtone", which is later
		// parsed into the notification's sound URI.
		ringtone = prefs.getString("key_ringtone", "key_ringtone");
		
		NotificationManager notificationManager =
		(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.putExtra("leftMenuSelected", 0);
		
		int notificationCount = 0;
		String message = "";
		List<String> messagesStr = new ArrayList<String>();
    	
		int messagesTotalCount = listMessages.size();
		
		for(int i = 0; i < messagesTotalCount; i++){
			
			RecentItem item = listMessages.get(i);
			
			String msgsrc = item.getCategory();
			message = item.getTitle();
			
			String category = ""; 
			
			// Video clips
			if (msgsrc.equals(video_iac2010str)) {
				
				category = " Video Clips : ";								
				messagesStr.add(category + message);
				// Video clips and hangouts are both governed by key_notifications_videos.
				if (prefs.getBoolean("key_notifications_videos", false)) {
					notificationCount++;
				}
			}// For google hangout				
			else if (msgsrc.equals(livetv_g_hangoutstr)) {
				
				category = "Google Hangout : ";								
				messagesStr.add(category + message);
				if (prefs.getBoolean("key_notifications_videos", false)) {
					notificationCount++;
				}
			} // Facebook AAP
			else if (msgsrc.equals(facebookstr)) {
				
				category = "Facebook (AAP) : ";								
				messagesStr.add(category + message);
				if (prefs.getBoolean("key_notifications_facebook_news", false)) {
					notificationCount++;
				}
			}// Facebook AK
			else if (msgsrc.equals(facebook_ak)) {
				category = "Facebook (AK): ";								
				messagesStr.add(category + message);
				if (prefs.getBoolean("key_notifications_facebook_ak_news", false)) {
					notificationCount++;
				}
			} // Twitter AAP
			else if (msgsrc.equals(twitter_aap)) {
				category = "Twitter (AAP) : ";								
				messagesStr.add(category + message);
				if (prefs.getBoolean("key_notifications_twitter_news", false)) {
					notificationCount++;
				}
			} // Twitter AK
			else if (msgsrc.equals(twitter_ak)) {
				category = "Twitter (AK) : ";								
				messagesStr.add(category + message);
				if (prefs.getBoolean("key_notifications_twitter_ak_news", false)) {
					notificationCount++;
				}
			}// News AAP
			else if(msgsrc.equals(news_aapstr)){
				category = "Website : ";
				
				messagesStr.add(category + message);
				if(prefs.getBoolean("key_notifications_aap_site_news", false)){
					notificationCount++;
				}
			}
			else if(msgsrc.equals(eventsstr)){
				category = "Events : ";
				
				messagesStr.add(category + message);
				if(prefs.getBoolean("key_notifications_party_events", false)){
					notificationCount++;
				}
			}// News others
			else if (msgsrc.equals("News_Google_English") || msgsrc.equals("News_Google_Hindi") || msgsrc.equals("News_Awaz_Aapki")) {
				category = "Other Channels : ";								
				messagesStr.add(category + message);
				if(prefs.getBoolean("key_notifications_other_channels_news", false)){
					notificationCount++;
				}
			}
			else if(msgsrc.equals(aap_message)){ 
				category = "Messages to Share : ";
				
				messagesStr.add(category + message);
				if(prefs.getBoolean("key_notifications_party_messages_to_share", false)){
					notificationCount++;
				}
			}
			else if(msgsrc.equals(roadShow)){
				category = "AAP Roadshow: ";
				
				messagesStr.add(category + message);
				// Roadshow items are governed by the state_facebook_news preference, not by a
				// roadshow-specific key.
				if(prefs.getBoolean("state_facebook_news", false)){
					notificationCount++;
				}
			}
		}
		
		if(notificationCount > 0){
			iac_twit_red = true;
		}
		
		// By this point message holds only the last item's title.
		Log.i(TAG, "generateNotification4National: " + message);
		
		notificationIntent.putExtra("SOURCE",
				context.getResources().getString(R.string.notification));
		// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
		// context, and CLEAR_TASK makes a tap open MainActivity in a fresh task.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// All three notification methods use request code 0 with the same target and
		// FLAG_UPDATE_CURRENT, so they share one PendingIntent, and the most recent call's extras
		// replace the earlier ones.
		PendingIntent pendIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT); 		
		
		// The master switch overrides everything: when it is off, nothing is posted, and vibration
		// and sound are cleared.
		if (!prefs.getBoolean("key_notifications_all", false)) {
			iac_twit_red = false;
			vibrate = false;
			ringtone = "";
		}
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context);
		    mBuilder.setSmallIcon(R.drawable.ic_launcher);
		    // The count shown includes every new item, including those whose category produced no
		    // line and those whose preference is off.
		    mBuilder.setContentText("Total " + messagesTotalCount + " updates");
		    mBuilder.setContentTitle("AAP (National) Update");
		   
		    mBuilder.setContentIntent(pendIntent);
		    
		    // The badge number is the same total as the text.
		    mBuilder.setNumber(messagesTotalCount);
		    		    
		    // Sets a big view message style.
	            NotificationCompat.InboxStyle inboxNotiStyle = new NotificationCompat.InboxStyle();
	         
	            // Sets a title for the Inbox in expanded layout
	            inboxNotiStyle.setBigContentTitle("Aam Aadmi Party Update");
	         
	            for (int i=0; i < messagesStr.size(); i++) {
	            	inboxNotiStyle.addLine(messagesStr.get(i));
	            }
	            
	            inboxNotiStyle.setSummaryText("Total " + messagesTotalCount  + " updates");
	            	 
	            // Moves the big view style object into the notification object.
	            mBuilder.setStyle(inboxNotiStyle);
	    
	        Notification notification = mBuilder.build();
	        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
		    notification.sound = Uri.parse(ringtone);
		    
		    if(vibrate){
		    	// Vibration is added to the defaults only when key_vibrate is on and the master
		    	// switch did not clear it.
		    	notification.defaults |= Notification.DEFAULT_VIBRATE;
		    }
		    
		    //only if the status is true
		   if(iac_twit_red){
			   // Posted only when at least one item had its category preference on; reusing
			   // notifyId_for_national replaces the previous national notification.
			   notificationManager.notify(notifyId_for_national, notification);
		   }			
	}
    
    /**
     * Follows the national flow for the STATE scope and stateCode, turning only TWITTER_ST and
     * FACEBOOK_ST items into lines, gated by state_twitter_news and state_facebook_news
     * respectively.
     */
    public static void generateNotification4State(Context context, String stateCode) {
    	
        final String state_facebook = "FACEBOOK_ST";        
    	final String state_twitter = "TWITTER_ST";
    	
		List<RecentItem> listMessages = DatabaseManager.getInstance().getAllNewMessagesList("STATE", stateCode, "");
		
		if(null == listMessages || (null != listMessages && listMessages.size() == 0)  ){
			return;
		}
		
		String message = "";
		
		boolean mTwitterStatus = false;		
		boolean vibrate = false;
		String ringtone = "";
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		vibrate = prefs.getBoolean("key_vibrate", false);
		ringtone = prefs.getString("key_ringtone", "key_ringtone");
		
		NotificationManager notificationManager =
		(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.putExtra("leftMenuSelected", 0);
		
		int notificationCount = 0;
		List<String> messagesStr = new ArrayList<String>();
		int messagesTotalCount = listMessages.size();
		
		for(int i = 0; i < messagesTotalCount; i++){
			
			RecentItem item = listMessages.get(i);
			
			String msgsrc = item.getCategory();
			message = item.getTitle();
			
			String category = "";
			
			//handle for the twitter
			if (msgsrc.equals(state_twitter)) {
				category = "Twitter : ";								
				messagesStr.add(category + message);
				if (prefs.getBoolean("state_twitter_news", false)) {
					notificationCount++;
				}
				
			} //Handle for facebook
			else if (msgsrc.equals(state_facebook)) {
				category = "Facebook : ";								
				messagesStr.add(category + message);
				if (prefs.getBoolean("state_facebook_news", false)) {
					notificationCount++;
				}
			}
		}
		
		// mTwitterStatus follows the combined count of Twitter and Facebook items, so either
		// category with its preference on is enough to post.
		if(notificationCount > 0){
			mTwitterStatus = true;
		}
		
		Log.i(TAG,"generateNotification4State: " + message);	
		notificationIntent.putExtra("SOURCE",
				context.getResources().getString(R.string.notification));
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT); 		
		
		if (!prefs.getBoolean("key_notifications_all", false)) {
			mTwitterStatus = false;
			vibrate = false;
			ringtone = "";
		}
		
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		// Items of other categories returned for the state scope appear in this total but not as
		// lines.
		mBuilder.setContentText("Total " + messagesTotalCount + " updates");
		mBuilder.setContentTitle("AAP (State) Update");
		   
		mBuilder.setContentIntent(pendIntent);
		
		mBuilder.setNumber(messagesTotalCount);
		
		// Sets a big view message style.
            NotificationCompat.InboxStyle inboxNotiStyle = new NotificationCompat.InboxStyle();
         
            // Sets a title for the Inbox in expanded layout
            inboxNotiStyle.setBigContentTitle("Aam Aadmi Party Update");
         
            for (int i=0; i < messagesStr.size(); i++) {
            	inboxNotiStyle.addLine(messagesStr.get(i));
            }           
            inboxNotiStyle.setSummaryText("Total " + messagesTotalCount  + " updates");
            	 
            // Moves the big view style object into the notification object.
            mBuilder.setStyle(inboxNotiStyle);
    
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    notification.sound = Uri.parse(ringtone);
	    
	    if(vibrate){
	    	notification.defaults |= Notification.DEFAULT_VIBRATE;
	    }
	    
	    //only if the status is true
	   if(mTwitterStatus){
		   // notifyId_for_state keeps this from replacing the national or local notification.
		   notificationManager.notify(notifyId_for_state, notification);
	   }
	}
    
    /**
     * Follows the same flow for the LOCAL scope, filtered by state code and by the assembly
     * constituency selected in SharedPrefHelper; only FACEBOOK_LOCAL items become lines, and they
     * are gated by state_facebook_news.
     */
    public static void generateNotification4Local(Context context, String stateCode) {
    	
        final String local_facebook = "FACEBOOK_LOCAL";
    	
		List<RecentItem> listMessages = DatabaseManager.getInstance().getAllNewMessagesList("LOCAL", stateCode, SharedPrefHelper.getSelectedAssemblyConstituencyName(context));
		
		if(null == listMessages || (null != listMessages && listMessages.size() == 0)){
			return;
		}
		
		String message = "";
		
		boolean mFacebookStatus = false;		
		boolean vibrate = false;
		String ringtone = "";
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		vibrate = prefs.getBoolean("key_vibrate", false);
		ringtone = prefs.getString("key_ringtone", "key_ringtone");
		
		NotificationManager notificationManager =
		(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.putExtra("leftMenuSelected", 0);
		
		
		int notificationCount = 0;
		List<String> messagesStr = new ArrayList<String>();
		int messagesTotalCount = listMessages.size();
		
		for(int i = 0; i < messagesTotalCount; i++){
			
			RecentItem item = listMessages.get(i);
			
			String msgsrc = item.getCategory();
			message = item.getTitle();
			
			String category = "";
			
			if (msgsrc.equals(local_facebook)) {
				category = "Facebook : ";								
				messagesStr.add(category + message);
				if (prefs.getBoolean("state_facebook_news", false)) {
					notificationCount++;
				}
			}
		}
		
		// A single FACEBOOK_LOCAL item with state_facebook_news on is enough to post.
		if(notificationCount > 0){
			mFacebookStatus = true;
		}
		
		Log.i(TAG,"generateNotification4Local: " + message);			
		notificationIntent.putExtra("SOURCE",
				context.getResources().getString(R.string.notification));
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT); 		
		
		if (!prefs.getBoolean("key_notifications_all", false)) {
			mFacebookStatus = false;
			vibrate = false;
			ringtone = "";
		}
		
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentText("Total " + messagesTotalCount + " updates");
		mBuilder.setContentTitle("AAP (Local) Update");
		   
		mBuilder.setContentIntent(pendIntent);
		
		mBuilder.setNumber(messagesTotalCount);
		
		// Sets a big view message style.
            NotificationCompat.InboxStyle inboxNotiStyle = new NotificationCompat.InboxStyle();
         
            // Sets a title for the Inbox in expanded layout
            inboxNotiStyle.setBigContentTitle("Aam Aadmi Party Update");
         
            for (int i=0; i < messagesStr.size(); i++) {
            	inboxNotiStyle.addLine(messagesStr.get(i));
            }           
            inboxNotiStyle.setSummaryText("Total " + messagesTotalCount  + " updates");
            	 
            // Moves the big view style object into the notification object.
            mBuilder.setStyle(inboxNotiStyle);
    
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    notification.sound = Uri.parse(ringtone);
	    
	    if(vibrate){
	    	notification.defaults |= Notification.DEFAULT_VIBRATE;
	    }
	    
	    //only if the status is true
	   if(mFacebookStatus){
		   // notifyId_for_local keeps the local notification separate from the other two scopes.
		   notificationManager.notify(notifyId_for_local, notification);
	   }		
    }

}
