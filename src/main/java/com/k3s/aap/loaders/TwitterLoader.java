/*
 * Supplies Twitter posts to a listener from a JSON file kept in internal storage. With isFresh
 * true, loadTwitterFeedPosts reads the file named by mUrl, parses it on the calling thread and
 * reports the list. With isFresh false it hands off to fetchTwitterPosts.
 */
package com.k3s.aap.loaders;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.k3s.aap.datamodels.TwitterPost;
import com.k3s.aap.interfaces.OnTwitterDownloadListener;
import com.k3s.aap.network.FileDownloadAndHandler;
import com.k3s.aap.parser.TwitterParser;

import java.util.List;

public class TwitterLoader {
	
	public static final String TAG = TwitterLoader.class.getSimpleName();
	private OnTwitterDownloadListener mListener;
	private String mUrl;
	private Context mContext;
	private RequestQueue mQueue;

	public TwitterLoader(OnTwitterDownloadListener listener, String url,
						 Context context, RequestQueue queue) {
		mListener = listener;
		mUrl = url;
		mContext = context;
		mQueue = queue;
	}
	
	/**
	 * A missing file reports success with a null list. Only an exception reports false, passing
	 * its message.
	 */
	public void loadTwitterFeedPosts(boolean isFresh, String tagName, String subScopeName) {
		List<TwitterPost> dmList = null;
		if (isFresh) {
			try {
				String jsonString = FileDownloadAndHandler.readFileFromInternalStorage(mContext, mUrl);
				if (jsonString != null) {
					// Parsing uses TwitterParser's static method, so no parser instance is needed
					// on this path.
					dmList = TwitterParser.parseTwitterJSONFeed(jsonString);
				}
				mListener.onTwitterFeedPostLoadResponse(true, "", dmList);
			} catch (Exception e) {
				mListener.onTwitterFeedPostLoadResponse(false, e.getMessage(), dmList);
				e.printStackTrace();
			}
		} else {
			fetchTwitterPosts(tagName, subScopeName);
		}
	}
	
	public void fetchTwitterPosts(String tagName, String subScopeName) {
	}

}
