/*
 * Holds three int values with plain accessors; each starts at zero and accepts any int.
 */
package com.k3s.aap.datamodels;

public class StateVersionHistory {
	private int roadshow_ST;
	private int facebook_ST;
	private int twitter_ST;
	public int getRoadshow_ST() {
		return roadshow_ST;
	}
	public void setRoadshow_ST(int roadshow_ST) {
		this.roadshow_ST = roadshow_ST;
	}
	public int getFacebook_ST() {
		return facebook_ST;
	}
	public void setFacebook_ST(int facebook_ST) {
		this.facebook_ST = facebook_ST;
	}
	public int getTwitter_ST() {
		return twitter_ST;
	}
	public void setTwitter_ST(int twitter_ST) {
		this.twitter_ST = twitter_ST;
	}
	
}
