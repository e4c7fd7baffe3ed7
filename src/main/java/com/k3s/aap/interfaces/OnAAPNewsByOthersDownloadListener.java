/*
 * Callback that receives the success flag, error text and list of news-by-other-channel items.
 */
package com.k3s.aap.interfaces;

import com.k3s.aap.datamodels.AapNewsByOtherChannel;

import java.util.List;

public interface OnAAPNewsByOthersDownloadListener {
	public void onAAPNewsByOthersLoadResponse(boolean status, String errorMsg, List<AapNewsByOtherChannel> data);
}
