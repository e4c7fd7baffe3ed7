/*
 * A plain mutable holder for one tweet, with one getter and one setter per field and no
 * validation. Strings stay null and booleans stay false until set. The stored form is the Twitter
 * row class, where the same values sit under camel-case names such as tweetId, userScreenName and
 * rtUserFullName.
 */
package com.k3s.aap.datamodels;

/**
 * One tweet, filled by TwitterParser or from the twitter table. id is kept as a String, as it is
 * stored and passed around; created_at is in unix seconds.
 */
public class TwitterPost {
	/**
	 * id and id_str are kept as two separate strings. In the Twitter row they map to tweetId,
	 * stored in the serverUniqueId column, and to tweetIdStr.
	 */
	private String id;
	private String id_str;
	private long created_at;
	private String text;
	private String user_name;
	private String user_screen_name;
	private String profile_image_url;
	private String media_url;
	private String source_url;
	/**
	 * The three rt_ fields are independent of user_name, user_screen_name and profile_image_url,
	 * and each can be null on its own.
	 */
	private String rt_user_screen_name;
	private String rt_user_full_name;
	private String rt_user_profile_image_url;
	/**
	 * Both flags are primitives, so a post built without them reads as false, not as unknown.
	 */
	private boolean retweeted;
	private boolean favourited;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId_str() {
		return id_str;
	}
	public void setId_str(String id_str) {
		this.id_str = id_str;
	}
	public long getCreated_at() {
		return created_at;
	}
	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_screen_name() {
		return user_screen_name;
	}
	public void setUser_screen_name(String user_screen_name) {
		this.user_screen_name = user_screen_name;
	}
	public String getProfile_image_url() {
		return profile_image_url;
	}
	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}
	public String getMedia_url() {
		return media_url;
	}
	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}
	public String getSource_url() {
		return source_url;
	}
	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}
	public String getRt_user_screen_name() {
		return rt_user_screen_name;
	}
	public void setRt_user_screen_name(String rt_user_screen_name) {
		this.rt_user_screen_name = rt_user_screen_name;
	}
	public String getRt_user_full_name() {
		return rt_user_full_name;
	}
	public void setRt_user_full_name(String rt_user_full_name) {
		this.rt_user_full_name = rt_user_full_name;
	}
	public String getRt_user_profile_image_url() {
		return rt_user_profile_image_url;
	}
	public void setRt_user_profile_image_url(String rt_user_profile_image_url) {
		this.rt_user_profile_image_url = rt_user_profile_image_url;
	}
	public boolean isRetweeted() {
		return retweeted;
	}
	public void setRetweeted(boolean retweeted) {
		this.retweeted = retweeted;
	}
	public boolean isFavourited() {
		return favourited;
	}
	public void setFavourited(boolean favourited) {
		this.favourited = favourited;
	}
}
