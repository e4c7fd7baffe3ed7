/*
 * Carries sixteen int values, one per content category, with a getter and setter for each and no
 * logic of its own. Nothing here validates or compares them; each field starts at zero until its
 * setter is called, so an unset category reads the same as one set to zero. Callers decide what
 * the numbers mean and how they are filled.
 */
package com.k3s.aap.datamodels;

public class NationalVersionHistory {
	/**
	 * Each int below defaults to 0 when the object is built, and setters accept any int, including
	 * negatives.
	 */
	private int aapnews;
	private int aap_messages;
	private int event;
	private int metadata;
	private int facebook_aap;
	private int facebook_ak;
	private int faq;
	private int flash;
	private int mustwatch;
	private int news_others;
	private int party_agenda;
	private int profiles;
	private int twitter_aap;
	private int twitter_ak;
	/**
	 * Field names are kept as they stand, since other code may look them up by these exact names.
	 */
	private int video_clips;
	private int video_ghangout;
	/**
	 * Plain accessors follow; none of them copy, clamp or derive values.
	 */
	public int getAapnews() {
		return aapnews;
	}
	public void setAapnews(int aapnews) {
		this.aapnews = aapnews;
	}
	public int getAap_messages() {
		return aap_messages;
	}
	public void setAap_messages(int aap_messages) {
		this.aap_messages = aap_messages;
	}
	public int getEvent() {
		return event;
	}
	public void setEvent(int event) {
		this.event = event;
	}
	public int getMetadata() {
		return metadata;
	}
	public void setMetadata(int metadata) {
		this.metadata = metadata;
	}
	public int getFacebook_aap() {
		return facebook_aap;
	}
	public void setFacebook_aap(int facebook_aap) {
		this.facebook_aap = facebook_aap;
	}
	public int getFacebook_ak() {
		return facebook_ak;
	}
	public void setFacebook_ak(int facebook_ak) {
		this.facebook_ak = facebook_ak;
	}
	public int getFaq() {
		return faq;
	}
	public void setFaq(int faq) {
		this.faq = faq;
	}
	public int getFlash() {
		return flash;
	}
	public void setFlash(int flash) {
		this.flash = flash;
	}
	public int getMustwatch() {
		return mustwatch;
	}
	public void setMustwatch(int mustwatch) {
		this.mustwatch = mustwatch;
	}
	public int getNews_others() {
		return news_others;
	}
	public void setNews_others(int news_others) {
		this.news_others = news_others;
	}
	public int getParty_agenda() {
		return party_agenda;
	}
	public void setParty_agenda(int party_agenda) {
		this.party_agenda = party_agenda;
	}
	public int getProfiles() {
		return profiles;
	}
	public void setProfiles(int profiles) {
		this.profiles = profiles;
	}
	public int getTwitter_aap() {
		return twitter_aap;
	}
	public void setTwitter_aap(int twitter_aap) {
		this.twitter_aap = twitter_aap;
	}
	public int getTwitter_ak() {
		return twitter_ak;
	}
	public void setTwitter_ak(int twitter_ak) {
		this.twitter_ak = twitter_ak;
	}
	public int getVideo_clips() {
		return video_clips;
	}
	public void setVideo_clips(int video_clips) {
		this.video_clips = video_clips;
	}
	public int getVideo_ghangout() {
		return video_ghangout;
	}
	public void setVideo_ghangout(int video_ghangout) {
		this.video_ghangout = video_ghangout;
	}	
}
