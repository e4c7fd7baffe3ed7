package com.k3s.aap;

import android.content.Context;
import android.content.Intent;

import com.k3s.aap.misc.URLBuilder;

public class CommonUtilities {

	// give your server registration url here
	public static final String TAG = "CommonUtilities";
	/**
	 * Read once, when this class is initialised, so later changes to URLBuilder.baseUrl are not
	 * picked up.
	 */
	public static final String SERVER_URL = URLBuilder.baseUrl + "api/v1/gcm_registration.php"; 

	// Google project id
	public static final String SENDER_ID = "298367213057";

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.androidhive.pushnotifications.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * <p>
	 * This method is defined in the common helper because it's used both by the
	 * UI and the background service.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// No package or permission is set, so every receiver registered for this action gets the
		// message text.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
