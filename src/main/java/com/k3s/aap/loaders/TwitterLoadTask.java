/*
 * Downloads a Twitter timeline feed from mUrl on a background thread and passes the parsed posts
 * to a listener on the main thread. The HTTP request is signed with OAuth 1.0 through the signpost
 * library. doInBackground opens the connection, signs it, connects, and reads the stream through
 * TwitterParser's verification step. It then parses the returned array into posts. Any exception
 * is printed and leaves the result null, which onPostExecute reports as failure.
 */
package com.k3s.aap.loaders;

import android.os.AsyncTask;
import android.util.Log;

import com.k3s.aap.datamodels.TwitterPost;
import com.k3s.aap.interfaces.OnTwitterDownloadListener;
import com.k3s.aap.parser.TwitterParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

import org.json.JSONArray;

public class TwitterLoadTask extends AsyncTask<String, String, List<TwitterPost>> {
	public static final String TAG = TwitterLoadTask.class.getSimpleName();
	
	private OnTwitterDownloadListener mListener;
	private String mUrl;

	public TwitterLoadTask(OnTwitterDownloadListener listener, String url) {
		mListener = listener;
		mUrl = url;
	}

	@Override
	protected List<TwitterPost> doInBackground(String... params) {
		List<TwitterPost> tweetObjects = null;
		// Signing needs both the consumer pair and the access token pair set on the consumer
		// before sign is called.
		OAuthConsumer consumer = new DefaultOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");	    
		consumer.setTokenWithSecret("YOUR_TWITTER_ACCESS_TOKEN", "YOUR_TWITTER_ACCESS_TOKEN_SECRET");
		try {
			URL url = new URL(mUrl);
 
			HttpURLConnection request = (HttpURLConnection) url.openConnection();
 
			// sign must come before connect because it adds the Authorization header, and
			// HttpURLConnection does not accept header changes once connected.
			consumer.sign(request);
 
			// send the request
			request.connect();
 
			InputStream is = request.getInputStream();
			Log.i(TAG, "After request.getInputStream ");
			TwitterParser tObj = new TwitterParser();
			// The verified array is turned back into text because parseTwitterJSONFeed takes a
			// string. A null array leaves the list null and leads to a failure report.
			JSONArray response = tObj.getJSONArrayFeedFromUrlAndVerify(is);
			if (response != null) {
				Log.i(TAG + " TwitterLoadTask ", response.toString());
				tweetObjects = tObj.parseTwitterJSONFeed(response.toString());
			} else {
				Log.i(TAG + " TwitterLoadTask ", "response is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tweetObjects;
	}
	
	@Override
	protected void onPostExecute(List<TwitterPost> parseResultObj) {
		Log.i(TAG + " TwitterLoadTask onPostExecute ", "");
		if (parseResultObj != null) {
			Log.i(TAG + " TwitterLoadTask onPostExecute ", "returned result. sending to caller");
            mListener.onTwitterFeedPostLoadResponse(true, "", parseResultObj);
        } else {
        	Log.i(TAG + " TwitterLoadTask onPostExecute ", "returned null. sending to caller");
        	mListener.onTwitterFeedPostLoadResponse(false, "", null);
        }
	}

}
