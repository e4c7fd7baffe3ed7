/*
 * Sends this device's GCM registration id to the server at CommonUtilities.SERVER_URL, or
 * withdraws it, as a form-encoded HTTP POST. register and unregister each build a parameter map
 * and pass it to post. Only when post returns normally do they record the new state with
 * GCMRegistrar.setRegisteredOnServer and show a message through CommonUtilities.displayMessage. A
 * failed POST is only logged, so the registered-on-server flag keeps its previous value and the
 * user sees no message.
 */
package com.k3s.aap;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells the party server about this device's GCM registration id. Runs on worker threads.
 */
public final class ServerUtilities {
	private static final String TAG = "ServerUtilities";

	public static void register(Context context, String name, String email, String regId) {
		// LinkedHashMap keeps insertion order, so the body goes out as
		// regId=...&name=...&email=... in that order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("regId", regId);
		params.put("name", name);
		params.put("email", email);
		try {
			post(CommonUtilities.SERVER_URL, params);
			// Reached only if post did not throw, which means the server answered exactly 200.
			GCMRegistrar.setRegisteredOnServer(context, true);
			CommonUtilities.displayMessage(context, context.getString(R.string.push_notification_enabled));
		} catch (IOException e) {
			Log.e(TAG, "Failed to register on server: " + e.getMessage());
		}
	}

	public static void unregister(Context context, String regId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("regId", regId);
		// The extra unregister=true pair is what makes this request differ from a registration
		// sent to the same endpoint.
		params.put("unregister", "true");
		try {
			post(CommonUtilities.SERVER_URL, params);
			GCMRegistrar.setRegisteredOnServer(context, false);
			CommonUtilities.displayMessage(context, context.getString(R.string.gcm_unregistered));
		} catch (IOException e) {
			Log.e(TAG, "Failed to unregister on server: " + e.getMessage());
		}
	}

	/** Form-encoded POST; any status other than 200 is an IOException. */
	private static void post(String endpoint, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// The '&' separator goes only before the second and later pairs, so a single pair
			// produces no leading or trailing '&'.
			if (body.length() > 0) {
				body.append('&');
			}
			// Only values are URL-encoded, with UTF-8. Keys are appended as they are, which works
			// because every key used here is a plain ASCII word. For example, the name "A B" is
			// sent as name=A+B.
			body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Declares the exact body length up front, so the body is streamed without buffering.
			// The number of bytes written must equal bytes.length, which is why the length is
			// taken from the encoded bytes and not from the string.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// getResponseCode waits for the server's reply. Every code except 200, including other
			// 2xx codes, becomes an IOException, so callers treat it as a failure.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			// Runs in finally, so the connection is released even when the write, the read or the
			// status check throws.
			conn.disconnect();
		}
	}
}
