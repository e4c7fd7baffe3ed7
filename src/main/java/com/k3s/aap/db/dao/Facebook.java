/*
 * Maps one row of the facebook table through ORMLite. Each annotated field becomes a column named
 * after the field unless columnName overrides it, and the parent reference is saved as the integer
 * parent_id. Callers build a row with the full constructor and hand it to a DAO. ORMLite uses the
 * no-argument constructor and fills the fields by reflection when reading rows back. There are no
 * setters, so changing a value means building a new object.
 */
package com.k3s.aap.db.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored facebook post, tied to its Parent row. The post id is kept in serverUniqueId.
 */
@DatabaseTable(tableName = "facebook")
public class Facebook {

	/**
	 * Column name of the foreign key, exposed so queries can filter by parent without repeating
	 * the literal "parent_id".
	 */
	public static final String PARENT_ID_FIELD_NAME = "parent_id";
	/**
	 * The same column name the other tables and Parent's serverUniqueId field use, so a lookup by
	 * remote id is written the same way for every table.
	 */
	public static final String SERVER_UNIQUE_ID = "serverUniqueId";

	/**
	 * SQLite assigns this on insert and ORMLite writes it back into the object. Before the row is
	 * created it reads 0.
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

	@DatabaseField(columnName = SERVER_UNIQUE_ID)
	private String postId;

	@DatabaseField
	private String message;

	@DatabaseField
	private String objectId;

	@DatabaseField
	private String fullimage;

	@DatabaseField
	private String source_url;

	@DatabaseField
	private String thumbnail;

	@DatabaseField
	private int like_count;

	@DatabaseField
	private int comment_count;

	@DatabaseField
	private String category;

	@DatabaseField
	private String scope;

	@DatabaseField
	private boolean liked;

	@DatabaseField
	private String state;

	@DatabaseField
	private String constituency;

	/**
	 * ORMLite needs a no-argument constructor to create objects when it reads rows.
	 */
	public Facebook() {
	}

	/**
	 * Sets every column except the generated id.
	 */
	public Facebook(Parent parent, long dateTime, String type, String postId, String message,
			String objectId, String fullimage, String source_url, String thumbnail, int like_count,
			int comment_count, String category, String scope, boolean liked, String state,
			String constituency) {
		// The constructor takes sixteen values, many of them adjacent Strings, so swapping two
		// arguments at a call site still compiles but stores the values in the wrong columns.
		this.parent = parent;
		this.dateTime = dateTime;
		this.type = type;
		this.postId = postId;
		this.message = message;
		this.objectId = objectId;
		this.fullimage = fullimage;
		this.source_url = source_url;
		this.thumbnail = thumbnail;
		this.like_count = like_count;
		this.comment_count = comment_count;
		this.category = category;
		this.scope = scope;
		this.liked = liked;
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

	public String getPostId() {
		return postId;
	}

	public String getMessage() {
		return message;
	}

	public String getObjectId() {
		return objectId;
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

	public int getLike_count() {
		return like_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public String getCategory() {
		return category;
	}

	public String getScope() {
		return scope;
	}

	public boolean isLiked() {
		return liked;
	}

	public String getState() {
		return state;
	}

	public String getConstituency() {
		return constituency;
	}
}
