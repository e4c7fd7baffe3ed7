package com.k3s.aap.interfaces;

/**
 * For a video rating, isLiked is reported separately from isSuccessful.
 */
public interface OnYoutubeRetriveVideoRatingListener {
	public void OnSucecssfulYoutubeRetriveVideoRatingResponse(boolean isSuccessful, String msg, boolean isLiked);
}
