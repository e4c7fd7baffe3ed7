/*
 * Callback that receives a load's success flag, error text and list of roadshows.
 */
package com.k3s.aap.interfaces;

import com.k3s.aap.datamodels.Roadshow;

import java.util.List;

public interface OnRoadshowDownloadListener {
	public void onRoadshowDownloadResponse(boolean status, String errorMsg, List<Roadshow> data);
}
