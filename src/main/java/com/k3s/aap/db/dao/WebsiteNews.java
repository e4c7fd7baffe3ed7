/*
 * Maps one row of the websitenews table through ORMLite. Every column keeps its field name,
 * including serverUniqueId, which therefore matches the column name the other content tables
 * expose as a constant. The parent reference is stored as the integer parent_id. Objects are built
 * with the twelve-argument constructor for writing and with the no-argument constructor when
 * ORMLite reads rows. There is no category column here, unlike the facebook, twitter and
 * youtubevideo tables.
 */
package com.k3s.aap.db.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored party website news item, tied to its Parent row. type holds "WEBSITE_NEWS".
 */
@DatabaseTable(tableName = "websitenews")
public class WebsiteNews {

	/**
	 * Lets queries filter by parent without repeating the "parent_id" literal.
	 */
	public static final String PARENT_ID_FIELD_NAME = "parent_id";

	/**
	 * Filled in by SQLite on insert and copied back by ORMLite; 0 before then.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Only the parent's id is stored. Deleting the parent row removes this row where SQLite
	 * foreign keys are enabled.
	 */
	@DatabaseField(columnDefinition = "INTEGER REFERENCES parent(id) ON DELETE CASCADE", foreign = true, columnName = PARENT_ID_FIELD_NAME)
	private Parent parent;

	@DatabaseField
	private long dateTime;

	@DatabaseField
	private String type;

	/**
	 * No columnName is given, so the column is named serverUniqueId from the field name.
	 */
	@DatabaseField
	private String serverUniqueId;

	@DatabaseField
	private String title;

	@DatabaseField
	private String description;

	@DatabaseField
	private String fullimage;

	@DatabaseField
	private String source_url;

	@DatabaseField
	private String thumbnail;

	@DatabaseField
	private String scope;

	@DatabaseField
	private String state;

	@DatabaseField
	private String constituency;

	/**
	 * Required by ORMLite to create objects when reading rows.
	 */
	public WebsiteNews() {
	}

	/**
	 * Sets every column except the generated id.
	 */
	public WebsiteNews(Parent parent, long dateTime, String type, String serverUniqueId,
			String title, String description, String fullimage, String source_url, String thumbnail,
			String scope, String state, String constituency) {
		// Twelve arguments, mostly adjacent Strings such as fullimage, source_url and thumbnail,
		// so a swapped pair at a call site compiles and stores values in the wrong columns.
		this.parent = parent;
		this.dateTime = dateTime;
		this.type = type;
		this.serverUniqueId = serverUniqueId;
		this.title = title;
		this.description = description;
		this.fullimage = fullimage;
		this.source_url = source_url;
		this.thumbnail = thumbnail;
		this.scope = scope;
		this.state = state;
		this.constituency = constituency;
	}

	public int getId() {
		return id;
	}

	public Parent getParent() {
		return parent;
	}

	public long getDateTime() {
		return dateTime;
	}

	public String getType() {
		return type;
	}

	public String getServerUniqueId() {
		return serverUniqueId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getFullimage() {
		return fullimage;
	}

	public String getSource_url() {
		return source_url;
	}

	public String getThumbnail() {
		return thumbnail;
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
}
