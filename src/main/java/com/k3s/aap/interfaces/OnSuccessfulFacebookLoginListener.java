/*
 * Callback that reports a Facebook login outcome through one logged-in flag.
 */
package com.k3s.aap.interfaces;

public interface OnSuccessfulFacebookLoginListener {
	public void OnSucecssfulFacebookLoginResponse(boolean isLoggedIn);
}
