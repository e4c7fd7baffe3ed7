/*
 * Callback that reports whether the first data bundle download succeeded, with error text.
 */
package com.k3s.aap.interfaces;

public interface OnFirstBundleDownloadListener {
	public void onFirstBundleDownloadResponse(boolean status, String errorMsg);
}
