/*
 * Sends Volley requests for video and comment actions to the single URL given at construction and
 * reports each outcome to a listener. Each of the four constructors stores just one listener type,
 * and each public method calls only one listener, so an instance must be built with the listener
 * its method uses or the callback throws NullPointerException. Headers carry a bearer token read
 * from the "account_login_pref" preferences at send time; the comment fetch adds it only when the
 * logged-in flag is set. Three of the four POST methods send a JSON body built by the private
 * helpers. Every error callback maps HTTP status 400, 401, 403 and 404 to a user message and
 * reports through the same callback as success, with result false.
 */
package com.k3s.aap.loaders;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.k3s.aap.dto.YoutubeCommentsDTO;
import com.k3s.aap.interfaces.OnYoutubeCommentListener;
import com.k3s.aap.interfaces.OnYoutubeRetriveCommentListener;
import com.k3s.aap.interfaces.OnYoutubeRetriveVideoRatingListener;
import com.k3s.aap.interfaces.OnYoutubeVideoLikeListener;
import com.k3s.aap.parser.YoutubeParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeCommandProcessor {
    public static final String TAG = YoutubeCommandProcessor.class.getSimpleName();
    /**
     * At most one of these four listeners is non-null, namely the one set by whichever constructor
     * built the instance.
     */
    private OnYoutubeCommentListener mOnYoutubeCommentListener;
    private OnYoutubeVideoLikeListener mOnYoutubeVideoLikeListener;
    private OnYoutubeRetriveCommentListener mOnYoutubeRetriveCommentListener;
    private OnYoutubeRetriveVideoRatingListener mOnYoutubeRetriveVideoRatingListener;
    /**
     * Every request targets this URL unchanged, and no method adds query parameters, so the caller
     * must supply the complete request URL, including any video or comment id.
     */
    private String mUrl;
    private RequestQueue mQueue;
    /**
     * Used only to open the "account_login_pref" preferences when headers are built, so it must
     * stay usable until every queued request has been sent.
     */
    private Context mContext;

    /**
     * Only processYoutubeVideoComment and processYoutubeVideoCommentReply call the listener stored
     * here.
     */
    public YoutubeCommandProcessor(OnYoutubeCommentListener onYoutubeCommentListener,
                                   Context activity, String url, RequestQueue req) {
        mOnYoutubeCommentListener = onYoutubeCommentListener;
        mUrl = url;
        mContext = activity;
        mQueue = req;
    }

    /**
     * Only processYoutubeVideoCommentRating and processYoutubeVideoRating call the listener stored
     * here.
     */
    public YoutubeCommandProcessor(OnYoutubeVideoLikeListener onYoutubeVideoLikeListener,
                                   Context activity, String url, RequestQueue req) {
        mOnYoutubeVideoLikeListener = onYoutubeVideoLikeListener;
        mUrl = url;
        mContext = activity;
        mQueue = req;
    }

    /**
     * Only fetchYoutubeVideoComment calls the listener stored here.
     */
    public YoutubeCommandProcessor(OnYoutubeRetriveCommentListener onYoutubeRetriveCommentListener,
                                   Context activity, String url, RequestQueue req) {
        mOnYoutubeRetriveCommentListener = onYoutubeRetriveCommentListener;
        mUrl = url;
        mContext = activity;
        mQueue = req;
    }

    /**
     * Only retrieveYoutubeVideoRating calls the listener stored here.
     */
    public YoutubeCommandProcessor(OnYoutubeRetriveVideoRatingListener onYoutubeRetriveVideoRatingListener,
                                   Context activity, String url, RequestQueue req) {
        mOnYoutubeRetriveVideoRatingListener = onYoutubeRetriveVideoRatingListener;
        mUrl = url;
        mContext = activity;
        mQueue = req;
    }

    //
    // Fetch the rating of the youtube video and report whether it is liked
    //
    public void retrieveYoutubeVideoRating() {
        StringRequest req = new StringRequest(Request.Method.GET, mUrl,
                (String json) -> {
                    // result stays true for any successful HTTP reply, even when the body is empty
                    // or unreadable; only isLiked depends on the content.
                    boolean result = true;
                    boolean isLiked = false;
                    if (json != null && !json.equals("")) {
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            if (jsonObj != null) {
                                // A body without an "items" array, or with an empty one, throws
                                // here or at index 0 and ends in the catch below, so isLiked stays
                                // false while result remains true.
                                JSONArray itemsArr = jsonObj.getJSONArray("items");
                                // Only the first item of the array is used
                                JSONObject videoRatingJsonObj = itemsArr.getJSONObject(0);
                                String ratingValue = videoRatingJsonObj.getString("rating");
                                if (ratingValue != null && !ratingValue.equals("")) {
                                    // Only the exact string "like" sets isLiked; any other rating,
                                    // for example "dislike", reports false.
                                    if (ratingValue.equals("like")) {
                                        isLiked = true;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    mOnYoutubeRetriveVideoRatingListener.OnSucecssfulYoutubeRetriveVideoRatingResponse(result, "", isLiked);
                },
                (VolleyError error) -> {
                    boolean result = false;
                    String responseMessage = "";
                    // A null error, or one without networkResponse (no HTTP reply arrived, as with
                    // a timeout), leaves responseMessage empty. For example, a 401 yields the
                    // logout-and-login message, while a 500 falls through to the default text.
                    if (error != null && error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        switch (statusCode) {
                            case 400:
                                responseMessage = "Bad Request. Please try again later";
                                break;
                            case 401:
                                responseMessage = "Unauthorized. Please Logout, Login and try again.";
                                break;
                            case 403:
                                responseMessage = "Forbidden. Video couldn't be rated due to insufficient permissions.";
                                break;
                            case 404:
                                responseMessage = "Video missing on youtube.";
                                break;
                            default:
                                responseMessage = "Unknown Error Occured. Pls try again Later.";
                        }
                    }
                    Log.i(TAG, "Network error: " + responseMessage);
                    // Failure reuses the same callback with result false and isLiked false, so the
                    // listener must check result before trusting isLiked.
                    mOnYoutubeRetriveVideoRatingListener.OnSucecssfulYoutubeRetriveVideoRatingResponse(result, responseMessage, false);
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                SharedPreferences googleAuthPref = mContext.getSharedPreferences("account_login_pref", Context.MODE_PRIVATE);
                String authToken = googleAuthPref.getString("google_account_logged_in_token", "");
                headers.put("Authorization", "Bearer " + authToken);
                return headers;

            }
        };
        mQueue.add(req);
    }


    //
    // Like the youtube comment
    //
    public void processYoutubeVideoCommentRating(String commentParentId) {
        // The body is built once before queuing and captured by getBody below; if JSON building
        // fails, it is an empty string and an empty body is sent.
        String requestStr = creatJsonForCommentRating(commentParentId);
        Log.i(TAG, "processYoutubeVideoCommentRating - requestStr : " + requestStr);
        StringRequest req = new StringRequest(Request.Method.POST, mUrl,
                (String json) -> {
                    // Any successful HTTP reply counts as success; the response body is not
                    // inspected.
                    boolean result = true;
                    mOnYoutubeVideoLikeListener.OnSucecssfulYoutubeLikeResponse(result, "");
                },
                (VolleyError error) -> {
                    boolean result = false;
                    String responseMessage = "";
                    if (error != null && error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        switch (statusCode) {
                            case 400:
                                responseMessage = "Bad Request. Please try again later";
                                break;
                            case 401:
                                responseMessage = "Unauthorized. Please Logout, Login and try again.";
                                break;
                            case 403:
                                // The 403 and 404 texts name a comment here, since this request
                                // rates a comment rather than a video.
                                responseMessage = "Forbidden. Comment couldn't be rated due to insufficient permissions.";
                                break;
                            case 404:
                                responseMessage = "Comment missing on youtube.";
                                break;
                            default:
                                responseMessage = "Unknown Error Occured. Pls try again Later.";
                        }
                    }
                    Log.i(TAG, "Network error: " + responseMessage);
                    mOnYoutubeVideoLikeListener.OnSucecssfulYoutubeLikeResponse(result, responseMessage);
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBytes() encodes with the platform default charset, while the Content-Type
                // header declares JSON.
                return requestStr.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                SharedPreferences googleAuthPref = mContext.getSharedPreferences("account_login_pref", Context.MODE_PRIVATE);
                String authToken = googleAuthPref.getString("google_account_logged_in_token", "");
                headers.put("Authorization", "Bearer " + authToken);
                return headers;

            }
        };
        // Queuing returns at once; one of the two callbacks runs later, after the network reply or
        // failure.
        mQueue.add(req);
    }

    //
    // Fetch given video comments from the youtube
    //
    public void fetchYoutubeVideoComment() {
        StringRequest req = new StringRequest(Request.Method.GET, mUrl,
                (String json) -> {
                    boolean result = true;
                    // This stays null when the body is empty, yet the listener still receives
                    // success; a parser failure is reported as a failure.
                    YoutubeCommentsDTO commentDTO = null;
                    if (json != null && !json.equals("")) {
                        try {
                            // Any exception from the parser, not only JSONException, is caught and
                            // becomes result false with a null DTO.
                            commentDTO = YoutubeParser.getVideoCommentSummary(json);
                        } catch (Exception e) {
                            result = false;
                            e.printStackTrace();
                        }
                    }

                    mOnYoutubeRetriveCommentListener.OnSucecssfulYoutubeCommentResponse(result, "", commentDTO);
                },
                (VolleyError error) -> {
                    boolean result = false;
                    String responseMessage = "";
                    if (error != null && error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        switch (statusCode) {
                            case 400:
                                responseMessage = "Bad Request. Please try again later";
                                break;
                            case 401:
                                responseMessage = "Unauthorized. Please Logout, Login and try again.";
                                break;
                            case 403:
                                responseMessage = "Forbidden. Video couldn't be rated due to insufficient permissions.";
                                break;
                            case 404:
                                responseMessage = "Video missing on youtube.";
                                break;
                            default:
                                responseMessage = "Unknown Error Occured. Pls try again Later.";
                        }
                    }
                    Log.i(TAG, "Network error: " + responseMessage);
                    mOnYoutubeRetriveCommentListener.OnSucecssfulYoutubeCommentResponse(result, responseMessage, null);
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                SharedPreferences sharedAccountPref = mContext.getSharedPreferences("account_login_pref", Context.MODE_PRIVATE);
                boolean isLoggedIn = sharedAccountPref.getBoolean("google_account_logged_in", false);
                if (isLoggedIn) {
                    String authToken = sharedAccountPref.getString("google_account_logged_in_token", "");
                    headers.put("Authorization", "Bearer " + authToken);
                }
                return headers;
            }
        };
        mQueue.add(req);
    }

    //
    // Rate the youtube video
    //
    public void processYoutubeVideoRating() {
        // No body is overridden, so whatever identifies the video and the rating must already be
        // in mUrl. The response body is ignored, and any successful HTTP reply reports success.
        StringRequest req = new StringRequest(Request.Method.POST, mUrl,
                (String json) -> {
                    boolean result = true;
                    mOnYoutubeVideoLikeListener.OnSucecssfulYoutubeLikeResponse(result, "");
                },
                (VolleyError error) -> {
                    boolean result = false;
                    String responseMessage = "";
                    if (error != null && error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        switch (statusCode) {
                            case 400:
                                responseMessage = "Bad Request. Please try again later";
                                break;
                            case 401:
                                responseMessage = "Unauthorized. Please Logout, Login and try again.";
                                break;
                            case 403:
                                responseMessage = "Forbidden. Video couldn't be rated due to insufficient permissions.";
                                break;
                            case 404:
                                responseMessage = "Video missing on youtube.";
                                break;
                            default:
                                responseMessage = "Unknown Error Occured. Pls try again Later.";
                        }
                    }
                    Log.i(TAG, "Network error: " + responseMessage);
                    mOnYoutubeVideoLikeListener.OnSucecssfulYoutubeLikeResponse(result, responseMessage);
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                SharedPreferences googleAuthPref = mContext.getSharedPreferences("account_login_pref", Context.MODE_PRIVATE);
                String authToken = googleAuthPref.getString("google_account_logged_in_token", "");
                headers.put("Authorization", "Bearer " + authToken);
                return headers;

            }
        };
        mQueue.add(req);
    }

    //
    // Comment on the youtube video
    //
    public void processYoutubeVideoComment(String videoId, String category, String comment) {
        // category decides which channelId goes into the body; createSubmitCommentJsonString
        // traces each case.
        String requestStr = createSubmitCommentJsonString(videoId, category, comment);
        StringRequest req = new StringRequest(Request.Method.POST, mUrl,
                (String json) -> {
                    boolean result = true;
                    try {
                        // Success requires the reply to be a JSON object with a non-empty "id". An
                        // empty body or a missing "id" throws JSONException, and an empty "id"
                        // sets result false.
                        JSONObject jsonObj = new JSONObject(json);
                        if (jsonObj != null) {
                            String responseId = (String) new JSONObject(json).get("id");
                            if (responseId == null || responseId.equals("")) {
                                result = false;
                            }
                        }
                    } catch (JSONException e) {
                        result = false;
                        Log.i(TAG, "Network error: JSONException " + e.getMessage());
                    }
                    // The message is empty on this path even when result is false, so the listener
                    // cannot tell a missing id from an unreadable body.
                    mOnYoutubeCommentListener.OnSucecssfulYoutubeCommentResponse(result, "");
                },
                (VolleyError error) -> {
                    boolean result = false;
                    String responseMessage = "";
                    if (error != null && error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        switch (statusCode) {
                            case 400:
                                responseMessage = "Bad Request. Please try again later";
                                break;
                            case 401:
                                responseMessage = "Unauthorized. Please Logout, Login and try again.";
                                break;
                            case 403:
                                responseMessage = "Forbidden. Comments could not be created due to insufficient permissions.";
                                break;
                            case 404:
                                // A 404 here covers either a missing channel or a missing video,
                                // since the body names both.
                                responseMessage = "Channel or Video missing on youtube.";
                                break;
                            default:
                                responseMessage = "Unknown Error Occured. Pls try again Later.";
                        }
                    }
                    Log.i(TAG, "Network error: " + responseMessage);
                    mOnYoutubeCommentListener.OnSucecssfulYoutubeCommentResponse(result, responseMessage);
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return requestStr.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                SharedPreferences googleAuthPref = mContext.getSharedPreferences("account_login_pref", Context.MODE_PRIVATE);
                String authToken = googleAuthPref.getString("google_account_logged_in_token", "");
                headers.put("Authorization", "Bearer " + authToken);
                return headers;

            }
        };
        mQueue.add(req);
    }

    //
    // Reply to a comment on the youtube video
    //
    public void processYoutubeVideoCommentReply(String parentCommentId, String comment) {
        // The reply body carries textOriginal and parentId under snippet, and success is judged by
        // the returned "id", exactly as for a top-level comment.
        String requestStr = creatJsonForCommentReply(parentCommentId, comment);
        StringRequest req = new StringRequest(Request.Method.POST, mUrl,
                (String json) -> {
                    boolean result = true;
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        if (jsonObj != null) {
                            // Like the top-level comment path, a missing "id" throws into the
                            // catch, and an empty one sets result false.
                            String responseId = (String) new JSONObject(json).get("id");
                            if (responseId == null || responseId.equals("")) {
                                result = false;
                            }
                        }
                    } catch (JSONException e) {
                        result = false;
                        Log.i(TAG, "Network error: JSONException " + e.getMessage());
                    }
                    mOnYoutubeCommentListener.OnSucecssfulYoutubeCommentResponse(result, "");
                },
                (VolleyError error) -> {
                    boolean result = false;
                    String responseMessage = "";
                    if (error != null && error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        switch (statusCode) {
                            case 400:
                                responseMessage = "Bad Request. Please try again later";
                                break;
                            case 401:
                                responseMessage = "Unauthorized. Please Logout, Login and try again.";
                                break;
                            case 403:
                                responseMessage = "Forbidden. Comments could not be created due to insufficient permissions.";
                                break;
                            case 404:
                                // For replies, 404 is reported as a missing parent comment rather
                                // than a missing video.
                                responseMessage = "Parent Comment not found on youtube.";
                                break;
                            default:
                                responseMessage = "Unknown Error Occured. Pls try again Later.";
                        }
                    }
                    Log.i(TAG, "Network error: " + responseMessage);
                    mOnYoutubeCommentListener.OnSucecssfulYoutubeCommentResponse(result, responseMessage);
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return requestStr.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                SharedPreferences googleAuthPref = mContext.getSharedPreferences("account_login_pref", Context.MODE_PRIVATE);
                String authToken = googleAuthPref.getString("google_account_logged_in_token", "");
                headers.put("Authorization", "Bearer " + authToken);
                return headers;

            }
        };
        mQueue.add(req);
    }

    /**
     * Produces {"snippet":{"viewerRating":"like","parentId":<id>}}, with the rating value always
     * "like". A null parentCommentId is dropped by JSONObject.put rather than written as JSON
     * null.
     */
    private String creatJsonForCommentRating(String parentCommentId) {
        String jsonStr = "";
        try {
            JSONObject commentJsonObj = new JSONObject();
            commentJsonObj.put("viewerRating", "like");
            commentJsonObj.put("parentId", parentCommentId);


            JSONObject snippetJsonObj = new JSONObject();
            snippetJsonObj.put("snippet", commentJsonObj);

            // On JSONException the empty initial string is returned, and the caller sends it as
            // the body unchanged.
            jsonStr = snippetJsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Produces {"snippet":{"textOriginal":<comment>,"parentId":<id>}}; an empty string is returned
     * on JSONException.
     */
    private String creatJsonForCommentReply(String parentCommentId, String comment) {
        String jsonStr = "";
        try {
            JSONObject commentJsonObj = new JSONObject();
            commentJsonObj.put("textOriginal", comment);
            commentJsonObj.put("parentId", parentCommentId);


            JSONObject snippetJsonObj = new JSONObject();
            snippetJsonObj.put("snippet", commentJsonObj);

            jsonStr = snippetJsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Channel selection, traced: a null category skips both branches and leaves channelId empty.
     * "VIDEO_CLIPS" fails the first test, passes the second (it is not "VIDEO_HANGOUT") and gets
     * the secondary id. Any other value, including "VIDEO_HANGOUT", passes the first test and gets
     * the primary id.
     */
    private String createSubmitCommentJsonString(String videoId, String category, String comment) {
        String channelId = "";
        if (category != null && !category.equals("VIDEO_CLIPS")) {
            channelId = "YOUR_PRIMARY_CHANNEL_ID";
        } else if (category != null && !category.equals("VIDEO_HANGOUT")) {
            channelId = "YOUR_SECONDARY_CHANNEL_ID";
        }
        String jsonStr = "";
        try {
            // The result nests as
            // {"snippet":{"videoId":..,"topLevelComment":{"snippet":{"textOriginal":..,"channelId":..}}}},
            // and an empty channelId is still written as an empty string.
            JSONObject snippetJsonObj = new JSONObject();
            snippetJsonObj.put("textOriginal", comment);
            snippetJsonObj.put("channelId", channelId);

            JSONObject topLevelCommentJsonObj = new JSONObject();
            topLevelCommentJsonObj.put("snippet", snippetJsonObj);


            JSONObject comemntsLevelJsonObj = new JSONObject();
            comemntsLevelJsonObj.put("videoId", videoId);
            comemntsLevelJsonObj.put("topLevelComment", topLevelCommentJsonObj);

            JSONObject snippetTopLevelJsonObj = new JSONObject();
            snippetTopLevelJsonObj.put("snippet", comemntsLevelJsonObj);

            // Any JSONException while building leaves jsonStr empty, so an empty body is posted.
            jsonStr = snippetTopLevelJsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}
