/*
 * A plain mutable holder for one video comment. Each setter stores its value as given, and nothing
 * is checked or derived. Counts default to 0 and strings to null until set.
 */
package com.k3s.aap.datamodels;

/**
 * One top level comment thread on a video, filled by YoutubeParser. publishedAt is in unix seconds.
 */
public class YoutubeComment {
	private String commentId;
	/**
	 * totalReplyCount and likeCount are plain ints, 0 unless set. Negative or missing values are
	 * neither rejected nor told apart.
	 */
	private int totalReplyCount;
	private String textDisplay;
	private String authorDisplayName;
	private String authorProfileImageUrl;
	/**
	 * Like every other string here, this stays null when the comment carries no such value, so
	 * readers must check for null before using it.
	 */
	private String authorGoogleplusProfileUrl;
	// true when the viewer's rating is "like"
	private boolean isUserLiked;
	private long publishedAt;
	private int likeCount;
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public int getTotalReplyCount() {
		return totalReplyCount;
	}
	public void setTotalReplyCount(int totalReplyCount) {
		this.totalReplyCount = totalReplyCount;
	}
	public String getTextDisplay() {
		return textDisplay;
	}
	public void setTextDisplay(String textDisplay) {
		this.textDisplay = textDisplay;
	}
	public String getAuthorDisplayName() {
		return authorDisplayName;
	}
	public void setAuthorDisplayName(String authorDisplayName) {
		this.authorDisplayName = authorDisplayName;
	}
	public String getAuthorProfileImageUrl() {
		return authorProfileImageUrl;
	}
	public void setAuthorProfileImageUrl(String authorProfileImageUrl) {
		this.authorProfileImageUrl = authorProfileImageUrl;
	}
	public String getAuthorGoogleplusProfileUrl() {
		return authorGoogleplusProfileUrl;
	}
	public void setAuthorGoogleplusProfileUrl(String authorGoogleplusProfileUrl) {
		this.authorGoogleplusProfileUrl = authorGoogleplusProfileUrl;
	}
	public boolean isUserLiked() {
		return isUserLiked;
	}
	/**
	 * The setter is named setIsUserLiked while the getter is isUserLiked, so tools that pair
	 * accessors by bean naming will not match them to one property.
	 */
	public void setIsUserLiked(boolean isUserLiked) {
		this.isUserLiked = isUserLiked;
	}
	public long getPublishedAt() {
		return publishedAt;
	}
	public void setPublishedAt(long publishedAt) {
		this.publishedAt = publishedAt;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
}
