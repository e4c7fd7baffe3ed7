package com.k3s.aap.db.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per point on a road show's route. roadshow_id is a plain integer rather than a foreign
 * key, so these rows are not removed when the road show is deleted.
 */
@DatabaseTable(tableName = "road_show_proposed_route")
public class RoadShowProposedRouteInfo {

	public static final String ROADSHOW_ID = "roadshow_id";
	public static final String LOCATION_ID = "location_id";

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false, columnName = LOCATION_ID)
	private int location_id;

	@DatabaseField(canBeNull = false, columnName = ROADSHOW_ID)
	private int roadshow_id;

	/**
	 * Coordinates are kept as non-null strings. Any numeric parsing falls to the caller.
	 */
	@DatabaseField(canBeNull = false)
	private String location_lon;

	@DatabaseField(canBeNull = false)
	private String location_lat;

	@DatabaseField
	private String location_desc;

	/**
	 * Stored as a long with no default, so an unset date is saved as 0.
	 */
	@DatabaseField
	private long location_date;

	public RoadShowProposedRouteInfo() {

	}

	/**
	 * Sets everything except id, which the database assigns on create.
	 */
	public RoadShowProposedRouteInfo(int location_id, int roadshow_id,
			String location_lon, String location_lat, String location_desc,
			long location_date) {

		this.location_id = location_id;
		this.roadshow_id = roadshow_id;
		this.location_lon = location_lon;
		this.location_lat = location_lat;
		this.location_desc = location_desc;
		this.location_date = location_date;
	}

	/**
	 * @return the location_id
	 */
	public int getLocation_id() {
		return location_id;
	}

	/**
	 * @param location_id
	 *            the location_id to set
	 */
	public void setLocation_id(int location_id) {
		this.location_id = location_id;
	}

	/**
	 * @return the roadshow_id
	 */
	public int getRoadshow_id() {
		return roadshow_id;
	}

	/**
	 * @param roadshow_id
	 *            the roadshow_id to set
	 */
	public void setRoadshow_id(int roadshow_id) {
		this.roadshow_id = roadshow_id;
	}

	/**
	 * @return the location_lon
	 */
	public String getLocation_lon() {
		return location_lon;
	}

	/**
	 * @param location_lon
	 *            the location_lon to set
	 */
	public void setLocation_lon(String location_lon) {
		this.location_lon = location_lon;
	}

	/**
	 * @return the location_lat
	 */
	public String getLocation_lat() {
		return location_lat;
	}

	/**
	 * @param location_lat
	 *            the location_lat to set
	 */
	public void setLocation_lat(String location_lat) {
		this.location_lat = location_lat;
	}

	/**
	 * @return the location_desc
	 */
	public String getLocation_desc() {
		return location_desc;
	}

	/**
	 * @param location_desc
	 *            the location_desc to set
	 */
	public void setLocation_desc(String location_desc) {
		this.location_desc = location_desc;
	}

	/**
	 * @return the location_date
	 */
	public long getLocation_date() {
		return location_date;
	}

	/**
	 * @param location_date
	 *            the location_date to set
	 */
	public void setLocation_date(long location_date) {
		this.location_date = location_date;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

}
