/*
 * Builds every request URL the app sends: calls to the party server and the Graph, Twitter and
 * YouTube routes are all built on the single SERVER prefix. Each feed has a "latest" and an "old"
 * builder that differ only in the cursor parameter, and the cursor is dropped when its value is
 * empty, null or not positive. Facebook page ids, Twitter handles and YouTube channels are chosen
 * from the category string. Tokens come from shared preferences and are URL-encoded, while ids,
 * codes and dates are appended as they are.
 */
package com.k3s.aap.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.k3s.aap.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Every server URL the app calls: the party server, Facebook Graph, Twitter and YouTube.
 * SERVER is the one host setting.
 */
public final class URLBuilder {

	/**
	 * Changing this value moves every server call. Only the Twitter and YouTube web page links are
	 * built without it.
	 */
	public static final String SERVER = "http://localhost:8089/";

	/**
	 * These are public, non-final fields set once from SERVER; reassigning one changes only that
	 * field, not the private prefixes below.
	 */
	public static String baseUrl = SERVER;
	public static String metadataFileURL = SERVER + "files/metadata.txt";
	public static String nationalExecutiveProfileFileURL = SERVER + "files/profiles.json";
	public static String listRoadShowURL = SERVER + "api/v1/roadshows";

	/**
	 * Each prefix ends in "/", so paths are appended to it directly.
	 */
	private static final String API = SERVER + "api/v1/";
	private static final String GRAPH = SERVER + "graph/";
	private static final String TWITTER = SERVER + "twitter/1.1/";
	private static final String YOUTUBE = SERVER + "youtube/v3/";
	/**
	 * Only the search, video-details and comment-thread reads carry this key; the rating, posting
	 * and upload URLs do not.
	 */
	private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

	/**
	 * Used both as the Graph limit and to turn a page number into an offset.
	 */
	private static final int FACEBOOK_COMMENTS_PAGE_SIZE = 25;

	// Display names of the codes in R.array.current_active_state_code.
	private static final Map<String, String> STATE_NAMES = new HashMap<String, String>();
	static {
		// The lookup is by exact, case-sensitive code.
		STATE_NAMES.put("AN", "Andaman and Nicobar Islands");
		STATE_NAMES.put("AP", "Andhra Pradesh");
		STATE_NAMES.put("AR", "Arunachal Pradesh");
		STATE_NAMES.put("AS", "Assam");
		STATE_NAMES.put("BR", "Bihar");
		STATE_NAMES.put("CH", "Chandigarh");
		STATE_NAMES.put("CG", "Chhattisgarh");
		STATE_NAMES.put("DN", "Dadra and Nagar Haveli");
		STATE_NAMES.put("DD", "Daman and Diu");
		STATE_NAMES.put("DL", "Delhi");
		STATE_NAMES.put("GA", "Goa");
		STATE_NAMES.put("GJ", "Gujarat");
		STATE_NAMES.put("HR", "Haryana");
		STATE_NAMES.put("HP", "Himachal Pradesh");
		STATE_NAMES.put("JK", "Jammu and Kashmir");
		STATE_NAMES.put("JH", "Jharkhand");
		STATE_NAMES.put("KA", "Karnataka");
		STATE_NAMES.put("KL", "Kerala");
		STATE_NAMES.put("LD", "Lakshadweep");
		STATE_NAMES.put("MP", "Madhya Pradesh");
		STATE_NAMES.put("MH", "Maharashtra");
		STATE_NAMES.put("MN", "Manipur");
		STATE_NAMES.put("ML", "Meghalaya");
		STATE_NAMES.put("MZ", "Mizoram");
		STATE_NAMES.put("NL", "Nagaland");
		STATE_NAMES.put("OR", "Odisha");
		STATE_NAMES.put("PY", "Puducherry");
		STATE_NAMES.put("PB", "Punjab");
		STATE_NAMES.put("RJ", "Rajasthan");
		STATE_NAMES.put("SK", "Sikkim");
		STATE_NAMES.put("TN", "Tamil Nadu");
		STATE_NAMES.put("TG", "Telangana");
		STATE_NAMES.put("TR", "Tripura");
		STATE_NAMES.put("UP", "Uttar Pradesh");
		STATE_NAMES.put("UK", "Uttarakhand");
		STATE_NAMES.put("WB", "West Bengal");
	}

