/*
 * Callback that receives a load's success flag, error text and list of website news items.
 */
package com.k3s.aap.interfaces;

import com.k3s.aap.datamodels.AapWebsiteNew;

import java.util.List;

public interface OnWebsiteNewsDownloadListener {
	public void onWebsiteNewsLoadResponse(boolean status, String errorMsg, List<AapWebsiteNew> data);
}
