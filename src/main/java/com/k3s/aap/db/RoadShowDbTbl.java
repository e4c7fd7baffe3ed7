/*
 * Maps one road show row of the table "road_show_info" through ORMLite. Each row is keyed by
 * road_show_id and holds the creator, status, state name, proposed and end dates, description and
 * pin. Four columns are declared NOT NULL, so rows must have them set before they are saved. In
 * this document, DatabaseHelper refers to the class only to drop its table during upgrades from
 * versions 1 to 4.
 */
package com.k3s.aap.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "road_show_info")
public class RoadShowDbTbl {
	/**
	 * Primary key, which ORMLite uses to find the row for queryForId, update and delete.
	 */
	@DatabaseField(id = true)
	private String road_show_id;
	@DatabaseField
	private String created_by;
	/**
	 * canBeNull=false makes ORMLite create the column as NOT NULL, so inserting a row with a null
	 * status fails with an SQL exception. The same rule applies to the proposed date, the
	 * description and the pin.
	 */
	@DatabaseField(canBeNull=false)
	private String road_show_status;
	@DatabaseField
	private String road_show_state_name;
	@DatabaseField(canBeNull=false)
	private Date road_show_propsd_date;
	/**
	 * The end date may be null, unlike the proposed date above.
	 */
	@DatabaseField
	private Date road_show_end_date;
	@DatabaseField(canBeNull=false)
	private String road_show_desc;
	@DatabaseField(canBeNull=false)
	private String road_show_pin;
	
	/**
	 * These match the field names, which ORMLite uses as the default column names, so they can be
	 * used in query builders.
	 */
	public static final String ROAD_SHOW_ID = "road_show_id";
	public static final String ROAD_SHOW_STATE_NAME = "road_show_state_name";
	public static final String ROAD_SHOW_PROPSD_DATE = "road_show_propsd_date";
	
	/**
	 * Lists every persisted field, which helps when logging a row.
	 */
	@Override
	public String toString() {
		return "RoadShowDbTbl [road_show_id=" + road_show_id + ", created_by="
				+ created_by + ", road_show_status=" + road_show_status
				+ ", road_show_state_name=" + road_show_state_name
				+ ", road_show_propsd_date=" + road_show_propsd_date
				+ ", road_show_end_date=" + road_show_end_date
				+ ", road_show_desc=" + road_show_desc + ", road_show_pin="
				+ road_show_pin + "]";
	}
	
	public String getRoad_show_id() {
		return road_show_id;
	}
	public void setRoad_show_id(String road_show_id) {
		this.road_show_id = road_show_id;
	}
	public String getCreated_by() {
		return created_by;
	}
	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}
	public String getRoad_show_status() {
		return road_show_status;
	}
	public void setRoad_show_status(String road_show_status) {
		this.road_show_status = road_show_status;
	}
	public String getRoad_show_state_name() {
		return road_show_state_name;
	}
	public void setRoad_show_state_name(String road_show_state_name) {
		this.road_show_state_name = road_show_state_name;
	}
	public Date getRoad_show_propsd_date() {
		return road_show_propsd_date;
	}
	public void setRoad_show_propsd_date(Date road_show_propsd_date) {
		this.road_show_propsd_date = road_show_propsd_date;
	}
	public Date getRoad_show_end_date() {
		return road_show_end_date;
	}
	public void setRoad_show_end_date(Date road_show_end_date) {
		this.road_show_end_date = road_show_end_date;
	}
	public String getRoad_show_desc() {
		return road_show_desc;
	}
	public void setRoad_show_desc(String road_show_desc) {
		this.road_show_desc = road_show_desc;
	}
	public String getRoad_show_pin() {
		return road_show_pin;
	}
	public void setRoad_show_pin(String road_show_pin) {
		this.road_show_pin = road_show_pin;
	}
}
