/*
 * Callback that receives a file load's success flag, error text and a path string.
 */
package com.k3s.aap.interfaces;

public interface OnFileDownloadListener {
	public void onFileLoadResponse(boolean status, String errorMsg, String path);
}
