package com.k3s.aap.datamodels;

/**
 * One national executive profile from profiles.json. Field names are the JSON keys; thumbnail and
 * fullimage are image file names.
 */
public class Profile {
	private String name;
	private String description;
	private String thumbnail;
	private String fullimage;
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getFullimage() {
		return fullimage;
	}
}
