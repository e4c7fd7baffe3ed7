/*
 * A mutable holder with one getter and one setter per field and no checks, so each field stays
 * null, 0 or false until it is set.
 */
package com.k3s.aap.datamodels;

/**
 * One comment on a facebook post, filled by FacebookParser. created_time is in unix seconds.
 */
public class FacebookComment {
	private String comment_id;
	private String comment;
	/**
	 * Starts at 0 when the setter is never called, so a missing count reads as zero rather than as
	 * unknown.
	 */
	private int like_count;
	private boolean user_liked;
	private long created_time;
	private String comment_by_id;
	private String comment_by_name;
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getLike_count() {
		return like_count;
	}
	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}
	public boolean isUser_liked() {
		return user_liked;
	}
	public void setUser_liked(boolean user_liked) {
		this.user_liked = user_liked;
	}
	public long getCreated_time() {
		return created_time;
	}
	public void setCreated_time(long created_time) {
		this.created_time = created_time;
	}
	public String getComment_by_id() {
		return comment_by_id;
	}
	public void setComment_by_id(String comment_by_id) {
		this.comment_by_id = comment_by_id;
	}
	public String getComment_by_name() {
		return comment_by_name;
	}
	public void setComment_by_name(String comment_by_name) {
		this.comment_by_name = comment_by_name;
	}
}
