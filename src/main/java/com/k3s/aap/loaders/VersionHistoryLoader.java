/*
 * Gets the app's version history, as a single parsed object rather than a list, either from a
 * stored file or over the network, and reports it through a listener. loadVersionHistory chooses
 * the path. isFresh true reads the file named by mUrl from internal storage and parses it
 * synchronously; otherwise fetchVersionHistory queues a Volley GET on the shared RequestQueue. The
 * listener always gets a success flag, a message and the parsed object or null.
 */
package com.k3s.aap.loaders;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.k3s.aap.dto.VersionHistoryDTO;
import com.k3s.aap.interfaces.OnVersionHistoryDownloadListener;
import com.k3s.aap.network.FileDownloadAndHandler;
import com.k3s.aap.parser.VersionHistoryParser;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionHistoryLoader {
	
	public static final String TAG = VersionHistoryLoader.class.getSimpleName();
	private OnVersionHistoryDownloadListener mListener;
	private String mUrl;
	private Context mActivity;
	private RequestQueue mQueue;

	public VersionHistoryLoader(OnVersionHistoryDownloadListener listener, String url, 
			Context activity, RequestQueue queue) {
		mListener = listener;
		mUrl = url;
		mActivity = activity;
		mQueue = queue;
	}
	
	/**
	 * On the file path, a null file string reports true with a null object. An exception reports
	 * false with its message and the object as far as it was built.
	 */
	public void loadVersionHistory(boolean isFresh, String tagName, String subScopeName) {
		VersionHistoryDTO dmList = null;
		if (isFresh) {
			try {
				String jsonString = FileDownloadAndHandler.readFileFromInternalStorage(mActivity, mUrl);
				if (jsonString != null) {
					dmList = VersionHistoryParser.getVersionHistory(jsonString);
				}
				mListener.onVersionHistoryDownloadResponse(true, "", dmList);
			} catch (Exception e) {
				mListener.onVersionHistoryDownloadResponse(false, e.getMessage(), dmList);
				e.printStackTrace();
			}
		} else {
			fetchVersionHistory(tagName, subScopeName);
		}
	}
	
	/**
	 * The method returns immediately; the parse and the listener call happen later in Volley's
	 * callbacks.
	 */
	public void fetchVersionHistory(String tagName, String subScopeName) {

		// Request a string response from the provided URL.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, mUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						VersionHistoryDTO dmList = null;
						// Only a body that is not a JSON object clears this flag. A parseable
						// object reports true with the parser's result.
						boolean result = true;
						try {
							// validates that the response is a JSON object
							new JSONObject(response);
							if (response != null) {
								dmList = VersionHistoryParser.getVersionHistory(response);
							}								
						} catch (JSONException jerr) {
							Log.i(TAG, "Network error: JSONException " + jerr.getMessage());
							result = false;
						}						
						mListener.onVersionHistoryDownloadResponse(result, "", dmList);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "Network error: " + error.getMessage());
				// Network and HTTP errors report false with Volley's message and a null object.
				mListener.onVersionHistoryDownloadResponse(false, error.getMessage(), null);
			}
		});

		// Add the request to the RequestQueue to make the download call
		mQueue.add(stringRequest);		
	}

}
