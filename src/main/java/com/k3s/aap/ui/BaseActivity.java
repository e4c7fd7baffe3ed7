/*
 * Abstract base for the app's screens, meant to be subclassed. On creation it sets up the Facebook
 * SDK, creates a callback manager and registers the login callback, then inflates the layout the
 * subclass supplies and, when hasActionBar is true, turns on the action bar's up button and title.
 * Subclasses use its helpers for null-tolerant string and JSON reads, Material dialogs, and
 * sharing text through WhatsApp, Twitter, email, Google Plus, SMS and Facebook. Login outcomes
 * reach saveFacebookInfo, which writes or blanks the profile fields in the "account_login_pref"
 * preferences.
 */
package com.k3s.aap.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.k3s.aap.R;
import com.k3s.aap.misc.AlertDialogManager;
import com.k3s.aap.misc.Constants;
import com.k3s.aap.misc.FacebookHelper;
import com.k3s.aap.misc.ImageHelper;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.ShareAppHelper;

import java.io.File;

import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {

    //global variables
    public static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * The activity itself, assigned in onCreate; it is the context for dialogs, preferences and
     * the sharing helpers, so those helpers can only be used after onCreate has run.
     */
    Activity mContext;
    /**
     * Shared by the login callback registered in onCreate and by each share dialog built in
     * shareItOnFacebok.
     */
    protected CallbackManager callbackManager;
    public ShareDialog shareDialog;


    /**
     * Read once in onCreate after setContentView, so a subclass must change it before calling
     * super.onCreate. A subclass whose theme has no action bar needs it false, since
     * getSupportActionBar returns null there.
     */
    boolean hasActionBar = true;
    /**
     * Blank line placed between the parts of the WhatsApp messages built below.
     */
    String lineGap = "\n\n";


    /**
     * Layout resource id handed to setContentView during onCreate.
     */
    protected abstract int getBaseLayout();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // The SDK is initialized before the CallbackManager is created and the LoginManager
        // callback is registered on the next two lines.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        registerFacebookLoginManager();
        setContentView(getBaseLayout());

        if (hasActionBar) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }


    /**
     * Returns "" for null, otherwise the trimmed text; for example "  abc " gives "abc".
     */
    protected String getTrimmedString(String in) {
        String out = "";
        if (in != null) {
            out = in.trim();
        }
        return out;
    }

    /**
     * Returns "" when the object is null, the key is missing, or getString throws for any reason,
     * because the exception is swallowed.
     */
    protected String retrieveJSONStringValue(JSONObject jsonObj, String key) {
        String val = "";
        if (jsonObj != null) {
            try {
                val = (jsonObj.getString(key)) ;
                if(val == null)    val = "";
            } catch (Exception e) {
            }
        }
        return val;
    }


    /**
     * Returns false when the object is null, the key is missing, or getBoolean throws.
     */
    protected boolean retrieveJSONBooleanValue(JSONObject jsonObj, String key) {
        boolean val = false;
        if (jsonObj != null) {
            try {
                val = jsonObj.getBoolean(key);
            } catch (Exception e) {
            }
        }
        return val;
    }


    protected void displayGenericDialog(String message) {
        // An empty title makes the two-argument overload skip the title line.
        displayGenericDialog("", message);
    }

    /**
     * Shows a dialog with a single OK button and no handler; an empty title leaves the dialog
     * without a title.
     */
    protected void displayGenericDialog(String title, String message) {
        MaterialDialog.Builder alertDialog = new MaterialDialog.Builder(mContext);
        if (!title.equals("")) alertDialog.title(title);
        alertDialog.content(message).positiveText("OK");

        alertDialog.show();
    }


    /**
     * Returns the builder without buttons and without showing it, so the caller adds actions and
     * calls show itself.
     */
    protected MaterialDialog.Builder generateDialog(String title, String message) {
        MaterialDialog.Builder alertDialog = new MaterialDialog.Builder(mContext);
        if (!title.equals("")) alertDialog.title(title);
        alertDialog.content(message);
        return alertDialog;
    }


   /**
    * With a current access token and a non-null profile, stores the id, full, first and last name
    * and an 80x80 picture URI; with a token but no profile nothing is written. Without a token all
    * five keys are set to "". commit writes synchronously before the log line reads the stored map
    * back.
    */
   public void saveFacebookInfo(Profile profile) {
        boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
        if (enableButtons == true) {
            if (profile != null) {
                SharedPreferences mSharedPreferences = mContext.getSharedPreferences("account_login_pref", MODE_PRIVATE);
                SharedPreferences.Editor e = mSharedPreferences.edit();
                e.putString("facebook_account_profile_id", profile.getId());
                e.putString("facebook_user_name", profile.getName());
                e.putString("facebook_account_first_name", profile.getFirstName());
                e.putString("facebook_account_last_name", profile.getLastName());
                e.putString("facebook_account_profile_image_uri", profile.getProfilePictureUri(80, 80).toString());
                e.commit();

                Log.i(TAG, "SharedPreferences : ACCOUNT_LOGIN_PREF : " + mSharedPreferences.getAll().toString());
            }
        } else {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences("account_login_pref", MODE_PRIVATE);
            SharedPreferences.Editor e = mSharedPreferences.edit();
            e.putString("facebook_account_profile_id", "");
            e.putString("facebook_user_name", "");
            e.putString("facebook_account_first_name", "");
            e.putString("facebook_account_last_name", "");
            e.putString("facebook_account_profile_image_uri", "");
            e.commit();
        }
    }

    public void saveFacebookTokenInfo(AccessToken accessTokenPrevious, AccessToken accessTokenNew) {
    }


    /**
     * Starts a publish-permission login only when the permission is missing; the outcome arrives
     * through the callback registered in registerFacebookLoginManager.
     */
    protected void getPublishPermission() {
        if (FacebookHelper.hasPublishPermission() == false) {
            LoginManager.getInstance().logInWithPublishPermissions(this, Constants.PUBLISH_PERMISSIONS);
        }
    }


    /**
     * Registers on the singleton LoginManager. Success saves the profile and sets RESULT_OK;
     * cancel shows a dialog; an error shows the dialog only for authorization failures. All three
     * outcomes call saveFacebookInfo, so the stored fields follow the current token state and are
     * blanked when no token exists.
     */
    public void registerFacebookLoginManager() {
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                saveFacebookInfo(Profile.getCurrentProfile());
                setResult(RESULT_OK, null);
            }

            @Override
            public void onCancel() {
                displayGenericDialog("Cancelled", "Unable to perform selected action because permissions were not granted.");
                saveFacebookInfo(Profile.getCurrentProfile());
            }

            @Override
            public void onError(FacebookException exception) {
                if (exception instanceof FacebookAuthorizationException) {
                    displayGenericDialog("Cancelled", "Unable to perform selected action because permissions were not granted.");
                }
                saveFacebookInfo(Profile.getCurrentProfile());
            }
        });
    }


    /**
     * Picks a template by category and, for TWITTER, WEBSITE_NEWS and FACEBOOK, by isPhoto; VIDEOS
     * and OTHER_CHANNELS_NEWS ignore isPhoto, and any other category returns "". For example,
     * category "VIDEOS", title "T" and link "L" give the header, then T, L and the long shared-via
     * text, each separated by a blank line.
     */
    protected String getWhatsAppMessageSharingString(String category, boolean isPhoto, String title, String message, String link) {
        String finalString = "";
        String sharedViaMObileAppLink = getString(R.string.shared_via_mobile_app);
        String sharedViaMObileAppSmallLink = getString(R.string.shared_via_mobile_app_short);

        if (category.equals("TWITTER") && isPhoto == false) {
            finalString = "AAP Twitter update: :" + lineGap + message + lineGap + sharedViaMObileAppLink;
        } else if (category.equals("TWITTER") && isPhoto == true) {
            finalString = message + lineGap + sharedViaMObileAppSmallLink;
        } else if (category.equals("VIDEOS")) {

            finalString = "AAP Video update: :" + lineGap + title + lineGap + link + lineGap + sharedViaMObileAppLink;
        } else if (category.equals("OTHER_CHANNELS_NEWS")) {
            finalString = "AAP News update: :" + lineGap + title + lineGap + link + lineGap + sharedViaMObileAppLink;
        } else if (category.equals("WEBSITE_NEWS") && isPhoto == false) {
            finalString = "AAP News update: :" + lineGap + title + lineGap + message + lineGap + sharedViaMObileAppLink;
        } else if (category.equals("WEBSITE_NEWS") && isPhoto == true) {
            finalString = title + lineGap + sharedViaMObileAppLink;
        } else if (category.equals("FACEBOOK") && isPhoto == false) {
            finalString = "AAP Facebook update: :" + lineGap + message + lineGap + sharedViaMObileAppLink;
        } else if (category.equals("FACEBOOK") && isPhoto == true) {
            finalString = "AAP Facebook update: :" + lineGap + sharedViaMObileAppLink;
        }
        return finalString;
    }

    /**
     * Photo posts in WEBSITE_NEWS, FACEBOOK or EVENTS open a choice dialog that receives both
     * message strings; every other case shares directly, and messageStringForImage is not passed
     * on.
     */
    protected void shareItViaWhatsapp(String category, String messageStringForNoImage, boolean isPhoto, File imageFilePath, boolean shareMobileAppItself, String messageStringForImage) {

        if (isPhoto == true && (category.equals("WEBSITE_NEWS") || category.equals("FACEBOOK") || category.equals("EVENTS"))) {
            ShareAppHelper.displayDialogForWhatsAppSharingOption(mContext, messageStringForNoImage, isPhoto, imageFilePath, shareMobileAppItself, messageStringForImage);
        } else {
            ShareAppHelper.shareOnWhatsApp(mContext, messageStringForNoImage, isPhoto, imageFilePath, shareMobileAppItself);
        }
    }

    //allow user to share via Twitter
    protected void shareItViaTwitter(String link, String message) {

        // A null or empty link shows a toast and nothing is shared.
        if (link == null || (link != null && link.equals(""))) {
            Toast.makeText(getApplicationContext(), getString(R.string.sharing_news_video_npt_possible_no_url) + " " + link, Toast.LENGTH_SHORT).show();
        } else {
            // A null message gives "", and a longer one is cut to its first 80 characters; a
            // 100-character message sends characters 0 to 79, then " \n ", then the link.
            String shortMsg = "";
            if (message != null) {
                if (message.length() > 80) {
                    shortMsg = message.substring(0, 80);
                } else {
                    shortMsg = message;
                }
            }
            String titleAndLink2Share = shortMsg + " \n " + link;
            ShareAppHelper.invokeSpreadTwitter(mContext, titleAndLink2Share);
        }
    }

    //allow user to share via Email
    protected void shareItViaEmail(String preMessageText, String link, String message) {

        if (link == null || (link != null && link.equals(""))) {
            Toast.makeText(getApplicationContext(), getString(R.string.sharing_news_video_npt_possible_no_url) + " " + link, Toast.LENGTH_SHORT).show();
        } else {
            // Email text is joined with "|" before the link and the message is not shortened.
            String titleAndLink2Share = preMessageText + message + "|" + link;
            ShareAppHelper.invokeSpreadEmailDialog(mContext, titleAndLink2Share);
        }
    }

    //allow user to share via Google Plus
    protected void shareItViaGooglePlus(String preMessageText, String link, String message) {

        if (link == null || (link != null && link.equals(""))) {
            Toast.makeText(getApplicationContext(), getString(R.string.sharing_news_video_npt_possible_no_url) + " " + link, Toast.LENGTH_SHORT).show();
        } else {
            // Google Plus text puts the link on a new line and does not shorten the message.
            String titleAndLink2Share = preMessageText + message + "\n " + link;
            ShareAppHelper.invokeSpreadGooglePlus(mContext, titleAndLink2Share);
        }
    }

    //allow user to share via SMS
    protected void shareItViaSMS(String link, String message) {

        if (link == null || (link != null && link.equals(""))) {
            Toast.makeText(getApplicationContext(), getString(R.string.sharing_news_video_npt_possible_no_url) + " " + link, Toast.LENGTH_SHORT).show();
        } else {

            // Same 80-character cut as the Twitter path.
            String shortMsg = "";
            if (message != null) {
                if (message.length() > 80) {
                    shortMsg = message.substring(0, 80);
                } else {
                    shortMsg = message;
                }
            }
            String titleAndLink2Share = shortMsg + " \n " + link;
            ShareAppHelper.invokeSpreadSMSDialog(mContext, titleAndLink2Share);
        }
    }


    protected void playButtonAnimation(View v) {
        ImageHelper.playButtonAnimation(v);
    }

    /**
     * Checks connectivity first, then login; each failure shows its own toast or login dialog and
     * returns false, and true is returned only when both pass.
     */
    protected boolean isFacebookLikeSharePossible() {
        boolean isPossible = false;
        boolean isNetAvailable = NetworkHelper.isInternetAvailable(BaseActivity.this);
        if (isNetAvailable == false) {
            Toast.makeText(getApplicationContext(), getString(R.string.INTERNET_CONNECTION_PROBLEM), Toast.LENGTH_SHORT).show();
        } else if (FacebookHelper.isFacebookLoggedIn() == false) {
            AlertDialogManager.displayFacebookLoginHelperDialog(mContext, "Login needed.", "You must login to use this feature.\n\nClick OK to \"login with facebook\" and to provide permission now.");
        } else {
            isPossible = true;
        }
        return isPossible;
    }

    protected void shareItViaFacebook(String link, String message, String title, String imageUrl, boolean sharingMobileAppItself) {

        if (link == null || (link != null && link.equals(""))) {
            Toast.makeText(getApplicationContext(), getString(R.string.sharing_news_video_npt_possible_no_url) + " " + link, Toast.LENGTH_SHORT).show();
        } else {
            String shortenMessage = "";

            // Messages over 200 characters are cut to their first 200; a null message passes
            // through as null.
            if (message != null && message.length() > 200) {
                shortenMessage = message.substring(0, 200);
            } else {
                shortenMessage = message;
            }
            shareItOnFacebok(link, shortenMessage, title, imageUrl, sharingMobileAppItself);
        }
    }


    protected void shareItOnFacebok(String linkUrl, String message, String title, String imageUrl, boolean sharingMobileAppItself) {

        // A null or empty string leaves its Uri null, so the builder gets no image or content URL.
        Uri imageUri = null, ContentUri = null;
        if (imageUrl != null && !imageUrl.isEmpty()) {
            imageUri = Uri.parse(imageUrl);
        }
        if (linkUrl != null && !linkUrl.isEmpty()) {
            ContentUri = Uri.parse(linkUrl);
        }

        // Nothing more is done here because the check has already told the user why sharing cannot
        // go on.
        if (isFacebookLikeSharePossible() == false) {
        } else if (FacebookHelper.hasPublishPermission() == false) {
            // Only requests the permission; the login callback does not resume the share, so the
            // user has to start it again.
            LoginManager.getInstance().logInWithPublishPermissions(mContext, Constants.PUBLISH_PERMISSIONS);
        } else {
            Log.i(TAG, "shareItOnFacebok parameter : linkUrl " + linkUrl + " message " + message);


            // A success toast appears only when the result carries a post id.
            FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
                @Override
                public void onCancel() {
                    Log.d(TAG, "Canceled");
                }

                @Override
                public void onError(FacebookException error) {
                    error.printStackTrace();
                    Toast.makeText(mContext, "Sharing of Post was not successful. " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Sharer.Result result) {
                    if (result.getPostId() != null) {
                        Toast.makeText(mContext, "Post shared successfully.", Toast.LENGTH_SHORT).show();
                    }
                }
            };

            ShareDialog shareDialog = new ShareDialog(this);
            // The dialog reports through the same callbackManager the login callback uses.
            shareDialog.registerCallback(callbackManager, shareCallback);

            // If link content cannot be shown, the method ends without any message to the user.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(title)
                        .setContentDescription(message)
                        .setImageUrl(imageUri)
                        .setContentUrl(ContentUri)
                        .build();
                shareDialog.show(linkContent);
            }

        }
    }

    /**
     * Returns false and shows a toast when no connection is available.
     */
    protected boolean isInternetConnected() {
        boolean isInternetConnected = false;

        if (!NetworkHelper.isInternetAvailable(mContext)) {
            Toast.makeText(mContext, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        } else {
            isInternetConnected = true;
        }
        return isInternetConnected;
    }


}
