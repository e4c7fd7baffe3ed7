/*
 * Holds fixed user-facing strings as public static final constants, grouped by the service they
 * concern: Facebook likes, comments and shares, Twitter limits and login prompts, Google login and
 * YouTube comment submission. Each is a compile-time constant, so any class that reads one gets
 * the literal inlined.
 */
package com.k3s.aap.misc;

public class Messages {

	final public static String FACEBOOK_LIKE_NOT_SUCCESSFUL = "Like not successful.";
	final public static String FACEBOOK_LIKE_SUCCESSFUL = "Like successful.";
	final public static String FACEBOOK_COMMENT_POSTING_SUCCESSUL = "Comment posted successfully.";
	
	/**
	 * Reports that the Facebook page-post like action is no longer offered, as opposed to a like
	 * that merely failed.
	 */
	final public static String FACEBOOK_LIKE_PAGE_POST_REMOVED = "This functioanality is removed by Facebook";

	/**
	 * Separates a comment the platform accepted from one the app could not show afterwards.
	 */
	final public static String FACEBOOK_COMMENT_POSTING_SUCCESSUL_BUT_NOT_DISPLAYED = "Comment posted successfully on Facebook but not displayed on Mobile App.";
	final public static String FACEBOOK_COMMENT_POSTING_NOT_SUCCESSUL = "Posting of Comment was not successful.";

	final public static String FACEBOOK_POST_SHARINHG_SUCCESSUL = "Post shared successfully.";
	final public static String FACEBOOK_POST_SHARINHG_NOT_SUCCESSUL = "Sharing of Post was not successful.";		

	/**
	 * This is only text; nothing in this class enforces the 140-character limit it states.
	 */
	final public static String TWITTER_MAX_140_CHARS_ALLOWED = "Max 140 Chars allowed.";
	final public static String FACEBOOK_YOU_ALREADY_LIKED_POST_MESSAGE = "You have already liked this post";
	final public static String FACEBOOK_YOU_ALREADY_LIKED_COMMENT_MESSAGE = "You have already liked this comment";

	final public static String FACEBOOK_MISSING_COMMENTS = "Missing comments.";

	/**
	 * The doubled newline leaves a blank line before the prompt, and the escaped quotes show the
	 * button label literally.
	 */
	final public static String FACEBOOK_LOGIN_MISSING_MESSAGE = "You must login to use this feature.\n\nClick OK to \"login with facebook\" and to provide permission now.";
	final public static String FACEBOOK_LOGIN_MISSING_TITLE = "Login needed.";

	final public static String TWITTER_LOGIN_MISSING_MESSAGE = "You must Login to Twitter before you can use this functionality. \n\nClick OK to \"Login with Twitter\" and to provide permission now.";
	/**
	 * All three login prompts use the same title text, kept as a separate constant for each
	 * service.
	 */
	final public static String TWITTER_LOGIN_MISSING_TITLE = "Login needed.";
	
	final public static String TWITTER_YOU_ALREADY_FAVOURED_POST_MESSAGE = "You have already Favoured this post";
	final public static String TWITTER_YOU_ALREADY_RETWEETED_POST_MESSAGE = "You have already retweeted this tweet";
                                                                              

	
	final public static String GOOGLE_ACCOUNT_MISSING_MESSAGE = "You must login to use this feature.\n\nClick OK to \"login with Google\" and to provide permission now.";
	final public static String GOOGLE_ACCOUNT_LOGIN_MISSING_TITLE = "Login needed.";

	final public static String YOUTUBE_COMMENT_POSTING_SUCCESSUL = "Comment submitted successfully and would appear on Youtube shortly.";
	

}
