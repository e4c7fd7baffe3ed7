/*
 * Callback for fetching YouTube comments that receives a success flag, a message and a comments
 * DTO.
 */
package com.k3s.aap.interfaces;

import com.k3s.aap.dto.YoutubeCommentsDTO;

public interface OnYoutubeRetriveCommentListener {
	public void OnSucecssfulYoutubeCommentResponse(boolean isSuccessful, String msg, YoutubeCommentsDTO dto);
}
