package com.k3s.aap.parsers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the JSON feed parsers: reading a feed stream and reading single values that
 * may be missing.
 */
public class JSONParserBase {

	/**
	 * Reads the whole stream as UTF-8 and parses it. Throws if it cannot be read or is not a JSON
	 * object.
	 */
	public static JSONObject getJSONFeedFromUrlAndVerify(InputStream is) throws IOException, JSONException {
		return new JSONObject(readStream(is));
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	protected static String readStream(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
			char[] buf = new char[4096];
			int n;
			while ((n = reader.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
		}
		return sb.toString();
	}

	/**
	 * The value as text (numbers included), or "" when the key is missing or null.
	 */
	public static String retrieveJSONStringValue(JSONObject obj, String key) {
		if (obj == null || obj.isNull(key)) {
			return "";
		}
		return obj.optString(key, "");
	}

	/**
	 * The value as an int, or 0 when the key is missing, null or not a number.
	 */
	public static int retrieveJSONIntValue(JSONObject obj, String key) {
		if (obj == null) {
			return 0;
		}
		return obj.optInt(key, 0);
	}

	/**
	 * The value as a boolean, or false when the key is missing, null or not a boolean.
	 */
	public static boolean retrieveJSONBooleanValue(JSONObject obj, String key) {
		if (obj == null) {
			return false;
		}
		return obj.optBoolean(key, false);
	}
}
