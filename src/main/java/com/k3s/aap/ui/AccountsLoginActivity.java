/*
 * Each of the three rows has a status text and a button whose click either starts that service's
 * login or logs out. Twitter login runs in two background steps, a request token and then an
 * access token, with a WebView dialog in between; the Google token is fetched in the background
 * after an account is picked. Facebook login reports back through callbackManager. Google login
 * reports back through onActivityResult. The rows are redrawn on create, on every activity result
 * and whenever the shared "account_login_pref" file changes, so async results show up without
 * explicit refresh calls.
 */
package com.k3s.aap.ui;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.k3s.aap.R;
import com.k3s.aap.misc.FacebookHelper;
import com.k3s.aap.misc.TwitterHelper;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Logs in and out of Facebook, Twitter and Google (YouTube). Login state lives in
 * "account_login_pref", which the other screens read.
 */
public class AccountsLoginActivity extends BaseActivity {

    public static final String TAG = AccountsLoginActivity.class.getSimpleName();

    /**
     * The "oauth2:" prefix is the scope form GoogleAuthUtil.getToken takes; the token it grants is
     * the one UploadService sends as its Bearer header.
     */
    private static final String YOUTUBE_API_SCOPE = "oauth2:https://www.googleapis.com/auth/youtube.force-ssl";
    // Must match the callback URL set for the Twitter app.
    private static final String TWITTER_CALLBACK_URL = "aap-twitter-oauth://callback";

    /**
     * The two request codes tell the Google results apart in onActivityResult; every result is
     * also handed to callbackManager first.
     */
    private static final int REQ_PICK_GOOGLE_ACCOUNT = 1001;
    private static final int REQ_RECOVER_GOOGLE_AUTH = 1002;

    /**
     * Holds the login keys for all three services; the Google keys are read and written here
     * directly.
     */
    SharedPreferences mSharedPreferences;

    TextView facebookStatus, twitterStatus, googleStatus;
    Button facebookButton, twitterButton, googleButton;

    /**
     * Keeps stopping in onDestroy, since a Facebook ProfileTracker starts tracking as soon as it
     * is constructed.
     */
    ProfileTracker facebookProfileTracker;

    /**
     * Shared by the two Twitter tasks: TwitterRequestTokenTask sets both, and
     * TwitterAccessTokenTask needs both from that same login attempt.
     */
    Twitter twitter;
    RequestToken twitterRequestToken;

    /**
     * Remembers the account between the consent screen and the retried token request, since the
     * recovery result carries no email.
     */
    String pendingGoogleEmail = "";

