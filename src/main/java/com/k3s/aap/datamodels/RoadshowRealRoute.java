package com.k3s.aap.datamodels;

/**
 * One point actually visited by a road show. Field names are the JSON keys. data_type is "VIDEO",
 * "PHOTO" or "LOCATION", and data_url the video id or photo name for the first two.
 */
public class RoadshowRealRoute {
	private String location_lat;
	private String location_lon;
	private String location_desc;
	private String data_type;
	private String data_url;
	private String photo_video_desc;
	public String getLocation_lat() {
		return location_lat;
	}
	public String getLocation_lon() {
		return location_lon;
	}
	public String getLocation_desc() {
		return location_desc;
	}
	public String getData_type() {
		return data_type;
	}
	public String getData_url() {
		return data_url;
	}
	public String getPhoto_video_desc() {
		return photo_video_desc;
	}
}
