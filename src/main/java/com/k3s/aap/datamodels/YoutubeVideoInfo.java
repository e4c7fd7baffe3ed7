package com.k3s.aap.datamodels;

/**
 * One video, filled by YoutubeParser or from the youtubevideo table. date_time is in unix seconds;
 * thumbnail and fullimage are full image URLs.
 */
public class YoutubeVideoInfo {
	private String id;
	private long date_time;
	private String title;
	private String description;
	// e.g. "4:13"; only known once stored
	private String duration;
	private String thumbnail;
	private String fullimage;
	private String source_url;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public long getDate_time() {
		return date_time;
	}
	public void setDate_time(long date_time) {
		this.date_time = date_time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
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
}
