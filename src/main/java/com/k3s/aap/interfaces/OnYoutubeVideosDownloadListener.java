/*
 * Callback that receives a load's success flag, error text and list of YouTube video info objects.
 */
package com.k3s.aap.interfaces;

import com.k3s.aap.datamodels.YoutubeVideoInfo;

import java.util.List;

public interface OnYoutubeVideosDownloadListener {
	public void onYoutubeVideosLoadResponse(boolean status, String errorMsg,  List<YoutubeVideoInfo> data);
}
