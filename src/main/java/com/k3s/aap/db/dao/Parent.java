package com.k3s.aap.db.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The common index row stored before every facebook, twitter, video, news and road show row. It
 * carries the fields used for recent items, unread counts and trimming. dateTime is in unix seconds.
 */
@DatabaseTable(tableName = "parent")
public class Parent {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private long dateTime;

	@DatabaseField(canBeNull = false)
	private String type;

	@DatabaseField
	private String scope;

	@DatabaseField
	private String state;

	@DatabaseField
	private String constituency;

	@DatabaseField
	private String title;

	@DatabaseField
	private String thumbnail;

	@DatabaseField
	private String category;

	// remote id of the item: post, tweet, video or news id
	@DatabaseField(canBeNull = false)
	private String serverUniqueId;

	// true until the item is marked as seen
	@DatabaseField
	private boolean isNew;

	public Parent() {
	}

	/**
	 * Sets every column except the generated id.
	 */
	public Parent(long dateTime, String type, String scope, String state, String constituency,
			String title, String thumbnail, String category, String serverUniqueId, boolean isNew) {
		this.dateTime = dateTime;
		this.type = type;
		this.scope = scope;
		this.state = state;
		this.constituency = constituency;
		this.title = title;
		this.thumbnail = thumbnail;
		this.category = category;
		this.serverUniqueId = serverUniqueId;
		this.isNew = isNew;
	}

	public int getId() {
		return id;
	}

	public long getDateTime() {
		return dateTime;
	}

	public String getType() {
		return type;
	}

	public String getScope() {
		return scope;
	}

	public String getState() {
		return state;
	}

	public String getConstituency() {
		return constituency;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getCategory() {
		return category;
	}

	public String getServerUniqueId() {
		return serverUniqueId;
	}

	public boolean isNew() {
		return isNew;
	}
}
