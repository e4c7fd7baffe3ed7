/*
 * Maps a JSON array of tweets into TwitterPost objects in input order. Each element's id, text and
 * creation time are read with inherited helpers, and the time is converted by
 * convertTwitterDateInUnixFormat. The user, first media entity and retweet data are read in
 * separate try blocks, so any of them may be absent. The screen name found in the user block feeds
 * URLBuilder for the source URL, so that block must run before the URL is built.
 */
package com.k3s.aap.parser;

import com.k3s.aap.datamodels.TwitterPost;
import com.k3s.aap.misc.URLBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterParser extends JSONParserBase {
	
	// tag for the class
	public static final String TAG = TwitterParser.class.getSimpleName();

	/**
	 * Returns null when the string is not a JSON array. If an element throws, the outer catch
	 * stops the loop and returns the posts collected so far.
	 */
	public static List<TwitterPost> parseTwitterJSONFeed(String Strjson) {
		List<TwitterPost> entries = new ArrayList<TwitterPost>();

		// Object that would keep the JSON structure
		JSONArray rootObj = null; 

		try {
			rootObj = new JSONArray(Strjson);
			if (rootObj == null) {
				return entries;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		try {
				// loop through each twittPost post
				for (int i = 0; i < rootObj.length(); i++) {
					
					// The add call sits outside the null check below, so the post is appended
					// whether or not that branch ran.
					TwitterPost twittObj = new TwitterPost();
					JSONObject twittRootObj = rootObj.getJSONObject(i);
					if (twittRootObj != null) {
						//extract id
						String id = retrieveJSONStringValue(twittRootObj, "id");
						twittObj.setId(id);
						
						//extract id_str
						String id_str = retrieveJSONStringValue(twittRootObj, "id_str");
						twittObj.setId_str(id_str);
						
						//extract created_at
						String created_at = retrieveJSONStringValue(twittRootObj, "created_at");
						long created_at_str = convertTwitterDateInUnixFormat(created_at);
						twittObj.setCreated_at(created_at_str);
						
						//extract text
						String text = retrieveJSONStringValue(twittRootObj, "text");
						twittObj.setText(text);
						
						// Starts empty, so a tweet without a user object still passes an empty
						// screen name to URLBuilder.
						String screen_name = "";
						//extract user data
						try{
							JSONObject twittUserObj = twittRootObj.getJSONObject("user");
							if(twittUserObj != null){
								//extract user name
								String user_name = retrieveJSONStringValue(twittUserObj ,"name") ;
								twittObj.setUser_name(user_name);
								
								//extract screen name to create the tweet url
								screen_name = retrieveJSONStringValue(twittUserObj ,"screen_name") ;
								twittObj.setUser_screen_name(screen_name);
								
								//extract user profile image 
								String profile_image_url = retrieveJSONStringValue(twittUserObj ,"profile_image_url") ;
								twittObj.setProfile_image_url(profile_image_url);
								
							}
						} catch (Exception e) {
							
						}
						
						//extract media url
						try {
							JSONObject twittEntitiesObj = twittRootObj.getJSONObject("entities"); 
							if (twittEntitiesObj != null) {
								// Only the first media item is used. A tweet without
								// "entities.media" throws here, its stack trace is printed and
								// media_url stays unset.
								JSONArray  twittMediaArray = twittEntitiesObj.getJSONArray("media"); 
								if (twittMediaArray != null){
									JSONObject twittMediaObj = twittMediaArray.getJSONObject(0);
									String media_url= retrieveJSONStringValue(twittMediaObj ,"media_url") ;
									twittObj.setMedia_url(media_url);
								}
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
						
						String tw_source_url = URLBuilder.getTweetSourceUrl(screen_name , id); 
						twittObj.setSource_url(tw_source_url);
						
						//extract retweet status
						try{
							// For a retweet, the text set above is replaced by the inner status
							// text, and retweeted and favorited come from that inner status.
							// Without "retweeted_status" this throws and is ignored, so the tweet
							// keeps its own text.
							JSONObject rtStatusObj = twittRootObj.getJSONObject("retweeted_status");
							if(rtStatusObj != null){
								//extract retweet text
								text = retrieveJSONStringValue(rtStatusObj, "text");
								twittObj.setText(text);
								
								//extract retweet status boolean
								boolean retweeted = retrieveJSONBooleanValue(rtStatusObj, "retweeted");
								twittObj.setRetweeted(retweeted);
								
								//extract favorited
								boolean favorited = retrieveJSONBooleanValue(rtStatusObj, "favorited");
								twittObj.setFavourited(favorited);
								
								//extract user object details for retweet
								JSONObject rtStatusUserObj = rtStatusObj.getJSONObject("user");
								if(rtStatusUserObj != null){
									//extract screen name
									String rt_user_screen_name = retrieveJSONStringValue(rtStatusUserObj, "screen_name");
									twittObj.setRt_user_screen_name(rt_user_screen_name);
									
									//extract full name
									String rt_user_full_name = retrieveJSONStringValue(rtStatusUserObj, "name");
									twittObj.setRt_user_full_name(rt_user_full_name);
									
									//extract tweet user profile image
									String rt_user_profile_image_url = retrieveJSONStringValue(rtStatusUserObj, "profile_image_url");
									twittObj.setRt_user_profile_image_url(rt_user_profile_image_url);
								}
							}
						} catch (Exception e){
							//no child rt status found
						}

					}
					// add this post
					entries.add(twittObj);
				}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return entries;
	}
}
