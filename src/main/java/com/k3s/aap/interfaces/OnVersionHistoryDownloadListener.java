/*
 * Callback that receives a load's success flag, error text and one version history DTO.
 */
package com.k3s.aap.interfaces;

import com.k3s.aap.dto.VersionHistoryDTO;

public interface OnVersionHistoryDownloadListener {
	public void onVersionHistoryDownloadResponse(boolean status, String errorMsg, VersionHistoryDTO vDto);
}
