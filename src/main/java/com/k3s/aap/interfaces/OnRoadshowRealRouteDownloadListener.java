/*
 * Callback that receives a load's success flag, error text and list of real roadshow routes.
 */
package com.k3s.aap.interfaces;

import com.k3s.aap.datamodels.RoadshowRealRoute;

import java.util.List;

public interface OnRoadshowRealRouteDownloadListener {
	public void onRoadshowRealRouteDownloadResponse(boolean status, String errorMsg,  List<RoadshowRealRoute> data);
}
