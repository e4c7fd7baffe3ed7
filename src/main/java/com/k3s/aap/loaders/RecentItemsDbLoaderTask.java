/*
 * Reads recent items from the local database on a worker thread and hands them to a listener on
 * the main thread. doInBackground first runs the shared-preference sync-status check, then asks
 * the DatabaseManager singleton for the list filtered by scope, state code and assembly
 * constituency name. An exception in either step is logged and leaves the result null.
 * onPostExecute maps a list to success and null to failure, and calls the listener only while the
 * activity is still alive.
 */
package com.k3s.aap.loaders;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.k3s.aap.datamodels.RecentItem;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnRecentItemsDownloadListener;
import com.k3s.aap.misc.SharedPrefHelper;

import java.util.List;

public class RecentItemsDbLoaderTask extends AsyncTask<String, String, List<RecentItem>> {
	public static final String TAG = RecentItemsDbLoaderTask.class.getSimpleName();
	
	private OnRecentItemsDownloadListener mListener;
	private Activity mContext;
	private String mScope;
	private String mStateCode;
    private String mAssemblyConstituencyName;

	public RecentItemsDbLoaderTask(OnRecentItemsDownloadListener listener,
								   Activity context, String scopeName,
                                   String stateCode,
                                   String assemblyConstituencyName) {
		mListener = listener;
		mContext = context;
		mScope = scopeName;
        mStateCode = stateCode;
        mAssemblyConstituencyName = assemblyConstituencyName;
	}

	@Override
	protected List<RecentItem> doInBackground(String... params) {
		List<RecentItem> dmList = null;
    	// Both calls share one try block, so a failure in the sync-status check also skips the
    	// query and reports a null list.
    	try {
    		SharedPrefHelper.checkSyncProressStatusAndUnlockIfNeeded(mContext);
			dmList = DatabaseManager.getInstance().getParentNewsList(mScope, mStateCode, mAssemblyConstituencyName);
			Log.i(TAG, "all done, file display is under progress ");
        } catch (Exception ex) {
        	Log.e(TAG, "Loading exception : " + ex.getMessage());
        }
        return dmList;
	}
	
	@Override
	protected void onPostExecute(List<RecentItem> parseResultObj) {
		// If the activity is null or finishing, the listener gets no reply at all, so callers must
		// not wait on one after leaving the screen.
		if (mContext != null && !mContext.isFinishing()) {

			// An empty list is not null, so it still counts as success.
			if (parseResultObj != null) {
				Log.i(TAG + " RecentItemsDbLoaderTask onPostExecute ", "returned result. sending to caller");
				mListener.onRecentItemsLoadResponse(true, "", parseResultObj);
			} else {
				Log.i(TAG + " RecentItemsDbLoaderTask onPostExecute ", "returned null. sending to caller");
				mListener.onRecentItemsLoadResponse(false, "", null);
			}
		}
	}

}
