/*
 * Delivers parsed YouTube videos to a listener, either from a JSON file already in internal
 * storage or from JSON fetched over HTTP with Volley. loadYoutubeVideos picks the source from its
 * first-time flag. The same mUrl is the file name in the first case and the request address in the
 * second. Each path ends in one onYoutubeVideosLoadResponse call; on the network path it comes
 * later, from Volley's response callbacks, after the queued request completes.
 */
package com.k3s.aap.loaders;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.k3s.aap.datamodels.YoutubeVideoInfo;
import com.k3s.aap.interfaces.OnYoutubeVideosDownloadListener;
import com.k3s.aap.network.FileDownloadAndHandler;
import com.k3s.aap.parser.YoutubeParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeVideoLoader { 
	
	public static final String TAG = YoutubeVideoLoader.class.getSimpleName();
	
	private OnYoutubeVideosDownloadListener mListener;
	private String mUrl;
	private Context mActivity;
	private RequestQueue mQueue;
	
		   
    // constructor
    public YoutubeVideoLoader(OnYoutubeVideosDownloadListener onYoutubeVideosDownloadListener, String url, Context activity, RequestQueue req) {
    	mListener = onYoutubeVideosDownloadListener;
    	mUrl = url;
    	mActivity = activity;
    	mQueue = req;
    }

    /**
     * getting YoutubeVideos JSON
     * */
    public void loadYoutubeVideos(boolean firstTimeSetup, String since, String category) {
    	List<YoutubeVideoInfo> news = null;
    	
    	// On first-time setup, since and category go unused; a missing file (null JSON) still
    	// reports success with a null list, and only a thrown exception reports failure with its
    	// message.
    	if (firstTimeSetup) {
    		try {
    			String json = FileDownloadAndHandler.readFileFromInternalStorage(mActivity, mUrl);
    			if (json != null) {
    				news =  YoutubeParser.getYoutubeVideoFeedList(json);
    			} 
    			
    			mListener.onYoutubeVideosLoadResponse(true, "", news );
    		}catch(Exception ex) 
    		{
    			mListener.onYoutubeVideosLoadResponse(false, ex.getMessage(), news );
				ex.printStackTrace();
    		}
    	} else {
    		fetchYoutubeVideos( since, category );
    	}
    }
	
	/**
	 * since and category are accepted, but the request goes to mUrl unchanged.
	 */
	public void fetchYoutubeVideos( String since, String category) {
		StringRequest req = new StringRequest(Request.Method.GET, mUrl,
            new Response.Listener<String>() {
                public void onResponse(String response) {
                	List<YoutubeVideoInfo> news = null;
                	boolean result = true;
                	try {
                		// Building a JSONObject first makes malformed text throw JSONException,
                		// which reports failure with an empty message and a null list; the parser
                		// itself then reads the raw string.
                		JSONObject jobject = new JSONObject(response);
                		if ( response != null) {
                			news =  YoutubeParser.getYoutubeVideoFeedList(response);
                 		} 
                		
                		
                	}
                  	catch ( JSONException e )
                  	{
                  		Log.i(TAG , "Network error: " + "JSONException " + e.getMessage());
                  		result = false;
                  	}
                	                   	
                	mListener.onYoutubeVideosLoadResponse(result, "", news );
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    Log.i(TAG , "Network error: " + error.getMessage());
                    // HTTP and connection errors report failure with Volley's message and a null
                    // list.
                    mListener.onYoutubeVideosLoadResponse(false, error.getMessage(), null );
                }
            });
		
		mQueue.add(req);
	}
}
