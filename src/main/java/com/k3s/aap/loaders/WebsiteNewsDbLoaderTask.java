/*
 * Loads website news items from the local database on a background thread and reports them on the
 * main thread. The sync-status check runs first. The DatabaseManager singleton is then queried by
 * category, scope and server unique id. Exceptions are logged and give a null result.
 * onPostExecute maps a list to success and null to failure, but only calls the listener while the
 * activity is alive and not finishing.
 */
package com.k3s.aap.loaders;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.k3s.aap.datamodels.AapWebsiteNew;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnWebsiteNewsDownloadListener;
import com.k3s.aap.misc.SharedPrefHelper;

import java.util.List;

public class WebsiteNewsDbLoaderTask extends AsyncTask<String, String, List<AapWebsiteNew>> {
	public static final String TAG = WebsiteNewsDbLoaderTask.class.getSimpleName();
	
	private OnWebsiteNewsDownloadListener mListener;
	private Activity mContext;
	private String mCategory;
	private String mScope;
	private String mServerUniqueId;

	public WebsiteNewsDbLoaderTask(OnWebsiteNewsDownloadListener listener,
								   Activity context, String category, String scopeName,
								   String serverUniqueId) {
		mListener = listener;
		mContext = context;
		mCategory = category;
		mScope = scopeName;
		mServerUniqueId = serverUniqueId;
	}

	@Override
	protected List<AapWebsiteNew> doInBackground(String... params) {
		List<AapWebsiteNew> dmList = null;
    	try {
    		// An exception from the sync-status check skips the query, and the caller sees a
    		// failure.
    		SharedPrefHelper.checkSyncProressStatusAndUnlockIfNeeded(mContext);
			dmList = DatabaseManager.getInstance().getAllWebsiteNews(mCategory, mScope, mServerUniqueId);
			Log.i(TAG, "all done, file display is under progress ");
        } catch (Exception ex) {
        	Log.e(TAG, "Loading exception : " + ex.getMessage());
        }
        return dmList;
	}
	
	@Override
	protected void onPostExecute(List<AapWebsiteNew> parseResultObj) {
		// A finishing or null activity drops the result silently, so no listener call is made
		// after the screen closes.
		if (mContext != null && !mContext.isFinishing()) {

			if (parseResultObj != null) {
				Log.i(TAG + " WebsiteNewsDbLoaderTask onPostExecute ", "returned result. sending to caller");
				mListener.onWebsiteNewsLoadResponse(true, "", parseResultObj);
			} else {
				Log.i(TAG + " WebsiteNewsDbLoaderTask onPostExecute ", "returned null. sending to caller");
				mListener.onWebsiteNewsLoadResponse(false, "", null);
			}
		}
	}

}