	/**
	 * No instances are made; every member is static.
	 */
	private URLBuilder() {
	}

	// First-run bundle (names are relative to getFilesDir())

	public static String getFirstBundleURL(String stateCode) {
		return API + "bundle?state=" + stateCode;
	}

	public static String getFirstBundleFileName(String stateCode) {
		// Example: state "DL" gives "first_bundle_DL.zip". The Facebook, Twitter and
		// version-history names follow the same pattern.
		return "first_bundle_" + stateCode + ".zip";
	}

	public static String getStateFacebookFileName(String stateCode) {
		return "facebook_aap_" + stateCode + ".json";
	}

	public static String getStateTwitterFileName(String stateCode) {
		return "twitter_aap_" + stateCode + ".json";
	}

	public static String getVersionHistoryFilaName(String stateCode) {
		return "version_history_" + stateCode + ".json";
	}

	// Party server

	public static String getVersionHistoryURL(String stateCode) {
		return API + "version_history?state=" + stateCode;
	}

	public static String getLatestAapWebsiteNewsURL(long dateTime) {
		// The time is appended as a plain number; "after" asks for newer items and "before" for
		// older ones.
		return API + "aapnews?after=" + dateTime;
	}

	public static String getOldAapWebsiteNewsURL(long dateTime) {
		return API + "aapnews?before=" + dateTime;
	}

	public static String getLatestAapNewsByOthersURL(long dateTime) {
		return API + "newsbyothers?after=" + dateTime;
	}

	public static String getOldAapNewsByOthersURL(long dateTime) {
		return API + "newsbyothers?before=" + dateTime;
	}

	public static String getProposedRoutePointsForRoadshowURL(String roadshowId) {
		return API + "roadshows/proposedroute?id=" + roadshowId;
	}

	public static String getRealRoutePointsForRoadshowURL(String roadshowId) {
		return API + "roadshows/realroute?id=" + roadshowId;
	}

	public static String getRoadshowPhotoUrl(String shortUrl) {
		return SERVER + "images/roadshow/" + shortUrl;
	}

	public static String getNationalExecutivesImageURL(String imageName) {
		return SERVER + "images/profiles/" + imageName;
	}

	public static String getAapWebsiteNewsImageURL(String image) {
		// A value that already starts with "http" is used as given. Anything else is treated as a
		// file name under images/news, and a null image yields a URL ending in "null".
		if (image != null && image.startsWith("http")) {
			return image;
		}
		return SERVER + "images/news/" + image;
	}

	// Facebook Graph

	public static String getFacebookFullImageURL(String objectId) {
		return GRAPH + objectId + "/picture";
	}

	/** Posts newer than dateTime (seconds); all recent posts when dateTime is 0. */
	public static String getFacebookLatestPostURL(Context ctx, String category, String scope,
			String stateName, String constituency, long dateTime) {
		// Example: 1400000000 adds "&since=1400000000"; 0 adds no lower bound, so the newest page
		// is returned.
		String cursor = dateTime > 0 ? "&since=" + dateTime : "";
		return getFacebookPostsURL(ctx, category, stateName, cursor);
	}

	/** Posts older than dateTime; callers pass the oldest stored time minus one (-1 when none). */
	public static String getFacebookOldPostURL(Context ctx, String category, String scope,
			String stateName, String constituency, long dateTime) {
		// With -1 (nothing stored) the until bound is dropped, so the request is the same as the
		// newest page.
		String cursor = dateTime > 0 ? "&until=" + dateTime : "";
		return getFacebookPostsURL(ctx, category, stateName, cursor);
	}

	private static String getFacebookPostsURL(Context ctx, String category, String stateName, String cursor) {
		// date_format=U asks for dates as unix seconds, and limit=20 sets the page size. The
		// Facebook token from the metadata prefs is URL-encoded.
		return GRAPH + getFacebookPageId(ctx, category, stateName) + "/posts?date_format=U&limit=20" + cursor
				+ "&access_token=" + encode(SharedPrefHelper.getMetadataValueFromSharedPref(ctx, "TOKEN_FB"));
	}

