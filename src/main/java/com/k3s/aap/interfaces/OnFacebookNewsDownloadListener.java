/*
 * Callback that receives a load's success flag, error text and list of Facebook posts.
 */
package com.k3s.aap.interfaces;

import com.k3s.aap.datamodels.FacebookPost;

import java.util.List;

public interface OnFacebookNewsDownloadListener {
	public void onFacebookNewsLoadResponse(boolean status, String errorMsg,  List<FacebookPost> data);
}
