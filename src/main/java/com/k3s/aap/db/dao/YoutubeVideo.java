/*
 * Maps one row of the youtubevideo table through ORMLite. Columns carry the field names, except
 * that videoId is stored as serverUniqueId and the parent reference as the integer parent_id. Rows
 * are written from the thirteen-argument constructor and read back through the no-argument one.
 * There are no setters, so an object keeps the values it was built or loaded with.
 */
package com.k3s.aap.db.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored video, tied to its Parent row. The video id is kept in serverUniqueId.
 */
@DatabaseTable(tableName = "youtubevideo")
public class YoutubeVideo {

	/**
	 * Lets queries filter by parent without repeating the "parent_id" literal.
	 */
	public static final String PARENT_ID_FIELD_NAME = "parent_id";
	/**
	 * Same remote-id column name as Parent and the other content tables, so one lookup pattern
	 * finds the row for a video id.
	 */
	public static final String SERVER_UNIQUE_ID = "serverUniqueId";

	/**
	 * Set by SQLite on insert and written back by ORMLite; 0 before the row exists.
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

	/**
	 * The field is videoId but the column is serverUniqueId. Raw SQL and query builders must use
	 * SERVER_UNIQUE_ID.
	 */
	@DatabaseField(columnName = SERVER_UNIQUE_ID)
	private String videoId;

	@DatabaseField
	private String title;

	/**
	 * Stored as text exactly as passed in, with no conversion to a number of seconds.
	 */
	@DatabaseField
	private String duration;

	@DatabaseField
	private String fullimage;

	@DatabaseField
	private String source_url;

	@DatabaseField
	private String thumbnail;

	@DatabaseField
	private String category;

	@DatabaseField
	private String scope;

	@DatabaseField
	private String state;

	@DatabaseField
	private String constituency;

	// added by DatabaseHelper on upgrade from version 5
	@DatabaseField
	private String description;

	/**
	 * ORMLite creates objects through this constructor when reading rows.
	 */
	public YoutubeVideo() {
	}

	/**
	 * Sets every column except the generated id.
	 */
	public YoutubeVideo(Parent parent, long dateTime, String videoId, String title, String duration,
			String fullimage, String source_url, String thumbnail, String category, String scope,
			String state, String constituency, String description) {
		// The thirteen arguments put videoId third and description last. Because most of them are
		// Strings, a misordered call compiles and fills the wrong columns.
		this.parent = parent;
		this.dateTime = dateTime;
		this.videoId = videoId;
		this.title = title;
		this.duration = duration;
		this.fullimage = fullimage;
		this.source_url = source_url;
		this.thumbnail = thumbnail;
		this.category = category;
		this.scope = scope;
		this.state = state;
		this.constituency = constituency;
		this.description = description;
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

	public String getVideoId() {
		return videoId;
	}

	public String getTitle() {
		return title;
	}

	public String getDuration() {
		return duration;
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

	public String getCategory() {
		return category;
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

	public String getDescription() {
		return description;
	}
}
