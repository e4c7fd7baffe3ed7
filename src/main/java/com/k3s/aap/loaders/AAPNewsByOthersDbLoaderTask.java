/*
 * Reads the stored news-by-other-channel items from the local database on a background thread,
 * filtered by scope and server unique id, and then hands them to a listener on the UI thread.
 * Before the query it calls a shared-preferences helper with the activity so that the sync
 * progress state is checked. A null result, whether it comes from an exception or from the query
 * itself, reaches the listener as a failure. Nothing is delivered once the activity is null or
 * finishing.
 */
package com.k3s.aap.loaders;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.k3s.aap.datamodels.AapNewsByOtherChannel;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnAAPNewsByOthersDownloadListener;
import com.k3s.aap.misc.SharedPrefHelper;

import java.util.List;

public class AAPNewsByOthersDbLoaderTask extends AsyncTask<String, String, List<AapNewsByOtherChannel>> {

	/**
	 * onPostExecute checks this activity, so the callback is dropped when it is null or finishing.
	 */
	private Activity mContext = null;
	private OnAAPNewsByOthersDownloadListener mListener = null;

	private String mScope = null;
    private String mServerUniqueId;
	public final static String TAG = AAPNewsByOthersDbLoaderTask.class.getSimpleName();

	/**
	 * Constructor with scope filter param to get news of the respective scope
	 * 
	 * @param scope
	 */
	public AAPNewsByOthersDbLoaderTask(OnAAPNewsByOthersDownloadListener fListener, Activity ctx, String scope, String serverUniqueId) {
		this.mListener = fListener;
		this.mContext = ctx;
		this.mScope = scope;
		this.mServerUniqueId = serverUniqueId;
	}

	@Override
	protected List<AapNewsByOtherChannel> doInBackground(String... param) {
		List<AapNewsByOtherChannel> o = null;

		// Any exception is logged and swallowed, which leaves o null, and onPostExecute then
		// reports failure.
		try {
			SharedPrefHelper.checkSyncProressStatusAndUnlockIfNeeded(mContext);
			o = DatabaseManager.getInstance().getAllAAPNewsByOthers(mScope, mServerUniqueId);
			Log.i("FacebookActivity_doInBackground", "all done, file display is under progress ");
		} catch (Exception ex) {
			Log.e("FacebookActivity_doInBackground_Exception", "Loading exception : " + ex.getMessage());
		}
		return o;
	}

	@Override
	protected void onPostExecute(List<AapNewsByOtherChannel> ret) {
		if (mContext != null && !mContext.isFinishing()) {

			// Only a null result counts as failure. An empty non-null list is still reported as
			// success, and both cases pass empty error text.
			if (ret != null) {
				Log.i(TAG + " FacebookPostLoaderTask onPostExecute ", "returned result. sending to caller");
				mListener.onAAPNewsByOthersLoadResponse(true, "", ret);
			} else {
				Log.i(TAG + " FacebookPostLoaderTask onPostExecute ", "returned null. sending to caller");
				mListener.onAAPNewsByOthersLoadResponse(false, "", null);
			}
		}
	}
}