	private static String getFacebookPageId(Context ctx, String category, String stateName) {
		// FACEBOOK_AK and FACEBOOK_ST give fixed ids, the ST one built from the state name.
		// FACEBOOK_LOCAL uses the constituency page name stored in prefs, and any other category
		// gets the main party page.
		if ("FACEBOOK_AK".equals(category)) {
			return "YOUR_AK_FACEBOOK_PAGE_ID";
		} else if ("FACEBOOK_ST".equals(category)) {
			return "YOUR_" + stateName + "_FACEBOOK_PAGE_ID";
		} else if ("FACEBOOK_LOCAL".equals(category)) {
			return SharedPrefHelper.getSelectedAssemblyConstituencyFBName(ctx);
		}
		return "YOUR_AAP_FACEBOOK_PAGE_ID";
	}

	/**
	 * One page of 25 comments; in either order the pages run from the start (the parser reverses
	 * each "stream" page). The total is not used: after a change of order it is still the count
	 * of the other order.
	 */
	public static String getFacebookLatestCommentURL(Context ctx, String postId, int totalCount,
			int pageNo, String order) {
		// pageNo is 1-based: page 1 gives offset 0 and page 3 gives offset 50.
		int offset = (pageNo - 1) * FACEBOOK_COMMENTS_PAGE_SIZE;
		// The user's own token lets the Graph answer user_likes; otherwise the app token.
		String token = FacebookHelper.getUserAccessTokenStr();
		if (token == null) {
			token = SharedPrefHelper.getMetadataValueFromSharedPref(ctx, "TOKEN_FB");
		}
		// order is the Graph filter value and is not encoded. summary=true makes the reply carry
		// the total count.
		return GRAPH + postId + "/comments?summary=true&filter=" + order + "&date_format=U&limit="
				+ FACEBOOK_COMMENTS_PAGE_SIZE + "&offset=" + offset + "&access_token=" + encode(token);
	}

	/** "AAP " + the display name of the selected state, e.g. "AAP Delhi". */
	public static String getActiveStateFullName(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String stateCode = prefs.getString(ctx.getString(R.string.current_selected_state_code), "");
		// A code missing from the map, including an unset one, is shown as the code itself.
		String stateName = STATE_NAMES.get(stateCode);
		return "AAP " + (stateName != null ? stateName : stateCode);
	}

	// Twitter

	public static String getTwitterLatestFeedURL(Context ctx, String category, String scope,
			String stateName, String serverUniqueId) {
		// A null or empty id drops since_id, which gives the newest 20 tweets.
		return getTwitterTimelineURL(category, stateName, "since_id", serverUniqueId);
	}

	/** Tweets older than the oldest stored id: max_id counts itself, so it is that id minus one. */
	public static String getTwitterOldFeedURL(Context ctx, String category, String scope,
			String stateName, String serverUniqueId) {
		// Example: stored id 500 becomes max_id=499. A null or empty id passes through and drops
		// the bound, and a non-numeric id makes Long.parseLong throw NumberFormatException.
		String maxId = (serverUniqueId == null || serverUniqueId.equals("")) ? serverUniqueId
				: String.valueOf(Long.parseLong(serverUniqueId) - 1);
		return getTwitterTimelineURL(category, stateName, "max_id", maxId);
	}

	private static String getTwitterTimelineURL(String category, String stateName, String cursorName, String id) {
		String handle;
		// TWITTER_AK and TWITTER_ST pick their own handles, the ST one built from the state name;
		// every other category gets the main handle.
		if ("TWITTER_AK".equals(category)) {
			handle = "YOUR_AK_TWITTER_HANDLE";
		} else if ("TWITTER_ST".equals(category)) {
			handle = "YOUR_" + stateName + "_TWITTER_HANDLE";
		} else {
			handle = "YOUR_AAP_TWITTER_HANDLE";
		}
		// The cursor is optional; each call asks for 20 tweets.
		String cursor = (id == null || id.equals("")) ? "" : "&" + cursorName + "=" + id;
		return TWITTER + "statuses/user_timeline.json?screen_name=" + handle + "&count=20" + cursor;
	}

