/*
 * Callback that reports whether a Facebook comment attempt succeeded, as one flag.
 */
package com.k3s.aap.interfaces;

public interface OnFacebooCommentListener {
	public void OnSucecssfulFacebookCommentResponse(boolean isSuccessful);
}
