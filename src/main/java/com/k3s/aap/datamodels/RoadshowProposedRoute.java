/*
 * Holds one route point: an int location id, an int road_show_id, longitude and latitude as
 * strings, a long date and a description. No parsing happens here, so coordinates stay text and
 * invalid values pass through untouched.
 */
package com.k3s.aap.datamodels;

public class RoadshowProposedRoute {
	private int location_id;
	private int road_show_id;
	/**
	 * Stored as String, so callers must parse them before any map or distance maths.
	 */
	private String location_lon;
	private String location_lat;
	/**
	 * A long kept as given, with no conversion or range check.
	 */
	private long location_date;
	private String location_desc;
	public int getLocation_id() {
		return location_id;
	}
	public void setLocation_id(int location_id) {
		this.location_id = location_id;
	}
	public int getRoad_show_id() {
		return road_show_id;
	}
	public void setRoad_show_id(int road_show_id) {
		this.road_show_id = road_show_id;
	}
	public String getLocation_lon() {
		return location_lon;
	}
	public void setLocation_lon(String location_lon) {
		this.location_lon = location_lon;
	}
	public String getLocation_lat() {
		return location_lat;
	}
	public void setLocation_lat(String location_lat) {
		this.location_lat = location_lat;
	}
	public long getLocation_date() {
		return location_date;
	}
	public void setLocation_date(long location_date) {
		this.location_date = location_date;
	}
	public String getLocation_desc() {
		return location_desc;
	}
	public void setLocation_desc(String location_desc) {
		this.location_desc = location_desc;
	}
	
	
}
