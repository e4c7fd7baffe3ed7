/*
 * Callback that reports the success flag and a message for a YouTube comment attempt.
 */
package com.k3s.aap.interfaces;

public interface OnYoutubeCommentListener {
	public void OnSucecssfulYoutubeCommentResponse(boolean isSuccessful, String msg);
}
