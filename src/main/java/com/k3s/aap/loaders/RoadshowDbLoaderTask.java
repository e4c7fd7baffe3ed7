/*
 * Loads roadshows from the local database on a background thread and returns them to a listener on
 * the main thread. After the sync-status check, the query goes to the DatabaseManager singleton
 * with the scope, an empty string as the second argument, and the server unique id. Any exception
 * is logged and yields null. onPostExecute reports true with the list or false with null, and
 * skips the listener entirely when the activity is null or finishing.
 */
package com.k3s.aap.loaders;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.k3s.aap.R;
import com.k3s.aap.datamodels.Roadshow;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnRoadshowDownloadListener;
import com.k3s.aap.misc.SharedPrefHelper;

import java.util.List;

public class RoadshowDbLoaderTask extends AsyncTask<String, String, List<Roadshow>> {
	public static final String TAG = RoadshowDbLoaderTask.class.getSimpleName();
	
	private OnRoadshowDownloadListener mListener;
	private Activity mContext;
	private String mScope;
	private String mServerUniqueId;

	public RoadshowDbLoaderTask(OnRoadshowDownloadListener listener,
								   Activity context, String scopeName, String serverUniqueId) {
		mListener = listener;
		mContext = context;
		mScope = scopeName;
		mServerUniqueId = serverUniqueId;
	}

	@Override
	protected List<Roadshow> doInBackground(String... params) {
		List<Roadshow> dmList = null;
    	try {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
			sharedPref.getString(mContext.getString(R.string.current_selected_state_code), "");
    		SharedPrefHelper.checkSyncProressStatusAndUnlockIfNeeded(mContext);
			// The second filter argument is an empty string on every call, so only scope and
			// server unique id differ between loads.
			dmList = DatabaseManager.getInstance().getAllRoadShowLists(mScope, "", mServerUniqueId);
			Log.i(TAG, "all done, file display is under progress ");
        } catch (Exception ex) {
        	Log.e(TAG, "Loading exception : " + ex.getMessage());
        }
        return dmList;
	}
	
	@Override
	protected void onPostExecute(List<Roadshow> parseResultObj) {
		// A result that arrives after the activity has begun finishing is dropped without calling
		// the listener.
		if (mContext != null && !mContext.isFinishing()) {

			// Only a null result maps to failure; an empty list is passed on as success.
			if (parseResultObj != null) {
				Log.i(TAG + " RoadshowDbLoaderTask onPostExecute ", "returned result. sending to caller");
				mListener.onRoadshowDownloadResponse(true, "", parseResultObj);
			} else {
				Log.i(TAG + " RoadshowDbLoaderTask onPostExecute ", "returned null. sending to caller");
				mListener.onRoadshowDownloadResponse(false, "", null);
			}
		}
	}

}