	public static String getTweetSourceUrl(String screenName, String id) {
		return "https://twitter.com/" + screenName + "/status/" + id;
	}

	// YouTube

	public static String getYoutubeVideoIdURL(String videoId) {
		return "https://www.youtube.com/watch?v=" + videoId;
	}

	public static String getYoutubeVideoURL(String shortUrl) {
		// A full URL passes through; anything else is taken as a bare video id.
		if (shortUrl != null && shortUrl.startsWith("http")) {
			return shortUrl;
		}
		return getYoutubeVideoIdURL(shortUrl);
	}

	/** publishedAfter is a YouTube date from DateHelper, or "" for the newest videos. */
	public static String getYoutubeLatestVideoFeedURL(Context ctx, String category, String scope,
			String stateName, String publishedAfter) {
		return getYoutubeSearchURL(category, "publishedAfter", publishedAfter);
	}

	public static String getYoutubeOldVideoFeedURL(Context ctx, String category, String scope,
			String stateName, String publishedBefore) {
		return getYoutubeSearchURL(category, "publishedBefore", publishedBefore);
	}

	private static String getYoutubeSearchURL(String category, String cursorName, String date) {
		// Same channel mapping as YoutubeCommandProcessor.createSubmitCommentJsonString.
		String channelId = "VIDEO_CLIPS".equals(category) ? "YOUR_SECONDARY_CHANNEL_ID" : "YOUR_PRIMARY_CHANNEL_ID";
		// The date is appended without encoding, and a null or empty date drops the bound.
		String cursor = (date == null || date.equals("")) ? "" : "&" + cursorName + "=" + date;
		return YOUTUBE + "search?part=snippet&type=video&order=date&maxResults=20&channelId=" + channelId
				+ cursor + "&key=" + YOUTUBE_API_KEY;
	}

	public static String getYoutubeVideoStatsAndDetails(String videoId) {
		return YOUTUBE + "videos?part=contentDetails,statistics&id=" + videoId + "&key=" + YOUTUBE_API_KEY;
	}

	public static String getYoutubeLatestCommentURL(String videoId) {
		return YOUTUBE + "commentThreads?part=snippet&videoId=" + videoId + "&maxResults=20&key=" + YOUTUBE_API_KEY;
	}

	public static String getYoutubeOldCommentURL(String videoId, String pageToken) {
		// pageToken is the nextPageToken of the previous page (see YoutubeCommentsDTO). It is
		// URL-encoded, unlike the video id.
		return getYoutubeLatestCommentURL(videoId) + "&pageToken=" + encode(pageToken);
	}

	public static String getYoutubeURLToFetchVideoRating(String videoId) {
		return YOUTUBE + "videos/getRating?id=" + videoId;
	}

	public static String getYoutubeURLToSubmitVideoRating(String videoId) {
		return YOUTUBE + "videos/rate?id=" + videoId + "&rating=like";
	}

	public static String getYoutubeNewCommentSubmitURL(boolean shareOnGooglePlus) {
		// The share parameter is added only when the flag is true.
		return YOUTUBE + "commentThreads?part=snippet" + (shareOnGooglePlus ? "&shareOnGooglePlus=true" : "");
	}

	public static String getYoutubeCommentReplyURL() {
		return YOUTUBE + "comments?part=snippet";
	}

	public static String getYoutubeCommentRatingURL(String commentId) {
		return YOUTUBE + "comments/rate?id=" + commentId + "&rating=like";
	}

	public static String getYoutubeVideoUploadURL() {
		// Upload goes through the youtube/upload path, not the YOUTUBE prefix.
		return SERVER + "youtube/upload/v3/videos?uploadType=media&part=snippet,status";
	}

	private static String encode(String value) {
		try {
			// Java requires every platform to support UTF-8, so returning the raw value is not
			// expected to happen.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
