/*
 * Wraps Facebook SDK calls for the app. Static helpers read the SDK's current access token. They
 * decide whether automatic posting is allowed: network available, logged in, publish permission
 * granted, and at least 15 days since the date stored in shared preferences. After a post,
 * updateSharedPrefWithTodaysDate records today so the next check measures the gap from it.
 * Instances send like and comment Graph API POST requests asynchronously and report success or
 * failure to the listener given to their constructor. A missing reply is shown to the user through
 * handleError.
 */
package com.k3s.aap.misc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.k3s.aap.R;
import com.k3s.aap.interfaces.OnFacebooCommentListener;
import com.k3s.aap.interfaces.OnFacebookLikedListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper
{
    public static final String TAG = FacebookHelper.class.getSimpleName();
    private OnFacebookLikedListener mFacebookLikedListener;
    private OnFacebooCommentListener mFacebooCommentListener;
    /**
     * Needed by handleError, which builds the error dialog from this Activity.
     */
    private Activity mContext;

    public static boolean isFacebookLoggedIn() {
            // True whenever the SDK holds a current token. Whether that token has expired is not
            // checked here.
            return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Returns null when no user is logged in. Graph requests built with that value then carry no
     * user token.
     */
    public static AccessToken getUserAccessToken() {
        AccessToken at = null;
        if(AccessToken.getCurrentAccessToken() != null) {
            at = AccessToken.getCurrentAccessToken();
        }
        return at;
    }

    public static String getUserAccessTokenStr() {
        String ret = null;
        if(AccessToken.getCurrentAccessToken() != null) {
            ret = AccessToken.getCurrentAccessToken().getToken();
        }
        return ret;
    }

    public static boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The null check short-circuits first, so getPermissions is only called on a real token.
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Checks network availability, facebook login, publish permission
     * and the date of the last automatic posting.
     *
     * */
    public static boolean isFacebookAutoPostingPossible(Activity act) {
        boolean ret = false;
        boolean isNetAvailable = NetworkHelper.isInternetAvailable(act);
        // The && operators short-circuit, so the shared-preferences check runs only after login
        // and publish permission are confirmed, as gapBetwnPostingIsMoreThan15Days requires.
        if(isNetAvailable && isFacebookLoggedIn() && hasPublishPermission()
                && gapBetwnPostingIsMoreThan15Days(act)) {
            Log.i(TAG, "FacebookHelper : isFacebookSilentPostingPossible true");
            ret = true;
        } else {
            Log.i(TAG, "FacebookHelper : isFacebookSilentPostingPossible false");
            ret = false;
        }
        return ret;
    }

    /**
     * Call this after a successful automatic post. The date it writes, in dd-MM-yyyy form, is the
     * one gapBetwnPostingIsMoreThan15Days compares with today.
     */
    public static void updateSharedPrefWithTodaysDate(Activity act) {
        String currentDate = DateHelper.getCurrentDate();

        // This file name must match the one read in gapBetwnPostingIsMoreThan15Days.
        final String facebook_auto_post_shared_file_name = "Facebook_auto_post_shared_file_name";
        try {
            // MODE_PRIVATE keeps the file readable only by this app.
            SharedPreferences sp_facebook_auto_post = act.getSharedPreferences( facebook_auto_post_shared_file_name, Context.MODE_PRIVATE);

            // key
            final String fb_last_fb_auto_post_key = "";

            // The key must stay identical to the one read in gapBetwnPostingIsMoreThan15Days, or
            // the stored date is never found.
            SharedPreferences.Editor speditor_facebook_auto_post = sp_facebook_auto_post.edit();
            // before writing the updated key, clear all previous ones
            speditor_facebook_auto_post.clear();
            // clear() removes every entry in this preferences file, so only the newest date
            // remains after the put below.
            speditor_facebook_auto_post.commit();

            // write only if its not null
            if(currentDate != null) {
                speditor_facebook_auto_post.putString(fb_last_fb_auto_post_key, currentDate);
                // commit() writes synchronously on the calling thread. Any failure inside this
                // block is ignored, and the previous date is then left as it was or cleared.
                speditor_facebook_auto_post.commit();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns true if last date of posting is 15 days less than currentDate
     *
     * call it only after validating the access token and permission
     *
     * */
    private static boolean gapBetwnPostingIsMoreThan15Days(Activity act) {
        boolean ret = false;
        try {
            final String facebook_auto_post_shared_file_name = "Facebook_auto_post_shared_file_name";

            // The same file and key that updateSharedPrefWithTodaysDate writes.
            SharedPreferences sp_facebook_auto_post = act.getSharedPreferences( facebook_auto_post_shared_file_name, Context.MODE_PRIVATE);

            // key
            final String fb_last_fb_auto_post_key = "";

            // get last fb posting date
            String auto_last_post_date = sp_facebook_auto_post.getString( fb_last_fb_auto_post_key, "");
            // An absent entry yields the empty default, so automatic posting is allowed when no
            // date was ever stored.
            if(auto_last_post_date.equals("")){
                // nothing has been posted yet
                ret = true;
            }
            else {
                // The day counts from each date are subtracted. A stored date 14 days before today
                // gives 14 and false; 15 days before gives 15 and true. A stored date that fails
                // to parse also gives true, because DateHelper's catch keeps its initial true.
                boolean is15daysLess = DateHelper.gapBetwnFBPostingIsMoreThan15Days(auto_last_post_date);
                if(is15daysLess) {
                    ret = true;
                }
                else {
                    ret = false;
                }
            }

        } catch (Exception e) {
        }

        return ret;
    }


    /**
     * Only mFacebookLikedListener is set here, so instances made this way should only call
     * likeTheFacebookPost.
     */
    public FacebookHelper(OnFacebookLikedListener onFacebookLikedListener, Activity context) {
        mFacebookLikedListener = onFacebookLikedListener;
        mContext = context;
    }

    /**
     * Only mFacebooCommentListener is set here, so instances made this way should only call
     * commentTheFacebookPost.
     */
    public FacebookHelper(OnFacebooCommentListener onFacebooCommentListener, Activity context) {
        mFacebooCommentListener = onFacebooCommentListener;
        mContext = context;
    }






    /**
     * Posts commentMsg as a comment on postId. The result arrives later on the callback, not as a
     * return value.
     */
    public void commentTheFacebookPost(String postId, String commentMsg, String attachment_url) {
        try {
            Bundle postParams = new Bundle();

            postParams.putString("message", commentMsg);

            GraphRequest.Callback callback = new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    // When there is no raw response, the error dialog is shown and the listener is
                    // not called.
                    if(response != null && response.getRawResponse() != null) {
                        // a non-empty "id" in the response means the comment was created
                        String graphRawResponse = response.getRawResponse();
                        try {
                            JSONObject commentObj = new JSONObject(graphRawResponse);

                            // getString throws JSONException when "id" is absent. The catch below
                            // turns that into a false result.
                            String commentStatus = commentObj.getString("id");
                            if(commentStatus != null && !commentStatus.equals(""))
                                mFacebooCommentListener.OnSucecssfulFacebookCommentResponse(true);
                            else
                                mFacebooCommentListener.OnSucecssfulFacebookCommentResponse(false);

                        } catch (JSONException e) {
                            mFacebooCommentListener.OnSucecssfulFacebookCommentResponse(false);
                        }
                    }
                    else {
                        handleError(mContext, response);
                    }
                }
            };

            // The request goes to the "<postId>/comments" edge with the current user's token.
            GraphRequest request = new GraphRequest(
                    getUserAccessToken(),
                    postId + "/comments",
                    postParams,
                    HttpMethod.POST,
                    callback);

            GraphRequestAsyncTask task = new GraphRequestAsyncTask(request);
            // The request runs off the calling thread. The try/catch here only covers building and
            // starting it, not the callback.
            task.execute();

        } catch (Exception e) {
            Log.e(TAG, "Unknown error " + e.getMessage());

            // A failure before the request starts is reported as false through the same listener
            // method.
            mFacebooCommentListener.OnSucecssfulFacebookCommentResponse(false);
        }
    }

    public void likeTheFacebookPost(String postId) {
        try {
            Bundle postParams = new Bundle();

            GraphRequest.Callback callback = new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    if(response != null && response.getRawResponse() != null) {
                        // parse this response and first check that "success: true" is there
                        String graphRawResponse = response.getRawResponse();
                        try {
                            // A reply without a boolean "success" field throws JSONException and
                            // is reported as false.
                            JSONObject jsonObject = new JSONObject(graphRawResponse);

                            boolean likeStatus = jsonObject.getBoolean("success");
                            if(likeStatus)
                                mFacebookLikedListener.OnSucecssfulFacebookLikedResponse(true);
                            else
                                mFacebookLikedListener.OnSucecssfulFacebookLikedResponse(false);

                        } catch (JSONException e) {
                            mFacebookLikedListener.OnSucecssfulFacebookLikedResponse(false);
                        }
                    }
                    else {
                        handleError(mContext, response);
                    }
                }
            };



            // The request goes to the "<postId>/likes" edge. The empty Bundle means no extra
            // parameters are sent.
            GraphRequest request = new GraphRequest(
                    getUserAccessToken(),
                    postId + "/likes",
                    postParams,
                    HttpMethod.POST,
                    callback);

            GraphRequestAsyncTask task = new GraphRequestAsyncTask(request);
            task.execute();

        } catch (Exception e) {
            Log.e(TAG, "Unknown error " + e.getMessage());

            mFacebookLikedListener.OnSucecssfulFacebookLikedResponse(false);
        }
    }



    /**
     * Always ends by showing a dialog on act, so it must be called where that Activity can still
     * show dialogs.
     */
    public static void handleError(Activity act, GraphResponse response) {

        String dialogBody = null ;
        String dialogTitle = null;

        // if response is not null
        if(response != null) {
            Log.e("handleError_response ", "is not null");

            FacebookRequestError error = response.getError();
            // A reply that carries no error object still gets the generic title and text.
            if(error == null) {
                Log.e("error is null", "");
                dialogTitle = act.getString(R.string.error_dialog_default_text_title);
                dialogBody = act.getString(R.string.error_dialog_default_text);
            }
            else {
                String errorType = error.getErrorType();
                // Only errors of type "OAuthException" set a title and body from the SDK error.
                if(errorType != null && errorType.equals("OAuthException"))
                {
                    int errorCode = error.getErrorCode();

                    // Both branches currently set the same default title and the SDK's own error
                    // message.
                    switch (errorCode)
                    {
                        case 189:
                            dialogTitle = act.getString(R.string.error_dialog_default_text_title);
                            dialogBody = error.getErrorMessage();
                            break;

                        default:
                            dialogTitle = act.getString(R.string.error_dialog_default_text_title);
                            dialogBody = error.getErrorMessage();
                            break;
                    }
                }
            }
        }
        else {
            Log.e("handleError_default", "response is null");
            // A null response gets the generic title and an unknown-error text.
            dialogTitle = act.getString(R.string.error_dialog_default_text_title);
            dialogBody = act.getString(R.string.error_unknown);
        }

        // Title and content hold whatever the branches above assigned. The only button is OK.
        MaterialDialog.Builder materialAlertDialog = new MaterialDialog.Builder(act);

        materialAlertDialog.title(dialogTitle);
        materialAlertDialog.content(dialogBody);
        materialAlertDialog.positiveText(R.string.alert_dialog_ok);
        materialAlertDialog.show();

    }

}
