package com.k3s.aap.datamodels;

/**
 * One news item about the party from another channel (the "newsbyothers" feed). Field names are
 * the JSON keys; date_time is in unix seconds.
 */
public class AapNewsByOtherChannel {
	private String id;
	private long date_time;
	private String title;
	private String link;
	// channel name, stored as the Parent category
	private String source;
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
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
}
