/*
 * Loads YouTube video records from the local database off the main thread and passes them to a
 * listener on the UI thread. The first execute argument picks the query: the latest clip, or the
 * full list filtered by category, scope and server id. A list is reported as success, a null
 * result or any exception as failure with null. Nothing is reported once the activity is
 * finishing.
 */
package com.k3s.aap.loaders;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.k3s.aap.datamodels.YoutubeVideoInfo;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnYoutubeVideosDownloadListener;
import com.k3s.aap.misc.SharedPrefHelper;

import java.util.List;

public class YoutubeVideoDbLoaderTask extends AsyncTask<String, String, List<YoutubeVideoInfo>> {
	
	public static final String TAG = YoutubeVideoDbLoaderTask.class.getSimpleName();
	private OnYoutubeVideosDownloadListener mListener;
	private Activity mContext;
	private String mCategory;
	private String mScope;
	private String mServerUniqueId;
	   
    // constructor
    public YoutubeVideoDbLoaderTask(OnYoutubeVideosDownloadListener onYoutubeVideosDownloadListener, Activity ctx, String category, String scope, String serverUniqueId ) {
    	mListener = onYoutubeVideosDownloadListener;
    	mContext = ctx;
    	mCategory = category;
    	mScope = scope;
    	mServerUniqueId = serverUniqueId;
    }

    /**
     * loading videos from the local database
     * */

    protected List<YoutubeVideoInfo>doInBackground(String... params) {
    	
    	try {
	    	// Runs before any query, so the shared sync-progress state is checked first; an
	    	// exception here skips the query and returns null.
	    	SharedPrefHelper.checkSyncProressStatusAndUnlockIfNeeded(mContext);
	    	
	    	String callType = params[0];
    		List<YoutubeVideoInfo> videos = null;
    		// Only the exact value "LATEST_VIDEO_CLIP" selects the latest-clip query, which
    		// ignores the server id; null or any other value gets the full list.
    		if (callType != null && callType.equals("LATEST_VIDEO_CLIP")) {
    			videos = DatabaseManager.getInstance().getLatestVideoClip(mCategory, mScope);
    		} else {
    			videos = DatabaseManager.getInstance().getAllYoutubeVideosList(mCategory, mScope, mServerUniqueId);
    		}
	    	Log.i(TAG, "all done, file display is under progress ");
	    	return videos;
        } catch (Exception ex) {
            Log.e(TAG, "Loading exception : " + ex.getMessage());
    	}
        
        return null;
    	 
    }
	
	 protected void onPostExecute(List<YoutubeVideoInfo> ret) {
		 // When the activity is null or closing, the listener gets no response at all, not even a
		 // failure.
		 if (mContext == null || mContext.isFinishing()) {
       			return; 
       	 }
		 
		 if (ret != null) {
  			 Log.i(TAG + " YoutubeVideoDbLoaderTask onPostExecute ", "returned result. sending to caller");
  			 mListener.onYoutubeVideosLoadResponse( true, "", ret );
  		 } else {
  			 Log.i(TAG + " YoutubeVideoDbLoaderTask onPostExecute ", "returned null. sending to caller");
  			 mListener.onYoutubeVideosLoadResponse( false, "", null);
  		 };
    }
}
