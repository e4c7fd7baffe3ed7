/*
 * Callback that receives a load's success flag, error text and list of proposed roadshow routes.
 */
package com.k3s.aap.interfaces;

import com.k3s.aap.datamodels.RoadshowProposedRoute;

import java.util.List;

public interface OnRoadshowProposedRouteDownloadListener {
	public void onRoadshowProposedRouteDownloadResponse(boolean status, String errorMsg,  List<RoadshowProposedRoute> data);
}
