package com.k3s.aap;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services' token service, which this machine lacks (a Robolectric shadow, named in
 * robolectric.properties): GoogleAuthUtil answers with a YouTube token that the stand-in server issues for the
 * account.
 */
@Implements(GoogleAuthUtil.class)
public class PlayServices {

	@Implementation
	protected static String getToken(Context context, String account, String scope) {
		return Host.server().issueGoogleToken();
	}

	@Implementation
	protected static String getTokenWithNotification(Context context, String account, String scope, Bundle extras) {
		return Host.server().issueGoogleToken();
	}
}
