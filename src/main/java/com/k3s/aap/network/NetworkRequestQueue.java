/*
 * Holds one request queue for the whole process, created lazily under synchronization.
 */
package com.k3s.aap.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the app, bound to the application context.
 */
public class NetworkRequestQueue {
	private static NetworkRequestQueue mInstance;
	private final Context mContext;
	private RequestQueue mRequestQueue;

	private NetworkRequestQueue(Context context) {
		// Only the first caller's context counts; later calls return the same instance and ignore
		// theirs.
		mContext = context.getApplicationContext();
	}

	public static synchronized NetworkRequestQueue getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NetworkRequestQueue(context);
		}
		return mInstance;
	}

	public synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mContext);
		}
		return mRequestQueue;
	}
}
