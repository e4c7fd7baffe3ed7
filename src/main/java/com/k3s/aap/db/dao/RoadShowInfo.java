/*
 * Maps one road-show record to the road_show_info table through ORMLite, tying it to a Parent row
 * and holding its status, state name, dates, description and pin. Both constructors leave the
 * generated id at 0 until the database assigns it on create.
 */
package com.k3s.aap.db.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "road_show_info")
public class RoadShowInfo {

	public static final String ROADSHOW_ID = "roadshow_id";
	public static final String PARENT_ID_FIELD_NAME = "parent_id";
	public static final String STATE_NAME = "state_name";
	public static final String ROAD_SHOW_PROPOSED_DATE = "proposed_date";

	/**
	 * ORMLite fills this from the auto-increment key on create, so objects built by either
	 * constructor read 0 here until then.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Only the Parent's id is stored, in the parent_id column. The column definition makes SQLite
	 * delete this row when its parent row is deleted, provided foreign-key enforcement is on for
	 * the connection. A Parent loaded through this field holds just its id unless it is refreshed.
	 */
	@DatabaseField(columnDefinition = "INTEGER REFERENCES parent(id) ON DELETE CASCADE", foreign = true, columnName = PARENT_ID_FIELD_NAME)
	private Parent parent;

	@DatabaseField(canBeNull = false, columnName = ROADSHOW_ID)
	private int roadshow_id;

	@DatabaseField
	private String created_by;

	@DatabaseField(canBeNull = false)
	private String status;

	@DatabaseField(canBeNull = false, columnName = STATE_NAME)
	private String state_name;

	@DatabaseField(canBeNull = false, columnName = ROAD_SHOW_PROPOSED_DATE)
	private long proposed_date;

	@DatabaseField
	private long end_date;

	@DatabaseField(canBeNull = false)
	private String description;

	@DatabaseField(canBeNull = false)
	private String pin;

	@DatabaseField(canBeNull = true)
	private long addedon;

	/**
	 * ORMLite needs this no-argument constructor to build objects when it reads rows.
	 */
	public RoadShowInfo() {
	}

	/**
	 * Sets every mapped field except id. Status, state_name, description and pin are declared not
	 * null, so passing null for any of them makes create fail.
	 */
	public RoadShowInfo(Parent parent, int roadshow_id, String created_by,
			String status, String state_name, long proposed_date,
			long end_date, String description, String pin, long addedon) {

		this.parent = parent;
		this.roadshow_id = roadshow_id;
		this.created_by = created_by;
		this.status = status;
		this.state_name = state_name;
		this.proposed_date = proposed_date;
		this.end_date = end_date;
		this.description = description;
		this.pin = pin;
		this.addedon = addedon;

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRoadshow_id() {
		return roadshow_id;
	}

	public void setRoadshow_id(int roadshow_id) {
		this.roadshow_id = roadshow_id;
	}

	public String getCreated_by() {
		return created_by;
	}

	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getState_name() {
		return state_name;
	}

	public void setState_name(String state_name) {
		this.state_name = state_name;
	}

	public long getProposed_date() {
		return proposed_date;
	}

	public void setProposed_date(long proposed_date) {
		this.proposed_date = proposed_date;
	}

	public long getEnd_date() {
		return end_date;
	}

	public void setEnd_date(long end_date) {
		this.end_date = end_date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public long getAddedon() {
		return addedon;
	}

	public void setAddedon(long addedon) {
		this.addedon = addedon;
	}

}
