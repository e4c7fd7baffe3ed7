/*
 * Callback that receives a load's success flag, error text and list of Twitter posts.
 */
package com.k3s.aap.interfaces;

import com.k3s.aap.datamodels.TwitterPost;

import java.util.List;

public interface OnTwitterDownloadListener {
	public void onTwitterFeedPostLoadResponse(boolean status, String errorMsg, List<TwitterPost> data);
}
