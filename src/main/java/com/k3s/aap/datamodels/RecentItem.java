package com.k3s.aap.datamodels;

/**
 * One row of the recent items list, copied from a Parent row by ParentDbMgr. uniqueId is the
 * Parent serverUniqueId and dateTime is in unix seconds.
 */
public class RecentItem {
	private String uniqueId;
	private String title;
	private String thumbnail;
	private long dateTime;
	private boolean isNew;
	private String scope;
	private String type;
	private String category;
	// never filled in by ParentDbMgr, so these stay null
	private String state;
	private String constituency;
	public String getUniqueId() {
		return uniqueId;
	}
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public long getDateTime() {
		return dateTime;
	}
	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public String getScope() {
		return scope;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getState() {
		return state;
	}
	public String getConstituency() {
		return constituency;
	}
}
