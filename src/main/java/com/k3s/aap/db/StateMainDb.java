/*
 * Maps one row of the StateMainDb table through ORMLite annotations, holding an article's text,
 * dates, image file names, storage folder and social-media details as plain getter/setter
 * properties. Only fields marked with DatabaseField become columns. The activity reference, the
 * Bitmap and the integer article type live only in memory and start empty on every object ORMLite
 * loads. The public string constants hold column names for building queries against this table.
 */
package com.k3s.aap.db;

import android.app.Activity;
import android.graphics.Bitmap;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The table name is given explicitly, so renaming the class does not change the table the rows are
 * read from or written to.
 */
@DatabaseTable(tableName = "StateMainDb")
public class StateMainDb {
	/**
	 * server_unique_id is the primary key but is not generated, so each object must have it set
	 * before create. A second create with the same value collides with the existing row, while
	 * update or createOrUpdate replaces that row's values.
	 */
	@DatabaseField(id = true)
	private String server_unique_id;
	@DatabaseField
	private String article_title;
	@DatabaseField
	private String article_key;
	@DatabaseField
	private String state_id;
	@DatabaseField
	private String article_desc;
	/**
	 * The start date is a Date column that ORMLite converts for storage, whereas the end date
	 * below is kept as free text. A query therefore cannot compare or sort the two together
	 * without parsing the end date.
	 */
	@DatabaseField
	private Date article_start_date;
	@DatabaseField
	private String article_end_date;
	@DatabaseField
	private String thumbnail_image_name;
	@DatabaseField
	private String full_image_name;
	/**
	 * Static fields are never mapped to columns, so ARTICLE_TYPE only names the article_type
	 * column for use in queries.
	 */
	static public String ARTICLE_TYPE = "article_type";
	@DatabaseField
	private String article_type;
	@DatabaseField
	private String article_source;
	@DatabaseField
	private String new_thumb_image_name;
	@DatabaseField
	private String new_full_image_name;
	@DatabaseField
	private String folder_storage_name;
	@DatabaseField
	private String duration;
	@DatabaseField
	private String link_url2share;
	private Activity act;
	@DatabaseField
	private String fb_type;
	@DatabaseField
	private String fb_likes;
	@DatabaseField
	private String fb_liked;
	@DatabaseField
	private String tw_user_name;
	@DatabaseField
	private String tw_media_url;
	@DatabaseField
	private String tw_id_str;
	@DatabaseField
	private String tw_user_image_url;
	@DatabaseField
	private String tw_rt_user_screen_name;
	@DatabaseField
	private String tw_rt_user_image_url;
	/**
	 * Not persisted, so a row read back from the database has a null image until setImage is
	 * called. Callers must load or decode the Bitmap themselves after a query.
	 */
	private Bitmap image;
	/**
	 * Also not persisted, so it is 0 on every loaded object. It is separate from the text
	 * article_type column, and nothing here keeps the two in step.
	 */
	private int article_type_int;

	/**
	 * The mapped fields declare no columnName, so each column is named after its field. These
	 * strings match those names for use in QueryBuilder where and orderBy calls.
	 */
	public static final String SERVER_UNIQUE_ID = "server_unique_id";
	public static final String ARTICLE_TITLE = "article_title";
	public static final String STATE_ID = "state_id";
	public static final String ARTICLE_KEY = "article_key";
	public static final String ARTICLE_START_DATE = "article_start_date";

	public String getServer_unique_id() {
		return server_unique_id;
	}

	public void setServer_unique_id(String server_unique_id) {
		this.server_unique_id = server_unique_id;
	}

	public String getArticle_title() {
		return article_title;
	}

	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}

	public String getArticle_key() {
		return article_key;
	}

	public void setArticle_key(String article_key) {
		this.article_key = article_key;
	}

	public String getState_id() {
		return state_id;
	}

	public void setState_id(String state_id) {
		this.state_id = state_id;
	}

	public String getArticle_desc() {
		return article_desc;
	}

	public void setArticle_desc(String article_desc) {
		this.article_desc = article_desc;
	}

	public Date getArticle_start_date() {
		return article_start_date;
	}

	public void setArticle_start_date(Date article_start_date) {
		this.article_start_date = article_start_date;
	}

	public String getArticle_end_date() {
		return article_end_date;
	}

	public void setArticle_end_date(String article_end_date) {
		this.article_end_date = article_end_date;
	}

	public String getThumbnail_image_name() {
		return thumbnail_image_name;
	}

	public void setThumbnail_image_name(String thumbnail_image_name) {
		this.thumbnail_image_name = thumbnail_image_name;
	}

	public String getFull_image_name() {
		return full_image_name;
	}

	public void setFull_image_name(String full_image_name) {
		this.full_image_name = full_image_name;
	}

	public String getArticle_type() {
		return article_type;
	}

	public void setArticle_type(String article_type) {
		this.article_type = article_type;
	}

	public String getArticle_source() {
		return article_source;
	}

	public void setArticle_source(String article_source) {
		this.article_source = article_source;
	}

	public String getNew_thumb_image_name() {
		return new_thumb_image_name;
	}

	public void setNew_thumb_image_name(String new_thumb_image_name) {
		this.new_thumb_image_name = new_thumb_image_name;
	}

	public String getNew_full_image_name() {
		return new_full_image_name;
	}

	public void setNew_full_image_name(String new_full_image_name) {
		this.new_full_image_name = new_full_image_name;
	}

	public String getFolder_storage_name() {
		return folder_storage_name;
	}

	public void setFolder_storage_name(String folder_storage_name) {
		this.folder_storage_name = folder_storage_name;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getLink_url2share() {
		return link_url2share;
	}

	public void setLink_url2share(String link_url2share) {
		this.link_url2share = link_url2share;
	}

	public String getFb_type() {
		return fb_type;
	}

	public void setFb_type(String fb_type) {
		this.fb_type = fb_type;
	}

	public String getFb_likes() {
		return fb_likes;
	}

	public void setFb_likes(String fb_likes) {
		this.fb_likes = fb_likes;
	}

	public String getFb_liked() {
		return fb_liked;
	}

	public void setFb_liked(String fb_liked) {
		this.fb_liked = fb_liked;
	}

	public String getTw_user_name() {
		return tw_user_name;
	}

	public void setTw_user_name(String tw_user_name) {
		this.tw_user_name = tw_user_name;
	}

	public String getTw_media_url() {
		return tw_media_url;
	}

	public void setTw_media_url(String tw_media_url) {
		this.tw_media_url = tw_media_url;
	}

	public String getTw_id_str() {
		return tw_id_str;
	}

	public void setTw_id_str(String tw_id_str) {
		this.tw_id_str = tw_id_str;
	}

	public String getTw_user_image_url() {
		return tw_user_image_url;
	}

	public void setTw_user_image_url(String tw_user_image_url) {
		this.tw_user_image_url = tw_user_image_url;
	}

	public String getTw_rt_user_screen_name() {
		return tw_rt_user_screen_name;
	}

	public void setTw_rt_user_screen_name(String tw_rt_user_screen_name) {
		this.tw_rt_user_screen_name = tw_rt_user_screen_name;
	}

	public String getTw_rt_user_image_url() {
		return tw_rt_user_image_url;
	}

	public void setTw_rt_user_image_url(String tw_rt_user_image_url) {
		this.tw_rt_user_image_url = tw_rt_user_image_url;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public int getArticle_type_int() {
		return article_type_int;
	}

	public void setArticle_type_int(int article_type_int) {
		this.article_type_int = article_type_int;
	}

}
