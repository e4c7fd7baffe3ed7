/*
 * Callback that receives a load's success flag, error text and list of recent items.
 */
package com.k3s.aap.interfaces;

import com.k3s.aap.datamodels.RecentItem;

import java.util.List;

public interface OnRecentItemsDownloadListener {
	public void onRecentItemsLoadResponse(boolean status, String errorMsg, List<RecentItem> items);
}
