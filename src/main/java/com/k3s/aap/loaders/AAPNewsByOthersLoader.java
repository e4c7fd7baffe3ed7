/*
 * Loads news-by-other-channel items in one of two ways: during the first-time bundle import it
 * reads a file from internal storage, and otherwise it issues a Volley GET request. Both ways
 * parse the JSON with the same parser into a DTO, and they take the item list only when the DTO
 * reports no error. Each way reports to the listener with a success flag, error text and the list.
 * The list stays null whenever the DTO flags an error or nothing could be read.
 */
package com.k3s.aap.loaders;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.k3s.aap.datamodels.AapNewsByOtherChannel;
import com.k3s.aap.dto.AapNewsByOtherChannelDTO;
import com.k3s.aap.interfaces.OnAAPNewsByOthersDownloadListener;
import com.k3s.aap.network.FileDownloadAndHandler;
import com.k3s.aap.parser.AAPNewsByOthersParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AAPNewsByOthersLoader {
	private Context mActivity;
	/**
	 * This is the file argument for the internal-storage read during a bundle import, and the GET
	 * URL otherwise.
	 */
	private String mUrl;
	private RequestQueue mQueue = null;
	
	public final static String TAG = AAPNewsByOthersLoader.class.getSimpleName();
	private OnAAPNewsByOthersDownloadListener mListener;
	
	public AAPNewsByOthersLoader(OnAAPNewsByOthersDownloadListener listener, String url, Context activity, RequestQueue req) {
		this.mListener = listener;
		this.mUrl = url;
		this.mActivity = activity;
		this.mQueue = req;
	}
	
	/**
	 * When isFirstTimeBundleImport is true, this reads and parses on the calling thread and calls
	 * the listener before it returns. Otherwise it only queues a network request and returns at
	 * once, and the callback arrives later from Volley.
	 */
	public void loadAAPNewsByOthers(boolean isFirstTimeBundleImport, String lastRead, String scope){
		List<AapNewsByOtherChannel> o = null;
		if (isFirstTimeBundleImport == true){
			try{
				String json = FileDownloadAndHandler.readFileFromInternalStorage(mActivity, mUrl);
				// A null read is not treated as an error: the listener still receives true with a
				// null list.
				if (json != null){
					AapNewsByOtherChannelDTO dto = AAPNewsByOthersParser.getAAPNewsByOthers(json);
					boolean err = dto.isError();
					// When the DTO flags an error, o stays null but success is still reported as
					// true.
					if (err == false){
						o = dto.getNewsbyothers();
					}
				}
				mListener.onAAPNewsByOthersLoadResponse(true, "", o);
			} catch(Exception ex){
				// The exception message becomes the error text, so a parse or read failure reaches
				// the caller as false.
				mListener.onAAPNewsByOthersLoadResponse(false, ex.getMessage(), o);
				ex.printStackTrace();
			}
		} else{
			fetchWebsiteNews(lastRead, scope);
		}
	}

	/**
	 * Builds a GET on mUrl and adds it to the shared queue. The response listener parses the body,
	 * and the error listener reports false with Volley's message and a null list. The lastRead and
	 * scope values play no part in the request.
	 */
	public void fetchWebsiteNews(String lastRead, String scope){
	        StringRequest req = new StringRequest(Request.Method.GET, mUrl,
	        		new Response.Listener<String>() {
	        	
	        	@Override
	            public void onResponse(String response) {
	            	boolean result = true;
	            	List<AapNewsByOtherChannel> o = null;
	            	try {
	        			//First convert it in to JSONOBJECT
	        	         JSONObject jsonObj = new JSONObject(response);
	        	         if (jsonObj != null){
	        	        	AapNewsByOtherChannelDTO dto = AAPNewsByOthersParser.getAAPNewsByOthers(response);
	        	        	boolean err = dto.isError();
	        	        	if (err == false){
	        	        		o = dto.getNewsbyothers();
	        	        	}
	        	         }
	        		} catch (JSONException e) {
	        			Log.i(TAG, "Network error: JSONException " + e.getMessage());
	        			result = false;
	        		}
	 
	            	// The empty error text is sent even on a JSON failure, so callers can only
	            	// tell the two outcomes apart by result and o.
	            	mListener.onAAPNewsByOthersLoadResponse(result, "", o);
	            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		               // Log error message
						Log.i(TAG, "Network error: " + error.getMessage());
						// On a transport or HTTP error, the list is always null and Volley's
						// message becomes the error text.
						mListener.onAAPNewsByOthersLoadResponse(false, error.getMessage(), null);
		            }
		        });
	 
	        mQueue.add(req);
	}
}
