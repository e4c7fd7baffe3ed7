/*
 * Loads Facebook posts in one of two ways: during the first-time bundle import it reads a file
 * from internal storage, and otherwise it issues a Volley GET request on the same mUrl. Both ways
 * parse the text with the same feed parser. The bundle path runs on the calling thread and calls
 * back before it returns. The network path only queues the request and reports later from the
 * response or error listener. Every report carries a success flag, error text and the post list,
 * or null.
 */
package com.k3s.aap.loaders;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.k3s.aap.datamodels.FacebookPost;
import com.k3s.aap.interfaces.OnFacebookNewsDownloadListener;
import com.k3s.aap.network.FileDownloadAndHandler;
import com.k3s.aap.parser.FacebookParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookNewsLoader {
	private Context mContext;
	/**
	 * This is the file argument for the internal-storage read during a bundle import, and the
	 * request URL otherwise.
	 */
	private String mUrl;
	private RequestQueue mQueue = null;
	
	public final static String TAG = FacebookNewsLoader.class.getSimpleName();
	private OnFacebookNewsDownloadListener mListener;
	
	public FacebookNewsLoader(OnFacebookNewsDownloadListener listener, String url, Context activity, RequestQueue req) {
		this.mListener = listener;
		this.mUrl = url;
		this.mContext = activity;
		this.mQueue = req;
	}
	
	/**
	 * lastRead and newsCategory are only forwarded to fetchFacebookNews, which does not use them
	 * when building the request.
	 */
	public void loadFacebookNews(boolean isFirstTimeBundleImport, String lastRead, String newsCategory){
		List<FacebookPost> o = null;
		if (isFirstTimeBundleImport == true){
			try{
				String json = FileDownloadAndHandler.readFileFromInternalStorage(mContext, mUrl);
				// A null file read still reports success, with a null list.
				if (json != null){
					o = FacebookParser.parseFacebookPostsFeed(json);
				}
				mListener.onFacebookNewsLoadResponse(true, "", o);
			} catch(Exception ex){
				// The exception message becomes the error text for a failed read or parse.
				mListener.onFacebookNewsLoadResponse(false, ex.getMessage(), o);
				ex.printStackTrace();
			}
		} else{
			fetchFacebookNews(lastRead, newsCategory);
		}
	}

	public void fetchFacebookNews(String lastRead, String newsCategory){
	        StringRequest req = new StringRequest(Request.Method.GET, mUrl,
	        		new Response.Listener<String>() {
	        	
	        	@Override
	            public void onResponse(String response) {
	            	boolean result = true;
	            	List<FacebookPost> o = null;
	            	try {
	        			//First convert it in to JSONOBJECT
	        	         JSONObject jsonObj = new JSONObject(response);
	        	         if (response != null){
	        	        	 o = FacebookParser.parseFacebookPostsFeed(response);
	        	         }
	        		} catch (JSONException e) {
	        			Log.i(TAG, "Network error: JSONException " + e.getMessage());
	        			result = false;
	        		}
	 
	            	// Error text is empty here even when result is false after a JSON failure.
	            	mListener.onFacebookNewsLoadResponse(result, "", o);
	            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		               // Log error message
						Log.i(TAG, "Network error: " + error.getMessage());
						// On a Volley error the list is null and the error's message becomes the
						// error text.
						mListener.onFacebookNewsLoadResponse(false, error.getMessage(), null);
		            }
		        });
	 
	        mQueue.add(req);
	}
}
