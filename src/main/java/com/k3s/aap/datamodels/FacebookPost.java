/*
 * A plain mutable holder for one facebook post. Each setter stores its value as given, and
 * anything never set stays null, 0 or false. The stored form is the Facebook row class, which has
 * the same data under partly different names.
 */
package com.k3s.aap.datamodels;

/**
 * One facebook page post, filled by FacebookParser or from the facebook table. date_time is in unix
 * seconds.
 */
public class FacebookPost {
	/**
	 * The Facebook row stores this value in its serverUniqueId column under the field name postId.
	 */
	private String postId;
	private String type;
	private long date_time;
	private String objectId;
	private String message;
	private String thumbnail;
	private String fullimage;
	private String source_url;
	/**
	 * The Facebook table names its matching columns like_count and comment_count, singular.
	 * Copying between the two classes has to map the names explicitly.
	 */
	private int likes_count;
	private int comments_count;
	// only known from the database, never parsed
	private boolean liked;
	public String getPostId() {
		return postId;
	}
	public void setPostId(String postId) {
		this.postId = postId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public long getDate_time() {
		return date_time;
	}
	public void setDate_time(long date_time) {
		this.date_time = date_time;
	}
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getFullimage() {
		return fullimage;
	}
	public void setFullimage(String fullimage) {
		this.fullimage = fullimage;
	}
	public String getSource_url() {
		return source_url;
	}
	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}
	public int getLikes_count() {
		return likes_count;
	}
	public void setLikes_count(int likes_count) {
		this.likes_count = likes_count;
	}
	public int getComments_count() {
		return comments_count;
	}
	public void setComments_count(int comments_count) {
		this.comments_count = comments_count;
	}
	public boolean isLiked() {
		return liked;
	}
	public void setLiked(boolean liked) {
		this.liked = liked;
	}
}
