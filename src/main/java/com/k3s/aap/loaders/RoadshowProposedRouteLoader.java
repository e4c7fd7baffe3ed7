/*
 * Downloads the proposed route of a roadshow from mUrl and delivers the parsed route points
 * through a listener. loadRoadshowProposedRoute builds a Volley GET string request, adds it to the
 * caller's RequestQueue and returns at once. The listener is then called from the success
 * callback, with the parse outcome, or from the error callback.
 */
package com.k3s.aap.loaders;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.k3s.aap.datamodels.RoadshowProposedRoute;
import com.k3s.aap.interfaces.OnRoadshowProposedRouteDownloadListener;
import com.k3s.aap.parser.RoadshowParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadshowProposedRouteLoader {
	
	public static final String TAG = RoadshowProposedRouteLoader.class.getSimpleName();
	private OnRoadshowProposedRouteDownloadListener mListener;
	private String mUrl;
	private Context mActivity;
	private RequestQueue mQueue;

	public RoadshowProposedRouteLoader(OnRoadshowProposedRouteDownloadListener listener, String url,
			Context activity, RequestQueue queue) {
		mListener = listener;
		mUrl = url;
		mActivity = activity;
		mQueue = queue;
	}
	
	/**
	 * There is no stored-file path here; every call sends a new network request.
	 */
	public void loadRoadshowProposedRoute(String tagName, String subScopeName) {

		// Request a string response from the provided URL.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, mUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						List<RoadshowProposedRoute> dmList = null;
						// A body that is not a JSON object sets result to false and leaves the
						// list null. For example, a body starting with "[" fails the check even
						// when it is valid JSON.
						boolean result = true;
						try {
							// validates that the response is a JSON object
							new JSONObject(response);
							if (response != null) {
								dmList = RoadshowParser.getRoadshowProposedRoutePoints(response);
							}								
						} catch (JSONException jerr) {
							Log.i(TAG, "Network error: JSONException " + jerr.getMessage());
							result = false;
						}						
						mListener.onRoadshowProposedRouteDownloadResponse(result, "", dmList);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "Network error: " + error.getMessage());
				// Errors reported by Volley carry its message and a null list. The JSON check
				// failure above sends an empty message instead.
				mListener.onRoadshowProposedRouteDownloadResponse(false, error.getMessage(), null);
			}
		});

		// Add the request to the RequestQueue to make the download call
		mQueue.add(stringRequest);		
	}

}
