package com.k3s.aap.interfaces;

/**
 * For a video rating, isNeutral is reported separately from isLiked.
 */
public interface OnYoutubeRetriveVideoRatingListener {
	public void OnSucecssfulYoutubeRetriveVideoRatingResponse(boolean isLiked, String msg, boolean isNeutral);
}
