/*
 * Downloads the first-time data bundle from a URL and unzips it through the file helper under the
 * given file name, then reports the outcome to a listener. When it is built, it gets the
 * application's shared analytics tracker and sends a screen-view hit named after this class. A
 * failed download sends a fatal exception hit with the stack trace before the listener hears about
 * it.
 */
package com.k3s.aap.loaders;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.interfaces.OnFirstBundleDownloadListener;
import com.k3s.aap.network.FileDownloadAndHandler;
import com.k3s.aap.ui.ApplicationContext;

public class FirstBundleDataLoader {
	private Context mActivity;
	private String mUrl;
	public final static String TAG = FirstBundleDataLoader.class.getSimpleName();
	private OnFirstBundleDownloadListener mListener;
	String mFileName;
	
	Tracker t = null;
	
	/**
	 * The context's application context must be an ApplicationContext, or the cast throws
	 * ClassCastException at construction.
	 */
	public FirstBundleDataLoader(OnFirstBundleDownloadListener listener, String url, Context activity, String fileName) {
		this.mListener = listener;
		this.mUrl = url;
		this.mActivity = activity;
		mFileName = fileName;
		
		// Obtain the shared Tracker instance.
		t = ((ApplicationContext) mActivity.getApplicationContext()).getTracker(
				ApplicationContext.TrackerName.APP_TRACKER);

		t.setScreenName(TAG);
		t.send(new HitBuilders.AppViewBuilder().build());
		
	}
	
	/**
	 * Runs on the calling thread and calls back only after the download-and-unzip helper returns
	 * or throws.
	 */
	public void downloadFirstTimeDataBundle(){
		try{
			FileDownloadAndHandler.downloadFirstBundleAndUnzip(mActivity, mUrl, mFileName);
			mListener.onFirstBundleDownloadResponse(true, "");
		} catch (Exception e){
			try {
				t.send(new HitBuilders.ExceptionBuilder().setDescription("FirstBundleDataLoader : " + Log.getStackTraceString(e)).setFatal(true).build());
			}catch (Exception e1){}
			mListener.onFirstBundleDownloadResponse(false, e.getMessage());
			e.printStackTrace();
		}
	}
}
