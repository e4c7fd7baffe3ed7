/*
 * Turns Graph-style JSON into Facebook comment and post models. getFacebookPostComments reads the
 * stream through the inherited getJSONFeedFromUrlAndVerify and maps the "data" array to
 * FacebookComment objects, optionally reversing them. It then copies the paging URLs and total
 * count into a FacebookCommentsDTO. parseFacebookPostsFeed maps a posts JSON string to
 * FacebookPost objects, keeping four post types and deriving a full-size picture URL. Optional
 * nested objects are read in their own try blocks, so a missing section leaves only its fields
 * unset.
 */
package com.k3s.aap.parser;

import android.util.Log;

import com.k3s.aap.datamodels.FacebookComment;
import com.k3s.aap.datamodels.FacebookPost;
import com.k3s.aap.dto.FacebookCommentsDTO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookParser extends com.k3s.aap.parsers.JSONParserBase {
	
	// tag for the class
	public static final String TAG = FacebookParser.class.getSimpleName();
	static JSONObject jObj = null;
	static String json = "";
	
	/**
	 * Every Exception is caught and printed, and the DTO is returned as filled so far. A missing
	 * "paging" keeps the comment list but leaves the URLs and count unset, and a failure before
	 * setComment_list returns an empty DTO.
	 */
	public FacebookCommentsDTO getFacebookPostComments(InputStream is, String commentUpdateType) throws Exception{
		FacebookCommentsDTO commentsSummary = new FacebookCommentsDTO();
		try {
			
			JSONObject rootObj = getJSONFeedFromUrlAndVerify(is);
			
			//parse retrieved json to comments list
			List<FacebookComment> comments = parseJSONPagePostComments(rootObj);
			// "stream" reverses the order the response gave, so comments [c1, c2, c3] become [c3,
			// c2, c1], while any other value keeps it. A null type throws here, and the catch
			// leaves the list unset.
			if(commentUpdateType.equals("stream")){
				//reverse the list
				Collections.reverse(comments);
			}
			commentsSummary.setComment_list(comments);
			
			//extract comments url
			JSONObject pagingObj = rootObj.getJSONObject("paging");
			String previous_url = retrieveJSONStringValue(pagingObj, "previous");
			commentsSummary.setPrevious_url(previous_url);
			String next_url = retrieveJSONStringValue(pagingObj, "next");
			commentsSummary.setNext_url(next_url);
			
			//extract comments count
			JSONObject summaryObj = rootObj.getJSONObject("summary");
			String total_count = retrieveJSONStringValue(summaryObj, "total_count");
			commentsSummary.setTotal_comment_count(total_count);

		} catch (Exception e) {
			System.out.println("Buffer Error Error converting result "
					+ e.toString());
		}
		return commentsSummary;
	}
	
	/**
	 * A missing "data" array throws JSONException and an empty list is returned. An exception
	 * inside the loop ends parsing there but keeps the comments already added.
	 */
	private List<FacebookComment> parseJSONPagePostComments(JSONObject rootObj){
		List<FacebookComment> entries = new ArrayList<FacebookComment>();

		try {
			JSONArray jsonArray = rootObj.getJSONArray("data");

			if (jsonArray != null) {
				Log.i(TAG, "Total facebook json feed size is : " + jsonArray.length());
				// loop through each fb comment
				for (int i = 0; i < jsonArray.length(); i++) {
					FacebookComment fbCommentObj = new FacebookComment();
					JSONObject fbCommentRootObj = jsonArray.getJSONObject(i);
					if (fbCommentRootObj != null) {
						//retrieve comment id
						String comment_id = retrieveJSONStringValue(
								fbCommentRootObj, "id");
						fbCommentObj.setComment_id(comment_id);

						//retrieve comment text
						String comment = retrieveJSONStringValue(
								fbCommentRootObj, "message");
						fbCommentObj.setComment(comment);
						
						//retrieve like count
						int like_count = retrieveJSONIntValue(
								fbCommentRootObj, "like_count");
						fbCommentObj.setLike_count(like_count);
						
						//retrieve user liked must
						boolean user_liked = retrieveJSONBooleanValue(
								fbCommentRootObj, "user_likes");
						fbCommentObj.setUser_liked(user_liked);
						
						//retrieve date time must
						int created_time = retrieveJSONIntValue(fbCommentRootObj, "created_time");
						fbCommentObj.setCreated_time(created_time);
						
						//extract comment by user data if user is public 
						try{
							JSONObject comment_by_user_object = fbCommentRootObj.getJSONObject("from");
							if(comment_by_user_object != null){
								//extract comment by id
								String comment_by_id = retrieveJSONStringValue(comment_by_user_object,"id");
								fbCommentObj.setComment_by_id(comment_by_id);
								
								//extract comment by name
								String comment_by_name = retrieveJSONStringValue(comment_by_user_object,"name");
								fbCommentObj.setComment_by_name(comment_by_name);
							}
						} catch (Exception e){
							//if user is not public
						}
						
						entries.add(fbCommentObj);					
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i(TAG, "Total facebook comments being added are : "
				+ entries.size());
		return entries;
	}
	
	
	// =====================================================================

	public static List<FacebookPost> parseFacebookPostsFeed(String Strjson) {
		List<FacebookPost> entries = new ArrayList<FacebookPost>();

		// Object that would keep the JSON structure
		JSONObject rootObj = null;

		try {
			rootObj = new JSONObject(Strjson);
			if (rootObj == null) {
				return entries;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		try {
			JSONArray jsonArray = rootObj.getJSONArray("data");

			if (jsonArray != null) {
				// loop through each fb post
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject fbPost = jsonArray.getJSONObject(i);
					if (fbPost != null) {
						// retrieve post type
						String type = retrieveJSONStringValue(fbPost, "type");

						// if post type is not in the provided types dont extract its info
						if (!type.equals("photo") && !type.equals("video")
								&& !type.equals("link")
								&& !type.equals("status")) {
							continue;
						}

						// extract post
						FacebookPost fbPostObj = new FacebookPost();

						fbPostObj.setType(type);

						// extract post id
						String postId = retrieveJSONStringValue(fbPost, "id");

						fbPostObj.setPostId(postId);

						// extract date time
						int date_time = retrieveJSONIntValue(fbPost,
								"created_time");
						fbPostObj.setDate_time(date_time);

						//extract large image url
						String object_id = retrieveJSONStringValue(fbPost, "object_id");
						// An empty object_id skips this branch. Otherwise the id is stored and the
						// full image URL is the Graph host, the id and "/picture" joined.
						if(!object_id.equals("")){
							fbPostObj.setObjectId(object_id);
							String fullimage_url = "https://graph.facebook.com/" + object_id + "/picture";
							fbPostObj.setFullimage(fullimage_url);
						}
						
						// extract message
						String message = retrieveJSONStringValue(fbPost,
								"message");

						fbPostObj.setMessage(message);

						// extract thumb url
						String thumb_url = retrieveJSONStringValue(fbPost,
								"picture");

						fbPostObj.setThumbnail(thumb_url);

						// extract post url
						String source_url = retrieveJSONStringValue(fbPost,
								"link");

						fbPostObj.setSource_url(source_url);

						//extract likes summary
						try {
							JSONObject likesObj = fbPost.getJSONObject("likes");
							if(likesObj != null){
								JSONObject likesSummaryObj = likesObj.getJSONObject("summary");
								int likes_count = retrieveJSONIntValue(likesSummaryObj, "total_count");
								fbPostObj.setLikes_count(likes_count);
							}
						} catch (Exception e) {
							//no likes summary found
						}
						
						//extract comments summary
						try{
							JSONObject commentsObj = fbPost.getJSONObject("comments");
							if(commentsObj!= null){
								JSONObject commentSummaryObj = commentsObj.getJSONObject("summary");
								int comments_count = retrieveJSONIntValue(commentSummaryObj, "total_count");
								fbPostObj.setComments_count(comments_count);
							}
						} catch (Exception e) {

						}
						entries.add(fbPostObj);

					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return entries;
	}

}
