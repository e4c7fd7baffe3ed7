/*
 * Describes one roadshow with an int id, string fields for creator, status, state name,
 * description and pin, and three long date values. It only stores and returns what it is given:
 * dates are not converted or checked, so an end date earlier than the proposed date is kept as is.
 */
package com.k3s.aap.datamodels;

public class Roadshow {
	/**
	 * Defaults to 0 until set; the class does not check that ids are unique or positive.
	 */
	private int road_show_id;
	private String created_by;
	private String road_show_status;
	private String road_show_state_name;
	/**
	 * These longs are stored raw; any unit or time zone is up to the code that sets and reads
	 * them.
	 */
	private long road_show_propsd_date;
	private long road_show_end_date;
	private String road_show_desc;
	private long addedon;
	/**
	 * Kept as a String, so leading zeros or non-digit characters survive unchanged.
	 */
	private String road_show_pin; 
	public int getRoad_show_id() {
		return road_show_id;
	}
	public void setRoad_show_id(int road_show_id) {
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
	public long getRoad_show_propsd_date() {
		return road_show_propsd_date;
	}
	public void setRoad_show_propsd_date(long road_show_propsd_date) {
		this.road_show_propsd_date = road_show_propsd_date;
	}
	public long getRoad_show_end_date() {
		return road_show_end_date;
	}
	public void setRoad_show_end_date(long road_show_end_date) {
		this.road_show_end_date = road_show_end_date;
	}
	public String getRoad_show_desc() {
		return road_show_desc;
	}
	public void setRoad_show_desc(String road_show_desc) {
		this.road_show_desc = road_show_desc;
	}
	public long getAddedon() {
		return addedon;
	}
	public void setAddedon(long addedon) {
		this.addedon = addedon;
	}
	public String getRoad_show_pin() {
		return road_show_pin;
	}
	public void setRoad_show_pin(String road_show_pin) {
		this.road_show_pin = road_show_pin;
	}
}
