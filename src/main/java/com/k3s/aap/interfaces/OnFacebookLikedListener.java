/*
 * Callback that reports the outcome of a Facebook like attempt through one liked flag.
 */
package com.k3s.aap.interfaces;

public interface OnFacebookLikedListener {
	public void OnSucecssfulFacebookLikedResponse(boolean isLiked);
}