    // Any change to the login prefs (Facebook profile, Twitter logout dialog, Google token) redraws the rows.
    SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            refreshViews();
        }
    };

    @Override
    protected int getBaseLayout() {
        return R.layout.activity_accounts_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

        mSharedPreferences = getSharedPreferences("account_login_pref", MODE_PRIVATE);
        // Paired with the unregister call in onDestroy.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(prefListener);

        facebookStatus = (TextView) findViewById(R.id.accounts_facebook_status);
        facebookButton = (Button) findViewById(R.id.accounts_facebook_button);
        twitterStatus = (TextView) findViewById(R.id.accounts_twitter_status);
        twitterButton = (Button) findViewById(R.id.accounts_twitter_button);
        googleStatus = (TextView) findViewById(R.id.accounts_google_status);
        googleButton = (Button) findViewById(R.id.accounts_google_button);

        // The profile arrives after the login result, so it is stored when it changes.
        facebookProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                saveFacebookInfo(currentProfile);
            }
        };

        // First draw from whatever login state is already stored.
        refreshViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the tracker would keep receiving profile changes after the screen is gone.
        facebookProfileTracker.stopTracking();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    void refreshViews() {
        // Facebook and Twitter state come from their helpers, while the Google state below is read
        // straight from the prefs, so only the Google row reflects the flag this screen writes.
        if (FacebookHelper.isFacebookLoggedIn()) {
            facebookStatus.setText(getString(R.string.screens_facebook_logged_in_as, mSharedPreferences.getString("facebook_user_name", "")));
            facebookButton.setText(R.string.screens_logout_facebook);
        } else {
            facebookStatus.setText(R.string.screens_facebook_not_logged_in);
            facebookButton.setText(R.string.screens_login_facebook);
        }

        if (TwitterHelper.isUserLoggedIn(this)) {
            twitterStatus.setText(getString(R.string.screens_twitter_logged_in_as, mSharedPreferences.getString("twitter_user_name", "")));
            twitterButton.setText(R.string.twitter_btn_logout);
        } else {
            twitterStatus.setText(R.string.screens_twitter_not_logged_in);
            twitterButton.setText(R.string.screens_login_twitter);
        }

        if (mSharedPreferences.getBoolean("google_account_logged_in", false)) {
            googleStatus.setText(getString(R.string.screens_google_logged_in_as, mSharedPreferences.getString("google_account_email", "")));
            googleButton.setText(R.string.screens_logout_google);
        } else {
            googleStatus.setText(R.string.screens_google_not_logged_in);
            googleButton.setText(R.string.screens_login_google);
        }
    }

    /**
     * Failure toast for all three services; message is whatever the caught exception reported.
     */
    void showError(String message) {
        Toast.makeText(this, getString(R.string.screens_login_failed, message), Toast.LENGTH_LONG).show();
    }

    // ---- Facebook ----

    public void onFacebookButtonClicked(View v) {
        if (FacebookHelper.isFacebookLoggedIn()) {
            LoginManager.getInstance().logOut();
            // Without a token this clears the stored facebook_* keys.
            saveFacebookInfo(null);
            refreshViews();
        } else {
            getPublishPermission();
        }
    }

    // ---- Twitter ----

    public void onTwitterButtonClicked(View v) {
        if (TwitterHelper.isUserLoggedIn(this)) {
            // Logout goes through a confirmation dialog instead of clearing the state at once.
            TwitterHelper.displayDialogToConfirm(this, twitterButton);
        } else {
            // The request token needs the network, so it is fetched off the main thread.
            new TwitterRequestTokenTask().execute();
        }
    }

    private class TwitterRequestTokenTask extends AsyncTask<Void, Void, RequestToken> {
        /**
         * Set by doInBackground and read in onPostExecute to explain a null result.
         */
        String error = "";

        @Override
        protected RequestToken doInBackground(Void... params) {
            try {
                twitter = TwitterHelper.buildTweeterConfiguration();
                // The callback URL is sent with the request so the authorization page redirects
                // there, where the WebView can catch it.
                return twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
            } catch (Exception e) {
                error = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(RequestToken requestToken) {
            // A null token means the call threw; the error text is shown and no dialog opens.
            if (requestToken == null) {
                showError(error);
            } else {
                // Kept for the access-token exchange that follows the user's approval.
                twitterRequestToken = requestToken;
                showTwitterAuthorizationPage(requestToken.getAuthorizationURL());
            }
        }
    }

    /**
     * Opens the authorization page in a WebView and catches the redirect to the callback URL,
     * which carries the oauth_verifier.
     */
    private void showTwitterAuthorizationPage(String authorizationUrl) {
        final Dialog dialog = new Dialog(this);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The redirect is caught before loading, because the custom callback scheme is not
                // a page the WebView can show.
                if (url.startsWith(TWITTER_CALLBACK_URL)) {
                    dialog.dismiss();
                    String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                    // No verifier means the user did not approve; the dialog just closes and
                    // nothing is stored.
                    if (verifier != null) {
                        new TwitterAccessTokenTask().execute(verifier);
                    }
                    return true;
                }
                // Every other link loads inside the same WebView, so the whole flow stays in the
                // dialog rather than opening a browser.
                view.loadUrl(url);
                return true;
            }
        });
        dialog.setContentView(webView);
        dialog.show();
        webView.loadUrl(authorizationUrl);
    }

    private class TwitterAccessTokenTask extends AsyncTask<String, Void, AccessToken> {
        String error = "";

        @Override
        protected AccessToken doInBackground(String... verifier) {
            try {
                // Exchanges the verifier for an access token using the Twitter instance and
                // request token saved by the first task.
                return twitter.getOAuthAccessToken(twitterRequestToken, verifier[0]);
            } catch (Exception e) {
                error = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(AccessToken accessToken) {
            if (accessToken == null) {
                showError(error);
            } else {
                // Stores the access token and screen name through TwitterHelper, which the Twitter
                // row later reads back.
                TwitterHelper.saveTwitterInfo(accessToken, AccountsLoginActivity.this, accessToken.getScreenName());
            }
        }
    }

    // ---- Google (YouTube) ----

    public void onGoogleButtonClicked(View v) {
        // Logout clears every Google key; the commit fires prefListener, which redraws the row.
        if (mSharedPreferences.getBoolean("google_account_logged_in", false)) {
            SharedPreferences.Editor e = mSharedPreferences.edit();
            e.putBoolean("google_account_logged_in", false);
            e.remove("google_account_logged_in_token");
            e.remove("google_account_email");
            e.remove("google_account_last_logged_in_millis");
            e.commit();
        } else {
            // The chooser lists only Google accounts; with alwaysPromptForAccount false it is
            // shown only when there is more than one to choose from.
            Intent pickAccount = AccountPicker.newChooseAccountIntent(null, null,
                    new String[]{GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE}, false, null, null, null, null);
            try {
                startActivityForResult(pickAccount, REQ_PICK_GOOGLE_ACCOUNT);
            } catch (ActivityNotFoundException e) {
                showError(e.getMessage());
            }
        }
    }

    private class GoogleTokenTask extends AsyncTask<String, Void, String> {
        String email;
        String error = "";
        /**
         * Set only when Google needs the user to grant the scope first; onPostExecute checks it
         * before the token.
         */
        Intent recoverIntent;

        @Override
        protected String doInBackground(String... params) {
            email = params[0];
            try {
                // getToken blocks on the network, which is why it runs in doInBackground.
                return GoogleAuthUtil.getToken(AccountsLoginActivity.this, email, YOUTUBE_API_SCOPE);
            } catch (UserRecoverableAuthException e) {
                recoverIntent = e.getIntent();
            } catch (Exception e) {
                error = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String token) {
            // Checked before the token, because in this case the token is null but the cause is
            // not an error.
            if (recoverIntent != null) {
                // The user has to grant the scope first; the token is asked for again on RESULT_OK.
                pendingGoogleEmail = email;
                startActivityForResult(recoverIntent, REQ_RECOVER_GOOGLE_AUTH);
            } else if (token == null || token.equals("")) {
                showError(error);
            } else {
                // On success the token, email and login time are committed together; the commit
                // fires prefListener, which redraws the Google row.
                SharedPreferences.Editor e = mSharedPreferences.edit();
                e.putBoolean("google_account_logged_in", true);
                e.putString("google_account_email", email);
                e.putString("google_account_logged_in_token", token);
                e.putLong("google_account_last_logged_in_millis", System.currentTimeMillis());
                e.commit();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login reports back through callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed pick with result data carries the chosen account name.
        if (requestCode == REQ_PICK_GOOGLE_ACCOUNT && resultCode == RESULT_OK && data != null) {
            new GoogleTokenTask().execute(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        } else if (requestCode == REQ_RECOVER_GOOGLE_AUTH && resultCode == RESULT_OK) {
            // After the user grants access the token is asked for again with the remembered email;
            // cancelling the consent screen leaves the user logged out.
            new GoogleTokenTask().execute(pendingGoogleEmail);
        }
        // Redraws at once; results of tasks started above arrive later and are drawn by
        // prefListener.
        refreshViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
