/*
 * Turns YouTube JSON responses into the app's own models: a page of top-level comments with its
 * next-page token, a list of video entries, and a map of one video's duration and statistics.
 * Single fields are read through the inherited retrieveJSONStringValue and retrieveJSONIntValue
 * helpers. Each public method catches its own exceptions. A caller gets null when the top-level
 * input cannot be parsed, and otherwise a result that may be partly filled. The methods keep no
 * state between calls.
 */
package com.k3s.aap.parser;

import com.k3s.aap.datamodels.YoutubeComment;
import com.k3s.aap.datamodels.YoutubeVideoInfo;
import com.k3s.aap.dto.YoutubeCommentsDTO;
import com.k3s.aap.misc.URLBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeParser extends JSONParserBase {
	/**
	 * Builds a YoutubeCommentsDTO from one comment-threads response, with one YoutubeComment per
	 * entry of "items", in array order.
	 */
	public static YoutubeCommentsDTO getVideoCommentSummary(String jsonStr) throws Exception {
		YoutubeCommentsDTO commentsSummary = new YoutubeCommentsDTO();
		JSONObject json = null;
		try {
			json = new JSONObject(jsonStr);
			if (json == null)
				return commentsSummary;
		} catch (Exception e) {
			System.out.println("Buffer Error converting result " + e.toString());
			// Unparseable text gives null rather than an empty summary, so callers must tell the
			// two apart.
			return null;
		}
		List<YoutubeComment> entries = new ArrayList<YoutubeComment>();
		try {
			// The token is stored before "items" is read, so it survives even if the item loop
			// fails.
			String nextPageToken = retrieveJSONStringValue(json, "nextPageToken");
			commentsSummary.setNextPageToken(nextPageToken);
			// org.json throws when "items" is missing; the outer catch then returns the summary
			// with no comment list set.
			JSONArray items = json.getJSONArray("items");
			if (items != null && items.length() > 0) {
				for (int i = 0; i < items.length(); i++) {
					YoutubeComment youtubeComment = new YoutubeComment();
					// A non-object entry throws outside the inner try, so the loop aborts and no
					// comment list is stored at all.
					JSONObject commentObject = items.getJSONObject(i);
					if (commentObject != null) {
						// Failures inside one entry are swallowed here, so that comment is still
						// added with whatever fields were set before the error.
						try {
							youtubeComment.setCommentId(retrieveJSONStringValue(commentObject, "id"));
							JSONObject snippetObject = commentObject.getJSONObject("snippet");
							if (snippetObject != null) {
								youtubeComment.setTotalReplyCount(retrieveJSONIntValue(snippetObject, "totalReplyCount"));
								JSONObject topLevelCommentObject = snippetObject.getJSONObject("topLevelComment");
								if (topLevelCommentObject != null) {
									JSONObject topLevelCommentSnippetObject = topLevelCommentObject.getJSONObject("snippet");
									youtubeComment.setTextDisplay(retrieveJSONStringValue(topLevelCommentSnippetObject, "textDisplay"));
									youtubeComment.setAuthorDisplayName(retrieveJSONStringValue(topLevelCommentSnippetObject, "authorDisplayName"));
									youtubeComment.setAuthorProfileImageUrl(retrieveJSONStringValue(topLevelCommentSnippetObject, "authorProfileImageUrl"));
									youtubeComment.setAuthorGoogleplusProfileUrl(retrieveJSONStringValue(topLevelCommentSnippetObject,"authorGoogleplusProfileUrl"));
									String ratingValue = retrieveJSONStringValue(topLevelCommentSnippetObject, "viewerRating");
									// Only the exact value "like" marks the comment; any other
									// rating leaves the flag at its default.
									if (ratingValue != null && !ratingValue.equals("") && ratingValue.equals("like")) {
										youtubeComment.setIsUserLiked(true);
									}
									String publishedAt = retrieveJSONStringValue(topLevelCommentSnippetObject, "publishedAt");
									if (publishedAt != null) {
										youtubeComment.setPublishedAt(convertYoutubeDateInUnixFormat(publishedAt));
									}
									youtubeComment.setLikeCount(retrieveJSONIntValue(topLevelCommentSnippetObject, "likeCount"));
								}//topLevelCommentObject != null
							}//snippetObject != null 
						}catch(Exception e){}
					}
					entries.add(youtubeComment);
				}
			}
			commentsSummary.setCommentsList(entries);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commentsSummary;
	}
	public static List<YoutubeVideoInfo> getYoutubeVideoFeedList(String Strjson) {
		List<YoutubeVideoInfo> list = new ArrayList<YoutubeVideoInfo>();
		JSONObject json = null;
		try {
			json = new JSONObject(Strjson);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		try {
			JSONArray items = json.getJSONArray("items");
			if (items == null)
				return list;
			// Videos are added in array order; a failure in one entry ends the loop but keeps the
			// videos already added.
			for (int i = 0; i < items.length(); i++) {
				JSONObject videoObject = items.getJSONObject(i);
				if (videoObject == null)
					continue;
				JSONObject videoIdObject, videoSnippetObject, videoSnippetThumbnailObject;
				YoutubeVideoInfo videoDataModel = new YoutubeVideoInfo();
				// A missing "id" object throws and is caught at the outer level, so this video and
				// all later ones are dropped.
				videoIdObject = videoObject.getJSONObject("id");
				String videoId = retrieveJSONStringValue(videoIdObject, "videoId");
				videoDataModel.setId(videoId);
				videoDataModel.setSource_url(URLBuilder.getYoutubeVideoIdURL(videoId));
				videoSnippetObject = videoObject.getJSONObject("snippet");
				if (videoSnippetObject != null) {
					videoDataModel.setTitle(retrieveJSONStringValue(videoSnippetObject, "title"));
					videoDataModel.setDescription(retrieveJSONStringValue(videoSnippetObject, "description"));
					// A date that fails to convert only leaves date_time unset; the rest of the
					// entry is still filled.
					try {
						String publishedAtRaw = retrieveJSONStringValue(videoSnippetObject, "publishedAt");
						long publishedDate = getYotubeDateinUnixFormat(publishedAtRaw);
						videoDataModel.setDate_time(publishedDate);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A missing "thumbnails" object throws past the inner handlers and ends the
					// loop before this video is added.
					videoSnippetThumbnailObject = videoSnippetObject.getJSONObject("thumbnails");
					if (videoSnippetThumbnailObject != null) {
						JSONObject defaultObj;
						// The "default" and "high" thumbnails are read in separate tries, so
						// either can be absent without losing the other.
						try {
							defaultObj = videoSnippetThumbnailObject.getJSONObject("default");
							videoDataModel.setThumbnail(retrieveJSONStringValue(defaultObj, "url"));
						} catch (Exception e) {
							try {
								e.printStackTrace();
							} catch (Exception e1) {
								e.printStackTrace();
							}
						}
						try {
							JSONObject highObj = videoSnippetThumbnailObject.getJSONObject("high");
							videoDataModel.setFullimage(retrieveJSONStringValue(highObj, "url"));
						} catch (Exception e) {
							try {
								e.printStackTrace();
							} catch (Exception e1) {
								e.printStackTrace();
							}
						}
					}//videoSnippetThumbnailObject != null
				}//videoSnippetObject != null
				list.add(videoDataModel);
			}//JSONArray for
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Reads a video details response from a stream into a map keyed "duration", "viewCount",
	 * "likeCount", "favoriteCount" and "commentCount", with all values kept as strings.
	 */
	public static HashMap<String, String> getvideoStatsAndDetails(InputStream stream) {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject jsonFeedFromUrlAndVerify = null;
		try {
			jsonFeedFromUrlAndVerify = getJSONFeedFromUrlAndVerify(stream);
		} catch (Exception e) {
			e.printStackTrace();
			// A feed that cannot be read or verified gives null; other failures below give the map
			// as filled so far.
			return null;
		}
		try {
			JSONArray items = jsonFeedFromUrlAndVerify.getJSONArray("items");
			if (items != null) {
				// Only the first item is used; an empty array throws here and the caller gets an
				// empty map.
				JSONObject videoDetailsObject = items.getJSONObject(0);
				if (videoDetailsObject != null) {
					JSONObject contentDetailsObj = videoDetailsObject.getJSONObject("contentDetails");
					if (contentDetailsObj != null) {
						map.put("duration",formatYTDuration(retrieveJSONStringValue(contentDetailsObj, "duration")));
					}//contentDetailsObj != null
					// If "contentDetails" was missing, the throw above skips this block, so
					// statistics are only read after a duration was stored.
					JSONObject statisticsObj = videoDetailsObject.getJSONObject("statistics");
					if (statisticsObj != null) {
						map.put("viewCount",retrieveJSONStringValue(statisticsObj, "viewCount"));
						map.put("likeCount",retrieveJSONStringValue(statisticsObj, "likeCount"));
						map.put("favoriteCount",retrieveJSONStringValue(statisticsObj,"favoriteCount"));
						map.put("commentCount",retrieveJSONStringValue(statisticsObj, "commentCount"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * Strips the ISO 8601 markers into a colon-separated string without zero padding, e.g.
	 * "PT1H2M3S" becomes "1H2M3S", then "1:2M3S", then "1:2:3S", and finally "1:2:3". Null or
	 * inputs of three characters or fewer give "".
	 */
	private static String formatYTDuration(String d) {
		String duration = "";
		if (d != null && d.length() > 3) {
			if (d.contains("PT")) {
				d = d.replace("PT", "");
			}
			if (d.contains("H")) {
				d = d.replace("H", ":");
			}
			if (d.contains("M")) {
				d = d.replace("M", ":");
			}
			if (d.contains("S")) {
				d = d.replace("S", "");
			}
			duration = d;
		}
		return duration;
	}
	/**
	 * Left-pads a single-character number with a zero, e.g. 7 gives "07" while 12 stays "12".
	 */
	private static String convert2Digit(int val) {
		String str = "" + val;
		if (str.length() == 1)
			str = "0" + str;
		else if (str.length() == 0)
			str = "00";
		return str;
	}
}
