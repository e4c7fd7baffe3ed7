/*
 * Queries stored Twitter posts on a worker thread and reports them to a listener on the main
 * thread. The sync-status check runs first. Category, scope, state name, constituency name and
 * server unique id are then passed in that order to the DatabaseManager singleton as the filter.
 * An exception logs its message and yields null, which is reported as failure. Nothing is reported
 * once the activity is finishing.
 */
package com.k3s.aap.loaders;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.k3s.aap.datamodels.TwitterPost;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnTwitterDownloadListener;
import com.k3s.aap.misc.SharedPrefHelper;

import java.util.List;

public class TwitterPostDbLoaderTask extends AsyncTask<String, String, List<TwitterPost>> {
	public static final String TAG = TwitterPostDbLoaderTask.class.getSimpleName();
	
	private OnTwitterDownloadListener mListener;
	private Activity mContext;
	private String mCategory;
	private String mScope;
	private String mStateName;
	private String mConstituencyName;
	private String mServerUniqueId;

	public TwitterPostDbLoaderTask(OnTwitterDownloadListener listener,
						 Activity context, String category, String scopeName, String stateName,
								   String constituencyName, String serverUniqueId) {
		mListener = listener;
		mContext = context;
		mCategory = category;
		mScope = scopeName;
		mStateName = stateName;
		mConstituencyName = constituencyName;
		mServerUniqueId = serverUniqueId;
	}

	@Override
	protected List<TwitterPost> doInBackground(String... params) {
		List<TwitterPost> dmList = null;
    	try {
    		SharedPrefHelper.checkSyncProressStatusAndUnlockIfNeeded(mContext);
			// The argument order must match the database manager's parameter order; swapping the
			// two name strings would compile but filter on the wrong columns.
			dmList = DatabaseManager.getInstance().getAllTwitterPostLists(mCategory, mScope, mStateName, mConstituencyName, mServerUniqueId);
        } catch (Exception ex) {
        	Log.e(TAG, "Loading exception : " + ex.getMessage());
        }
        return dmList;
	}
	
	@Override
	protected void onPostExecute(List<TwitterPost> parseResultObj) {
		// Skipping the listener for a finishing or null activity means a caller that leaves the
		// screen gets no reply.
		if (mContext != null && !mContext.isFinishing()) {

			if (parseResultObj != null) {
				Log.i(TAG, "returned result. sending to caller");
				mListener.onTwitterFeedPostLoadResponse(true, "", parseResultObj);
			} else {
				Log.i(TAG, "returned null. sending to caller");
				mListener.onTwitterFeedPostLoadResponse(false, "", null);
			}
		}
	}

}
