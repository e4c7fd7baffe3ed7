/*
 * Callback that reports a YouTube like attempt through a liked flag and a message.
 */
package com.k3s.aap.interfaces;

public interface OnYoutubeVideoLikeListener {
	public void OnSucecssfulYoutubeLikeResponse(boolean isLiked, String msg);
}
