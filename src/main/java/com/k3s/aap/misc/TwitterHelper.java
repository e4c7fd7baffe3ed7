/*
 * Builds twitter4j Twitter clients and keeps the user's Twitter login state. saveTwitterInfo
 * stores the access token, its secret, a logged-in flag and the user name, and isUserLoggedIn
 * reads the flag back. buildAndGetweeterObject reads the stored token pair and passes it to the
 * two-argument buildTweeterConfiguration to get a client that acts for that user.
 * displayDialogToConfirm signs out by clearing the flag and tokens. saveTwitterInfo must run
 * before buildAndGetweeterObject, or the client gets empty access credentials.
 */
package com.k3s.aap.misc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.k3s.aap.R;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Login state is kept in "account_login_pref", opened with Context.MODE_PRIVATE.
 * saveTwitterInfo, isUserLoggedIn, displayDialogToConfirm and buildAndGetweeterObject must all
 * use this same name.
 */
public class TwitterHelper {
	public final static String TAG = TwitterHelper.class.getSimpleName();

	/**
	 * Sets no access token, so the client carries only the consumer credentials.
	 */
	public static Twitter buildTweeterConfiguration() {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
		builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
		Configuration configuration = builder.build();
		TwitterFactory factory = new TwitterFactory(configuration);
		Twitter twitter = factory.getInstance();
		return twitter;
	}

	/**
	 * Adds the user's access token pair on top of the same consumer credentials.
	 * buildAndGetweeterObject passes in the values saved by saveTwitterInfo.
	 */
	public static Twitter buildTweeterConfiguration(String ACCESS_KEY, String ACCESS_SECRET) {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
		builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
		builder.setOAuthAccessToken(ACCESS_KEY);
		builder.setOAuthAccessTokenSecret(ACCESS_SECRET);
		Configuration configuration = builder.build();
		TwitterFactory factory = new TwitterFactory(configuration);
		Twitter twitter = factory.getInstance();
		return twitter;
	}

	/**
	 * Saving user information, after user is authenticated for the first time.
	 */
	public static void saveTwitterInfo(AccessToken accessToken, Activity mContext, String username) {

		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("account_login_pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = mSharedPreferences.edit();

		/* Storing oauth tokens and user name to shared preferences */
		editor.putString("oauth_token", accessToken.getToken());
		editor.putString("oauth_token_secret", accessToken.getTokenSecret());
		editor.putBoolean("is_twitter_loggedin", true);
		editor.putString("twitter_user_name", username);

		// commit writes synchronously, so isUserLoggedIn sees the flag as soon as this returns.
		editor.commit();

	}

	/**
	 * Check user already logged in your application using twitter Login flag is fetched from Shared Preferences
	 * */
	public static boolean isUserLoggedIn(Activity mContext) {

		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("account_login_pref", Context.MODE_PRIVATE);

		return mSharedPreferences.getBoolean("is_twitter_loggedin", false);
	}

	/**
	 * Asks the user to confirm logging out from twitter; on confirmation it just clears the stored login data
	 * */
	public static void displayDialogToConfirm(final Activity mContext, final Button twitter_btn_login) {
		final SharedPreferences mSharedPreferences = mContext.getSharedPreferences("account_login_pref", Context.MODE_PRIVATE);

		// Confirm on Sign out
		MaterialDialog.Builder alertDialog = new MaterialDialog.Builder(mContext);
		alertDialog.title("Sign Out ?");
		String userNameMsg = "Logged in as : " + mSharedPreferences.getString("twitter_user_name", "");
		alertDialog.content(userNameMsg);
		// The roles are swapped: the positive button shows the cancel label and only dismisses,
		// while the negative button performs the logout.
		alertDialog.positiveText(R.string.alert_dialog_cancel);
		alertDialog.negativeText(R.string.twitter_btn_logout);
		alertDialog.callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				// Keeps the user name and removes only the flag and both tokens, so a later
				// buildAndGetweeterObject gets empty tokens.
				SharedPreferences.Editor e = mSharedPreferences.edit();
				e.putBoolean("is_twitter_loggedin", false);
				e.remove("oauth_token");
				e.remove("oauth_token_secret");

				e.commit();

				// The caller's button label is reset here because logout happens only when the
				// user picks this button.
				twitter_btn_login.setText("Login to Twitter");

				dialog.dismiss();
			}

		});
		alertDialog.show();

	}

	public static Twitter buildAndGetweeterObject(Activity mContext) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("account_login_pref", Context.MODE_PRIVATE);

		// Empty strings come back when no login was saved or after logout.
		String accessKey = mSharedPreferences.getString("oauth_token", "");
		String accessKeySecret = mSharedPreferences.getString("oauth_token_secret", "");

		Twitter mTwitter = buildTweeterConfiguration(accessKey, accessKeySecret);
		return mTwitter;
	}

}
