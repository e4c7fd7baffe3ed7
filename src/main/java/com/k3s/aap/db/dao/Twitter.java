/*
 * Maps one row of the twitter table through ORMLite. Field names become column names, except that
 * tweetId is stored as serverUniqueId and the parent reference as the integer parent_id. Rows are
 * written from the nineteen-argument constructor and read back through the no-argument
 * constructor, with ORMLite filling the fields. There are no setters, so a row object holds the
 * values it was built or loaded with.
 */
package com.k3s.aap.db.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored tweet, tied to its Parent row. The tweet id is kept in serverUniqueId.
 */
@DatabaseTable(tableName = "twitter")
public class Twitter {

	/**
	 * Exposed so queries can filter by parent_id without repeating the column literal.
	 */
	public static final String PARENT_ID_FIELD_NAME = "parent_id";
	/**
	 * Shared column name for the remote id, matching Parent and the other content tables, so
	 * finding the row for a given tweet id is a query on this column.
	 */
	public static final String SERVER_UNIQUE_ID = "serverUniqueId";

	/**
	 * Assigned by SQLite on insert and written back by ORMLite; it stays 0 on an object that was
	 * never stored.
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
	private String category;

	/**
	 * The field is called tweetId but the column is serverUniqueId. Raw SQL must use the column
	 * name.
	 */
	@DatabaseField(columnName = SERVER_UNIQUE_ID)
	private String tweetId;

	/**
	 * Stored in its own column named tweetIdStr, separate from serverUniqueId.
	 */
	@DatabaseField
	private String tweetIdStr;

	@DatabaseField
	private String text;

	@DatabaseField
	private String userName;

	@DatabaseField
	private String userScreenName;

	@DatabaseField
	private String profileImageUrl;

	@DatabaseField
	private String source_url;

	@DatabaseField
	private String media_url;

	@DatabaseField
	private String rtUserScreenName;

	@DatabaseField
	private String rtUserFullName;

	@DatabaseField
	private String rtUserProfileImageUrl;

	@DatabaseField
	private String scope;

	@DatabaseField
	private String state;

	@DatabaseField
	private String constituency;

	// retweeted and favourited are the columns DatabaseHelper adds on upgrade from version 5
	@DatabaseField
	private boolean retweeted;

	@DatabaseField
	private boolean favourited;

	/**
	 * Used by ORMLite to create each object before it fills the fields from a row.
	 */
	public Twitter() {
	}

	/**
	 * Sets every column except the generated id.
	 */
	public Twitter(Parent parent, long dateTime, String category, String tweetId, String tweetIdStr,
			String text, String userName, String userScreenName, String profileImageUrl,
			String source_url, String media_url, String rtUserScreenName, String rtUserFullName,
			String rtUserProfileImageUrl, String scope, String state, String constituency,
			boolean retweeted, boolean favourited) {
		// Nineteen arguments, with long runs of adjacent Strings such as userName, userScreenName
		// and profileImageUrl. A swapped pair compiles without error and ends up in the wrong
		// columns.
		this.parent = parent;
		this.dateTime = dateTime;
		this.category = category;
		this.tweetId = tweetId;
		this.tweetIdStr = tweetIdStr;
		this.text = text;
		this.userName = userName;
		this.userScreenName = userScreenName;
		this.profileImageUrl = profileImageUrl;
		this.source_url = source_url;
		this.media_url = media_url;
		this.rtUserScreenName = rtUserScreenName;
		this.rtUserFullName = rtUserFullName;
		this.rtUserProfileImageUrl = rtUserProfileImageUrl;
		this.scope = scope;
		this.state = state;
		this.constituency = constituency;
		this.retweeted = retweeted;
		this.favourited = favourited;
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

	public String getCategory() {
		return category;
	}

	/**
	 * Returns the value held in the serverUniqueId column.
	 */
	public String getTweetId() {
		return tweetId;
	}

	public String getTweetIdStr() {
		return tweetIdStr;
	}

	public String getText() {
		return text;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserScreenName() {
		return userScreenName;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public String getSource_url() {
		return source_url;
	}

	public String getMedia_url() {
		return media_url;
	}

	public String getRtUserScreenName() {
		return rtUserScreenName;
	}

	public String getRtUserFullName() {
		return rtUserFullName;
	}

	public String getRtUserProfileImageUrl() {
		return rtUserProfileImageUrl;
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

	public boolean isRetweeted() {
		return retweeted;
	}

	public boolean isFavourited() {
		return favourited;
	}
}
