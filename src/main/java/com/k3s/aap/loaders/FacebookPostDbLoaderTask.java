/*
 * Reads the stored Facebook posts from the local database on a background thread, filtered by
 * category, scope, state name, constituency name and server unique id. It then hands the posts to
 * a listener on the UI thread. Before the query it calls a shared-preferences helper with the
 * activity so that the sync progress state is checked. A null result, whether it comes from an
 * exception or from the query, reaches the listener as a failure. Nothing is delivered once the
 * activity is null or finishing.
 */
package com.k3s.aap.loaders;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.k3s.aap.datamodels.FacebookPost;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnFacebookNewsDownloadListener;
import com.k3s.aap.misc.SharedPrefHelper;

import java.util.List;

public class FacebookPostDbLoaderTask extends AsyncTask<String, String, List<FacebookPost>> {
	private Activity mContext = null;
	private OnFacebookNewsDownloadListener mListener = null;

	/**
	 * These filters are passed unchanged to the database query, and this class does not check them
	 * for null.
	 */
	private String mCategory = null;
	private String mScope = null;
	private String mStateName = null;
	private String mConstituencyName = null;
    private String mServerUniqueId;
	public final static String TAG = FacebookPostDbLoaderTask.class.getSimpleName();

	/**
	 * Constructor with news filter param to get feeds from respective category
	 * 
	 * @param category
	 */
	public FacebookPostDbLoaderTask(OnFacebookNewsDownloadListener fListener, Activity ctx, String category, String scope, String stateName, String constituencyName, String serverUniqueId) {
		this.mListener = fListener;
		this.mContext = ctx;
		this.mCategory = category;
		this.mScope = scope;
		this.mStateName = stateName;
		this.mConstituencyName = constituencyName;
		this.mServerUniqueId = serverUniqueId;
	}

	@Override
	protected List<FacebookPost> doInBackground(String... param) {
		List<FacebookPost> o = null;

		// Any exception is logged and swallowed, which leaves o null, so onPostExecute reports
		// failure with empty error text.
		try {
			SharedPrefHelper.checkSyncProressStatusAndUnlockIfNeeded(mContext);
			o = DatabaseManager.getInstance().getAllFacebookPostLists(mCategory, mScope, mStateName, mConstituencyName, mServerUniqueId);
			Log.i("FacebookActivity_doInBackground", "all done, file display is under progress ");
		} catch (Exception ex) {
			Log.e("FacebookActivity_doInBackground_Exception", "Loading exception : " + ex.getMessage());
		}
		return o;
	}

	@Override
	protected void onPostExecute(List<FacebookPost> ret) {
		// This guard drops the callback when the activity is gone, so the listener never runs
		// against a finishing screen.
		if (mContext != null && !mContext.isFinishing()) {

			// Only null counts as failure. An empty but non-null list is reported as success.
			if (ret != null) {
				Log.i(TAG + " FacebookPostLoaderTask onPostExecute ", "returned result. sending to caller");
				mListener.onFacebookNewsLoadResponse(true, "", ret);
			} else {
				Log.i(TAG + " FacebookPostLoaderTask onPostExecute ", "returned null. sending to caller");
				mListener.onFacebookNewsLoadResponse(false, "", null);
			}
		}
	}
}
