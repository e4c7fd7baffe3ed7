/*
 * An ORMLite entity for the aapnewsbyothers table. Each row keeps a copy of one news item's date,
 * title, link and location fields, and points at one Parent row through the parent_id column.
 */
package com.k3s.aap.db.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored news item from another channel, tied to its Parent row.
 */
@DatabaseTable(tableName = "aapnewsbyothers")
public class AAPNewsByOthers {

	/**
	 * Public so that query code can filter on the same column name that the parent field's
	 * annotation uses.
	 */
	public static final String PARENT_ID_FIELD_NAME = "parent_id";

	/**
	 * ORMLite assigns this on insert, so it stays 0 on objects built with the constructor until
	 * they are created.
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

	// the channel (source) of the item
	@DatabaseField
	private String category;

	@DatabaseField
	private String serverUniqueId;

	@DatabaseField
	private String title;

	@DatabaseField
	private String source_url;

	@DatabaseField
	private String scope;

	@DatabaseField
	private String state;

	@DatabaseField
	private String constituency;

	/**
	 * ORMLite needs a no-argument constructor to build rows it reads from the table.
	 */
	public AAPNewsByOthers() {
	}

	/**
	 * Sets every stored field except id. The parent passed in should already be saved, because
	 * only its id is written.
	 */
	public AAPNewsByOthers(Parent parent, long dateTime, String category, String serverUniqueId,
			String title, String source_url, String scope, String state, String constituency) {
		this.parent = parent;
		this.dateTime = dateTime;
		this.category = category;
		this.serverUniqueId = serverUniqueId;
		this.title = title;
		this.source_url = source_url;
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

	public String getCategory() {
		return category;
	}

	public String getServerUniqueId() {
		return serverUniqueId;
	}

	public String getTitle() {
		return title;
	}

	public String getSource_url() {
		return source_url;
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
