/*
 * Stores six string fields for one flash item (key, type, title, description, start and end dates)
 * with plain accessors. Dates are left as strings, so any ordering or date check must happen in
 * calling code.
 */
package com.k3s.aap.datamodels;

public class Splash {
	
	private String flash_key;
	/**
	 * Any string is accepted; the class does not limit type to fixed values.
	 */
	private String flash_type;
	private String flash_title;
	private String flash_desc;
	/**
	 * Both dates default to null until set, and no format is enforced.
	 */
	private String flash_start_date;
	private String flash_end_date;
	
	public String getFlash_key() {
		return flash_key;
	}
	public void setFlash_key(String flash_key) {
		this.flash_key = flash_key;
	}
	public String getFlash_type() {
		return flash_type;
	}
	public void setFlash_type(String flash_type) {
		this.flash_type = flash_type;
	}
	public String getFlash_title() {
		return flash_title;
	}
	public void setFlash_title(String flash_title) {
		this.flash_title = flash_title;
	}
	public String getFlash_desc() {
		return flash_desc;
	}
	public void setFlash_desc(String flash_desc) {
		this.flash_desc = flash_desc;
	}
	public String getFlash_start_date() {
		return flash_start_date;
	}
	public void setFlash_start_date(String flash_start_date) {
		this.flash_start_date = flash_start_date;
	}
	public String getFlash_end_date() {
		return flash_end_date;
	}
	public void setFlash_end_date(String flash_end_date) {
		this.flash_end_date = flash_end_date;
	}
	
	
    
}
