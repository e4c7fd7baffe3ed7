/*
 * Gets a roadshow list either from a file saved in internal storage or from the network, and
 * reports it through a listener. loadRoadshows picks the path. With isFresh true it reads the file
 * named by mUrl and parses it on the calling thread; otherwise it defers to fetchRoadshows. That
 * method queues a Volley GET on the caller's RequestQueue and answers later from Volley's
 * callbacks. The listener gets a success flag, a message that is empty on success, and the parsed
 * list or null.
 */
package com.k3s.aap.loaders;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.k3s.aap.datamodels.Roadshow;
import com.k3s.aap.interfaces.OnRoadshowDownloadListener;
import com.k3s.aap.network.FileDownloadAndHandler;
import com.k3s.aap.parser.RoadshowParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadshowLoader {
	
	public static final String TAG = RoadshowLoader.class.getSimpleName();
	private  OnRoadshowDownloadListener mListener;
	private  String mUrl;
	private  Context mActivity;
	private RequestQueue mQueue;

	public RoadshowLoader(OnRoadshowDownloadListener listener, String url, 
			Context activity, RequestQueue queue) {
		mListener = listener;
		mUrl = url;
		mActivity = activity;
		mQueue = queue;
	}
	
	/**
	 * On the file path, a missing file (null string) still reports success with a null list. Only
	 * an exception reports false, with its message and whatever list was built before it was
	 * thrown.
	 */
	public void loadRoadshows(boolean isFresh, String tagName, String subScopeName) {
		List<Roadshow> dmList = null;
		if (isFresh) {
			try {
				String jsonString = FileDownloadAndHandler.readFileFromInternalStorage(mActivity, mUrl);
				if (jsonString != null) {
					dmList = RoadshowParser.getRoadshowList(jsonString);
				}
				mListener.onRoadshowDownloadResponse(true, "", dmList);
			} catch (Exception e) {
				mListener.onRoadshowDownloadResponse(false, e.getMessage(), dmList);
				e.printStackTrace();
			}
		} else {
			fetchRoadshows(tagName, subScopeName);
		}
	}
	
	/**
	 * Returns as soon as the request is queued; the listener is called later from the success or
	 * the error callback.
	 */
	public void fetchRoadshows(String tagName, String subScopeName) {

		// Request a string response from the provided URL.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, mUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						List<Roadshow> dmList = null;
						// result starts true and is cleared only when the body fails the JSON
						// object check. A body that passes reports true with whatever the parser
						// returns.
						boolean result = true;
						try {
							// validates that the response is a JSON object
							new JSONObject(response);
							if (response != null) {
								dmList = RoadshowParser.getRoadshowList(response);
							}								
						} catch (JSONException jerr) {
							Log.i(TAG, "Network error: JSONException " + jerr.getMessage());
							result = false;
						}						
						mListener.onRoadshowDownloadResponse(result, "", dmList);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "Network error: " + error.getMessage());
				// Transport and HTTP failures pass Volley's error message on, while a malformed
				// body above sends an empty message.
				mListener.onRoadshowDownloadResponse(false, error.getMessage(), null);
			}
		});

		// Add the request to the RequestQueue to make the download call
		mQueue.add(stringRequest);		
	}

}
