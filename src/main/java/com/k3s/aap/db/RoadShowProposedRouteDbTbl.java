/*
 * Maps one location on a road show's proposed route, as a row of the table
 * "road_show_proposed_route". Rows are keyed by location_id and point to their road show through
 * road_show_id. That link is a plain string column with no foreign-key mapping, so matching rows
 * with their road show is up to the queries that read them. In this document, DatabaseHelper drops
 * the table only during upgrades from versions 1 to 4.
 */
package com.k3s.aap.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "road_show_proposed_route")
public class RoadShowProposedRouteDbTbl {
	@DatabaseField(id = true)
	private String location_id;
	/**
	 * This must hold a road show's id, which is the road_show_id key of RoadShowDbTbl. It is
	 * declared NOT NULL, so every location must belong to a road show.
	 */
	@DatabaseField(canBeNull=false)
	private String road_show_id;
	/**
	 * Longitude and latitude are stored as strings, so callers parse them before any numeric use.
	 * Both are NOT NULL, so inserting a point without coordinates fails.
	 */
	@DatabaseField(canBeNull=false)
	private String location_lon;
	@DatabaseField(canBeNull=false)
	private String location_lat;
	@DatabaseField
	private String location_desc;
	@DatabaseField
	private Date location_date;
	
	/**
	 * Column names that equal the field names, used for selecting all locations of a road show or
	 * a single location by id.
	 */
	public static final String ROAD_SHOW_ID = "road_show_id";
	public static final String LOCATION_ID = "location_id";
	
	@Override
	public String toString() {
		return "RoadShowProposedRouteDbTbl [location_id=" + location_id
				+ ", road_show_id=" + road_show_id + ", location_lon="
				+ location_lon + ", location_lat=" + location_lat
				+ ", location_desc=" + location_desc + ", location_date="
				+ location_date + "]";
	}
	
	public String getLocation_id() {
		return location_id;
	}
	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}
	public String getRoad_show_id() {
		return road_show_id;
	}
	public void setRoad_show_id(String road_show_id) {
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
	public String getLocation_desc() {
		return location_desc;
	}
	public void setLocation_desc(String location_desc) {
		this.location_desc = location_desc;
	}
	public Date getLocation_date() {
		return location_date;
	}
	public void setLocation_date(Date location_date) {
		this.location_date = location_date;
	}

}
