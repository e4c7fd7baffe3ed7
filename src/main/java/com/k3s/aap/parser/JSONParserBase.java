package com.k3s.aap.parser;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the Twitter and YouTube parsers: the shared JSON helpers plus array feeds and the two
 * services' date formats. Dates are returned as unix seconds.
 */
public class JSONParserBase extends com.k3s.aap.parsers.JSONParserBase {

	/**
	 * Reads the whole stream as UTF-8 and parses it. Throws if it cannot be read or is not a JSON
	 * array.
	 */
	public static JSONArray getJSONArrayFeedFromUrlAndVerify(InputStream is) throws IOException, JSONException {
		return new JSONArray(readStream(is));
	}

	/**
	 * Twitter's created_at, e.g. "Wed Aug 27 13:08:45 +0000 2008", in unix seconds; 0 if it does
	 * not parse.
	 */
	public static long convertTwitterDateInUnixFormat(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
			return format.parse(date).getTime() / 1000L;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A YouTube ISO-8601 UTC date, e.g. "2015-01-02T03:04:05.000Z", in unix seconds; 0 if it does
	 * not parse.
	 */
	public static long convertYoutubeDateInUnixFormat(String date) {
		try {
			return getYotubeDateinUnixFormat(date);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * As convertYoutubeDateInUnixFormat, but throws if the date does not parse. Fractions of a
	 * second are ignored.
	 */
	public static long getYotubeDateinUnixFormat(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(date).getTime() / 1000L;
	}
}
