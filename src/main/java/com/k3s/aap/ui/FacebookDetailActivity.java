/*
 * Shows one stored social-network post in full, with its comments listed beneath it, and lets the
 * user share it, like it and comment on it. onCreate binds the header and footer views, reads the
 * post's identifiers from the launching Intent and starts a database loader. The loader's callback
 * passes the first returned post to displayResponse, which fills the header, attaches it to the
 * comment list and, when the network is up, starts FacebookCommentsLoadTask for the first comment
 * page. That task installs a scroll listener that starts LoadMoreFacebookCommentsTask for later
 * pages. The shared fields commentUpdateType, commentsCurrentPageNo, facebookPostTotalCount and
 * loadingInProgress link the two tasks, and the comment-order popup resets them.
 */
package com.k3s.aap.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.datamodels.FacebookComment;
import com.k3s.aap.datamodels.FacebookPost;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.dto.FacebookCommentsDTO;
import com.k3s.aap.interfaces.OnFacebooCommentListener;
import com.k3s.aap.interfaces.OnFacebookLikedListener;
import com.k3s.aap.interfaces.OnFacebookNewsDownloadListener;
import com.k3s.aap.loaders.FacebookPostDbLoaderTask;
import com.k3s.aap.misc.Constants;
import com.k3s.aap.misc.DateHelper;
import com.k3s.aap.misc.FacebookHelper;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.parser.FacebookParser;
import com.k3s.aap.ui.adapters.FacebookCommentsAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout comes from getBaseLayout, and the share helpers, isFacebookLikeSharePossible,
 * playButtonAnimation and callbackManager are all inherited from BaseActivity.
 */
public class FacebookDetailActivity extends BaseActivity {

    private static final String TAG = "FacebookDetailActivity";
    /**
     * Both trackers are created in onCreate, started in onResume and stopped in onPause, so
     * profile and token changes are only saved while the screen is in the foreground.
     */
    AccessTokenTracker facebookAccessTokenTracker;
    ProfileTracker facebookProfileTracker;
    int facebook_scope = 0;
    ImageLoader mImageLoader;
    /**
     * Built once in onCreate and reused for every image load on this screen. Images are cached in
     * memory and on disk, decoded smaller by an integer factor, and stored as RGB_565 so each
     * pixel takes two bytes instead of four.
     */
    DisplayImageOptions mDisplayimageoptions;

    Activity mContext;
    String article_type = "";
    /**
     * Inflated in onCreate but only added to the list as its header in displayResponse, after the
     * post has loaded.
     */
    View header = null;
    ListView nCommentListView;

    FacebookCommentsAdapter mFacebookCommentsAdapter;


    /*
     * Content Views
     * */
    TextView mCreated_time_tv;
    TextView mMessage_tv;
    ImageView full_picture;
    ImageView image_overlay_video_icon;
    Button btnDeleteImage;
    TextView like_count;
    TextView link_url;
    ImageView link_pic;
    LinearLayout facebook_link_wrapper;

    TextView comment_count;
    TextView profile_name;
    ImageView profile_pic;
    TextView footer_write_comment;
    ImageView footer_Like_Button, footer_Liked_Button, footer_share_Button;
    ImageView commentOrderMenu;


    /**
     * The post's source URL, set in displayResponse; it stays empty until then, so sharing before
     * the post loads sends an empty link.
     */
    String link = "";
    /**
     * The post type ("link", "status", "photo" or "video") decides which header views are visible
     * and what a tap on the picture does.
     */
    String type = "";

    /**
     * Holds the message of the last exception thrown in either comment task's background work.
     */
    String error_msg = "";

    String likes_count = "";

    /**
     * Used to build the full-image URL for display, sharing and the WhatsApp cache lookup.
     */
    String mObjectId;
    /**
     * Taken from the first comment page's total count and passed into every later comment URL.
     */
    int facebookPostTotalCount;
    String loadCommentNextURL;
    /**
     * The next comment page to fetch. 1 means the first page has not loaded yet.
     * getFacebookPostComments moves it to 2 after the first page, and each load-more task adds
     * one, so the sequence runs 1, 2, 3 and so on.
     */
    int commentsCurrentPageNo = 1;

    /**
     * Either "toplevel" or "stream". It is passed to both the URL builder and the parser, and the
     * order popup switches between the two values.
     */
    String commentUpdateType = "toplevel";

    /**
     * Copied from the stored post whenever a comment page arrives. A successful like shows this
     * value plus one.
     */
    int likeCount;

    String mCategory = "";
    String mScope = "";
    String mStateName = "";
    String mConstituencyName = "";
    String mPostId = "";

    String message;

    /**
     * The single post on display, taken from the first entry the database loader returns.
     */
    FacebookPost mFacebookPost;
    List<FacebookPost> mDataObjectList = new ArrayList<FacebookPost>();
    List<FacebookComment> mCommentList = new ArrayList<FacebookComment>();

    /**
     * Supplies the layout that BaseActivity inflates as this screen's content.
     */
    @Override
    protected int getBaseLayout() {
        return R.layout.list_comments_facebook;
    }

    /**
     * Views are looked up from the inflated header before displayResponse runs. That method is
     * called only from the loader callback, so every view field is set by the time it needs them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        //--------------- Google Analytics start--------------------------
        Tracker t = ((ApplicationContext) getApplication()).getTracker(
                ApplicationContext.TrackerName.APP_TRACKER);
        // Reports a screen view under the class tag once per creation.
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());
        //--------------- Google Analytics End--------------------------


        nCommentListView = (ListView) findViewById(R.id.comment_list);

        mImageLoader = ImageLoader.getInstance();

        // cacheOnDisc is needed for the WhatsApp share, which looks up the downloaded full picture
        // in the disk cache.
        mDisplayimageoptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        LayoutInflater inflater = mContext.getLayoutInflater();
        // The header's own views are found on the returned view, while the footer buttons below
        // live in the activity layout and are looked up on the activity.
        header = inflater.inflate(R.layout.activity_facebook_item_detail,
                (ViewGroup) mContext.findViewById(R.id.recent_article_detail_header_root));

        mCreated_time_tv = (TextView) header.findViewById(R.id.item_creation_date);
        mMessage_tv = (TextView) header.findViewById(R.id.item_content);
        full_picture = (ImageView) header.findViewById(R.id.facebook_post_image);
        image_overlay_video_icon = (ImageView) header.findViewById(R.id.image_overlay_video_icon);

        like_count = (TextView) header.findViewById(R.id.like_count);
        comment_count = (TextView) header.findViewById(R.id.comment_count);

        link_url = (TextView) header.findViewById(R.id.link_url);
        link_pic = (ImageView) header.findViewById(R.id.link_pic);
        facebook_link_wrapper = (LinearLayout) header.findViewById(R.id.facebook_link_wrapper);

        profile_name = (TextView) header.findViewById(R.id.profile_name);
        profile_pic = (ImageView) header.findViewById(R.id.profile_pic);

        commentOrderMenu = (ImageView) header.findViewById(R.id.comment_order_menu);

        footer_write_comment = (TextView) findViewById(R.id.facebook_write_comment);
        footer_Like_Button = (ImageView) findViewById(R.id.like_icon);
        footer_Liked_Button = (ImageView) findViewById(R.id.liked_icon);

        footer_share_Button = (ImageView) findViewById(R.id.share_icon);

        Intent intent = getIntent();
        // All five extras are passed unchanged to the database loader. displayResponse calls
        // equals on mCategory, so the launching Intent is expected to supply "category".
        mPostId = intent.getStringExtra("postId");
        mCategory = intent.getStringExtra("category");
        mScope = intent.getStringExtra("scope");
        mStateName = intent.getStringExtra("stateName");
        mConstituencyName = intent.getStringExtra("constituencyName");

        // Profile and token changes are written out through the inherited save helpers so that the
        // stored login state follows the SDK.
        facebookProfileTracker = new ProfileTracker() {
            @Override
            public void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                saveFacebookInfo(currentProfile);
            }
        };

        facebookAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                saveFacebookTokenInfo(oldAccessToken, currentAccessToken);
            }
        };

        // Only starts the asynchronous load; the screen fills in later, from the loader callback.
        loadAAPFacebookNewDetails();

    }

    /**
     * Presumably wired from the layout, given its View parameter. It opens a bottom sheet built
     * from share_menu, and the listener switches on the chosen menu item id.
     */
    public void onShareButtonClicked(View view) {
        new BottomSheet.Builder(FacebookDetailActivity.this)
                .title("Share this Post")
                .sheet(R.menu.share_menu)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        switch (i) {
                            case R.id.share_it_facebook:
                                // The image URL is built from mObjectId, which is null until
                                // displayResponse has run.
                                FacebookDetailActivity.this. shareItViaFacebook(link, message, "", URLBuilder.getFacebookFullImageURL(mObjectId), false);


                                break;

                            case R.id.share_it_google_plus:
                                shareItViaGooglePlus("AAP Facebook update: ", link, message);
                                break;

                            case R.id.share_it_whatsapp:
                                full_picture.getDrawable();
                                String messageStringForImage = getWhatsAppMessageSharingString("FACEBOOK", true, "", message, link);
                                String messageStringForNoImage = getWhatsAppMessageSharingString("FACEBOOK", false, "", message, link);

                                boolean hasPhoto = false;
                                File newsImageFile= null;

                                // After displayResponse, link and status posts have the picture
                                // set to GONE, so only photo and video posts share with an image.
                                if (full_picture != null && full_picture.getVisibility() != View.GONE) {
                                    hasPhoto = true;
                                    // Returns a file only when the picture has already been
                                    // written to the disk cache; otherwise it is null even though
                                    // hasPhoto is true.
                                    newsImageFile = DiskCacheUtils.findInCache(URLBuilder.getFacebookFullImageURL(mObjectId), mImageLoader.getDiscCache());
                                }

                                // Both message variants are passed so the helper can pick the one
                                // that matches whether an image file is available.
                                shareItViaWhatsapp( "FACEBOOK", messageStringForNoImage, hasPhoto, newsImageFile, false ,messageStringForImage);
                                break;

                            case R.id.share_it_twitter:
                                shareItViaTwitter(link, message);

                                break;

                            case R.id.share_it_sms:
                                shareItViaSMS(link, message);
                                break;

                            case R.id.share_it_email:
                                shareItViaEmail("AAP Facebook update: ", link, message);

                                break;

                        }
                    }
                }).show();
    }

    /**
     * Start and stop calls to the analytics library are paired with the activity's visible
     * lifetime.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Get an instance of the GoogleAnalytics object.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Stopping the trackers here means no SDK callback can reach this activity while it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (facebookProfileTracker != null)
            facebookProfileTracker.stopTracking();

        if (facebookAccessTokenTracker != null)
            facebookAccessTokenTracker.stopTracking();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (facebookProfileTracker != null)
            facebookProfileTracker.startTracking();

        if (facebookAccessTokenTracker != null)
            facebookAccessTokenTracker.startTracking();

    }

    /**
     * Reads the post from the local database on a background loader, filtered by the category,
     * scope, state, constituency and post id taken from the Intent.
     */
    private void loadAAPFacebookNewDetails() {
        // The dialog is dismissed in the callback whatever the result, so a failed load still
        // clears it.
        final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Loading...");
        FacebookPostDbLoaderTask loader = new FacebookPostDbLoaderTask(new OnFacebookNewsDownloadListener() {
            @Override
            public void onFacebookNewsLoadResponse(boolean result, String response, List<FacebookPost> newsList) {
                mDataObjectList = newsList;
                if (pdia.isShowing()) {
                    pdia.dismiss();
                }

                Log.i(TAG, "result : " + result + " response : " + response);

                if (result) {
                    // On a false result or an empty list, the header is never filled, no comments
                    // are requested and the spinner is all the user sees go away.
                    if ((mDataObjectList != null) && (mDataObjectList.size() > 0)) {
                        mFacebookPost = mDataObjectList.get(0);
                        displayResponse();
                    }
                }

            }
        }, mContext, mCategory, mScope, mStateName, mConstituencyName, mPostId);
        // The loader takes its inputs from the constructor, so the string passed here carries
        // nothing.
        loader.execute("");
    }

    /**
     * The whole body sits in one try, so an exception at any step skips every step after it. For
     * example, a null type throws at the first equals, before the header is added to the list or
     * any click listener is set.
     */
    public void displayResponse(){
        try {
            mCreated_time_tv.setText(DateHelper.getRelativeTime(mFacebookPost.getDate_time()));

            message = mFacebookPost.getMessage();
            link = mFacebookPost.getSource_url();
            mMessage_tv.setText(message);

            // A null or empty message hides the text view. Otherwise Linkify turns web URLs, email
            // addresses, phone numbers and map addresses in the text into tappable links.
            if (message != null && !(message.equals(""))) {
                mMessage_tv.setText(message);
                Linkify.addLinks(mMessage_tv, Linkify.ALL);
            } else {
                mMessage_tv.setVisibility(View.GONE);
            }

            mObjectId = mFacebookPost.getObjectId();
            type = mFacebookPost.getType();


            // Exactly one branch runs for the four known types. Any other type leaves every view
            // at its layout default and loads no image.
            if( type.equals("link")) {
                full_picture.setVisibility(View.GONE);
                image_overlay_video_icon.setVisibility(View.GONE);
                facebook_link_wrapper.setVisibility(View.VISIBLE);
                link_url.setText(mFacebookPost.getSource_url());
                // Link posts show the post thumbnail inside the link box instead of the full
                // picture.
                mImageLoader.displayImage(mFacebookPost.getThumbnail(), link_pic, mDisplayimageoptions);

            } else if (type.equals("status")) {
                full_picture.setVisibility(View.GONE);
                image_overlay_video_icon.setVisibility(View.GONE);
                facebook_link_wrapper.setVisibility(View.GONE);
                mImageLoader.displayImage(URLBuilder.getFacebookFullImageURL(mObjectId), full_picture, mDisplayimageoptions);
            } else if (type.equals("photo")) {
                full_picture.setVisibility(View.VISIBLE);
                image_overlay_video_icon.setVisibility(View.GONE);
                facebook_link_wrapper.setVisibility(View.GONE);
                mImageLoader.displayImage(URLBuilder.getFacebookFullImageURL(mObjectId), full_picture, mDisplayimageoptions);
            } else if (type.equals("video")) {
                full_picture.setVisibility(View.VISIBLE);
                image_overlay_video_icon.setVisibility(View.VISIBLE);
                facebook_link_wrapper.setVisibility(View.GONE);
                mImageLoader.displayImage(URLBuilder.getFacebookFullImageURL(mObjectId), full_picture, mDisplayimageoptions);
            }


            if (mCategory.equals("FACEBOOK_AAP")) {
                profile_name.setText("Aam Aadmi Party");
                mImageLoader.displayImage("drawable://" + R.drawable.avatar_aap, profile_pic);
            } else if (mCategory.equals("FACEBOOK_AK")) {
                profile_name.setText("Arvind Kejriwal");
                mImageLoader.displayImage("drawable://" + R.drawable.avatar_ak, profile_pic);
            } else if (mCategory.equals("FACEBOOK_ST")) {
                profile_name.setText(URLBuilder.getActiveStateFullName(mContext));
                mImageLoader.displayImage("drawable://" + R.drawable.avatar_aap, profile_pic);
            } else if (mCategory.equals("FACEBOOK_LOCAL")) {
                profile_name.setText("AAP " + SharedPrefHelper.getSelectedAssemblyConstituencyName(mContext));
                mImageLoader.displayImage("drawable://" + R.drawable.avatar_aap, profile_pic);
            }

            // On older platform versions, a header must be added before setAdapter is called. The
            // list adapter starts out wrapping the still-empty mCommentList.
            nCommentListView.addHeaderView(header, null, true);
            mFacebookCommentsAdapter = new FacebookCommentsAdapter(mContext, mCommentList);
            nCommentListView.setAdapter(mFacebookCommentsAdapter);

            // Without a network connection, no comments load and no scroll listener is installed,
            // so paging never starts.
            if (NetworkHelper.isInternetAvailable(mContext)) {
                new FacebookCommentsLoadTask().execute();
            }

            // Tapping the picture on a video post opens its source link in an external viewer; any
            // other post opens PhotoDetailedViewActivity with the full-image URL.
            full_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( type != null) {
                        if (type.equals("video")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                            Log.i("Video : " + link, "Video Playing....");
                        } else {
                            Intent photoIntent = new Intent(FacebookDetailActivity.this, PhotoDetailedViewActivity.class);
                            photoIntent.putExtra("url", mFacebookPost.getFullimage());
                            startActivity(photoIntent);
                        }
                    }

                }
            });

            // Only link posts react to a tap on the link box, opening the source URL.
            facebook_link_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( type != null) {
                        if (type.equals("link")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                            Log.i("link : " + link, "link opening....");
                        }
                    }
                }
            });

            // The order menu is anchored to the small menu icon in the header.
            commentOrderMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleOptionMenu(v);
                }
            });

     } catch (Exception e) {
               e.printStackTrace();
           }
    }

    /**
     * Returns 55% of the display width in pixels. For example, a 720 px wide screen gives
     * (int)(720 × 0.55) = 396.
     */
    private int getImageHeight(Activity ctx) {
        Display display = ctx.getWindowManager().getDefaultDisplay();
        return (int) ((display.getWidth()) * 0.55f);
    }

    /**
     * Both order choices set the mode, reset the page to 1 and rerun the first-page task, which
     * replaces the list and adapter instead of appending to them.
     */
    private void handleOptionMenu(final View view) {

        android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(mContext, view);
        popup.getMenuInflater().inflate(R.menu.facebook_comment_order_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();
                switch (id) {
                    case R.id.order_top_comment:
                        Toast.makeText(mContext,"order_top_comment",Toast.LENGTH_SHORT).show();
                        commentUpdateType = "toplevel";
                        commentsCurrentPageNo = 1;
                        if (NetworkHelper.isInternetAvailable(mContext)) {
                            new FacebookCommentsLoadTask().execute();
                        }

                        break;
                    case R.id.order_recent_activity:
                        Toast.makeText(mContext,"order_recent_activity",Toast.LENGTH_SHORT).show();
                        commentUpdateType = "stream";
                        commentsCurrentPageNo = 1;
                        if (NetworkHelper.isInternetAvailable(mContext)) {
                            new FacebookCommentsLoadTask().execute();
                        }
                        break;
                    default:
                        return onMenuItemClick(item);
                }
                return true;
            }

        });
        popup.show();
    }

    /**
     * Adds the login action to the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login_action_menu, menu);
        return true;
    }

    /**
     * The home arrow and any unrecognised item both finish the activity. The method always returns
     * true, so the event counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                break;

            case R.id.menu_login:

                Intent accountLoginIntent = new Intent(this, AccountsLoginActivity.class);
                // CLEAR_TOP reuses an AccountsLoginActivity already in the task and closes any
                // activities above it.
                accountLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(accountLoginIntent);

                break;

            default:
                finish();
                break;
        }
        return true;
    }

    /**
     * The already-liked icon only animates and shows a notice; it sends no request.
     */
    public void onFaceBookLikedClicked(View view) {
        playButtonAnimation(view);
        Toast.makeText(getApplicationContext(), "You have already liked this post", Toast.LENGTH_SHORT).show();

    }

    /**
     * Only shows a notice and sends no request.
     */
    public void onFaceBookLike(View view) {
        Toast.makeText(getApplicationContext(), "This functioanality is removed by Facebook", Toast.LENGTH_SHORT).show();

    }

    /**
     * When publish permission is missing, this starts the SDK login and returns without liking, so
     * the user has to tap again after granting. The login result comes back through
     * onActivityResult.
     */
    public void postFacebookLike(View view) {
        playButtonAnimation(view);
        if (isFacebookLikeSharePossible()) {
            if (!FacebookHelper.hasPublishPermission()) {
                LoginManager.getInstance().logInWithPublishPermissions(mContext, Constants.PUBLISH_PERMISSIONS);
            } else {
                FacebookHelper loader = new FacebookHelper(new OnFacebookLikedListener() {
                    @Override
                    public void OnSucecssfulFacebookLikedResponse(boolean response) {
                        if (response) {
                            Toast.makeText(mContext, "Like successful.", Toast.LENGTH_SHORT).show();
                            //   update database
                            DatabaseManager.getInstance().updateFacebookPostLikeStatus(mPostId, true, likeCount + 1);
                            footer_Like_Button.setVisibility(View.GONE);
                            footer_Liked_Button.setVisibility(View.VISIBLE);
                            like_count.setText((likeCount + 1) + " Likes");
                        } else {
                            footer_Like_Button.setVisibility(View.VISIBLE);
                            footer_Liked_Button.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Like not successful.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, mContext);
                loader.likeTheFacebookPost(mPostId);
            }
        }
    }

    /**
     * Runs on the background thread of FacebookCommentsLoadTask. It downloads and parses one
     * comment page, logs any exception and returns null when the download or parse fails.
     */
    public FacebookCommentsDTO getFacebookPostComments() {
        String urlString = URLBuilder.getFacebookLatestCommentURL(mContext, mPostId, facebookPostTotalCount, commentsCurrentPageNo, commentUpdateType);
        Log.e(TAG, "Comment URL : " + urlString);
        InputStream inputStream_FacebookNews = null;
        FacebookParser parser = new FacebookParser();
        FacebookCommentsDTO facebookCommentDataObject = null;
        try {
            inputStream_FacebookNews = NetworkHelper.downloadFilesXMLs(urlString);
            facebookCommentDataObject = parser.getFacebookPostComments(inputStream_FacebookNews, commentUpdateType);
            // Only a successful first page advances the counter and records the total, so later
            // pages start from page 2 with a known count.
            if ((facebookCommentDataObject != null) && (commentsCurrentPageNo == 1)) {
                commentsCurrentPageNo++;
                // A missing or non-numeric total throws here after the page number has already
                // moved to 2. The parsed object is still returned, and facebookPostTotalCount
                // keeps its old value.
                facebookPostTotalCount = new Integer(facebookCommentDataObject.getTotal_comment_count());
            }

        } catch (Exception e1) {
            Log.e(TAG, "problem occured : " + e1.getMessage());
        }
        return facebookCommentDataObject;

    }

    /**
     * Opens a dialog for writing a comment. A blank or whitespace-only entry is rejected with a
     * notice and the dialog stays open.
     */
    public void onFaceBookComment(View view) {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_post_comment_facebook_with_image);

        final EditText edit_post_comment = (EditText) dialog
                .findViewById(R.id.edit_post_comment);
        ImageView btn_submit_comment = (ImageView) dialog
                .findViewById(R.id.btn_submit_comment);

        btn_submit_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonAnimation(v);
                String commentsText = edit_post_comment.getText().toString().trim();
                if (commentsText.length() == 0) {
                    Toast.makeText(mContext, "Missing comments.", Toast.LENGTH_SHORT).show();
                } else {
                    // Follows the same permission route as liking: without publish permission it
                    // starts the login and does not post.
                    if (isFacebookLikeSharePossible()) {
                        if (!FacebookHelper.hasPublishPermission()) {
                            LoginManager.getInstance().logInWithPublishPermissions(mContext, Constants.PUBLISH_PERMISSIONS);
                        } else {
                            final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Posting Comment...");
                            FacebookHelper loader = new FacebookHelper(new OnFacebooCommentListener() {
                                @Override
                                public void OnSucecssfulFacebookCommentResponse(boolean response) {
                                    if (pdia.isShowing()) {
                                        pdia.dismiss();
                                    }
                                    if (response) {
                                        Toast.makeText(mContext, "Comment posted successfully.", Toast.LENGTH_SHORT).show();
                                        // The dialog closes only on success; after a failure it
                                        // stays open with the text still in it, so the user can
                                        // try again.
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(mContext, "Posting of Comment was not successful.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, mContext);
                            // The comment is sent with a fixed image URL as its third argument.
                            loader.commentTheFacebookPost(mPostId, commentsText, "https://fbcdn-sphotos-a-a.akamaihd.net/hphotos-ak-xta1/t31.0-8/11265078_708200345958986_4240898918274156943_o.jpg");
                        }
                    }
                }

            }
        });
        dialog.show();

    }

    /**
     * Adds nothing beyond the base behaviour; the trackers are already stopped in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to the SDK's callback manager is what completes the publish-permission login
        // started by the like and comment actions.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches a later comment page from the URL passed as its first parameter and appends the
     * results to the list the current adapter already holds.
     */
    private class LoadMoreFacebookCommentsTask extends AsyncTask<String, String, FacebookCommentsDTO> {
        ProgressDialog pdia;
        FacebookCommentsDTO comments = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = ProgressDialog.show(mContext, "", "Loading Comments. Please wait..");
            // Set on the UI thread inside execute(), so the next onScroll callback already sees
            // true and cannot start a second load for the same position.
            loadingInProgress = true;
        }

        @Override
        protected FacebookCommentsDTO doInBackground(String... param) {
            try {

                // Skips the network work when the activity is closing. In that case comments stays
                // null and the page number does not move.
                if (mContext != null && !mContext.isFinishing()) {
                    InputStream inputStream_FacebookNews = null;
                    FacebookParser parser = new FacebookParser();
                    inputStream_FacebookNews = NetworkHelper.downloadFilesXMLs(param[0]);
                    comments = parser.getFacebookPostComments(inputStream_FacebookNews, commentUpdateType);
                    // Advances after any parse that does not throw, including one that returns
                    // null.
                    commentsCurrentPageNo++;
                }
            } catch (Exception e) {
                error_msg = e.getMessage();
                comments = null;
            }
            return comments;
        }

        @Override
        protected void onPostExecute(FacebookCommentsDTO result) {
            // Cleared before the finishing check, so scrolling can always start another load even
            // if this one failed.
            loadingInProgress = false;
            if (mContext != null && !mContext.isFinishing()) {
                if (pdia.isShowing()) {
                    pdia.dismiss();
                }

                // A null result leaves the list unchanged, so scrolling to the end again retries
                // the same page.
                if (result != null) {
                    try {
                        likeCount = mFacebookPost.getLikes_count();
                        like_count.setText(likeCount + " Likes");

                        if (mFacebookPost.isLiked()) {
                            footer_Like_Button.setVisibility(View.GONE);
                            footer_Liked_Button.setVisibility(View.VISIBLE);
                        }

                        if (result.getTotal_comment_count() != null)
                            comment_count.setText(result.getTotal_comment_count() + " Comments");

                        // Stored from the response, but the scroll listener rebuilds this URL from
                        // the page counter before each load.
                        loadCommentNextURL = result.getNext_url();
                        // The adapter wraps this same list object, so appending to it and
                        // notifying the adapter is enough to show the new rows.
                        mCommentList.addAll(result.getComment_list());
                        mFacebookCommentsAdapter.notifyDataSetChanged();

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /*
            Handle the scrolling for loading more comments started
     */
    private boolean loadingInProgress = false;

    /**
     * Loads the first comment page, replaces the comment list and adapter with the result, and
     * then turns on paging by scroll. It runs after displayResponse and again on each order
     * change.
     */
    private class FacebookCommentsLoadTask extends AsyncTask<String, String, FacebookCommentsDTO> {
        ProgressDialog pdia;
        FacebookCommentsDTO comments = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = ProgressDialog.show(mContext, "", "Loading Comments. Please wait..");
        }

        @Override
        protected FacebookCommentsDTO doInBackground(String... param) {
            try {
                if (mContext != null && !mContext.isFinishing()) {
                    // Delegates to getFacebookPostComments, which also sets the page counter and
                    // total that later pages rely on.
                    comments = getFacebookPostComments();
                }
            } catch (Exception e) {
                error_msg = e.getMessage();
                comments = null;
            }

            return comments;
        }

        @Override
        protected void onPostExecute(FacebookCommentsDTO result) {
            if (mContext != null && !mContext.isFinishing()) {
                if (pdia.isShowing()) {
                    pdia.dismiss();
                }

                if (result != null) {
                    try {

                        // The like count and liked state come from the stored post, not from the
                        // comment response.
                        likeCount = mFacebookPost.getLikes_count();
                        if (mFacebookPost.isLiked()) {
                            footer_Like_Button.setVisibility(View.GONE);
                            footer_Liked_Button.setVisibility(View.VISIBLE);
                        }
                        like_count.setText(likeCount + " Likes");

                        if (result.getTotal_comment_count() != null)
                            comment_count.setText(result.getTotal_comment_count() + " Comments");

                        // mCommentList now points at the parsed list, so a new adapter is needed;
                        // the one created in displayResponse still wraps the old list.
                        mCommentList = result.getComment_list();
                        mFacebookCommentsAdapter = new FacebookCommentsAdapter(mContext, mCommentList);
                        nCommentListView.setAdapter(mFacebookCommentsAdapter);

                        /*
                            Handle the scrolling for loading more comments started
                         */

                        nCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // totalItemCount includes the header row. With a header and 25
                                // comments there are 26 items: a first visible position of 20 and
                                // 5 visible rows give lastInScreen = 25 = 26 − 1, which fires the
                                // load.
                                int lastInScreen = firstVisibleItem + visibleItemCount;
                                // Paging only happens when the list holds at least 25 comments,
                                // and never while a load is running.
                                if ((lastInScreen == totalItemCount - 1) && (!loadingInProgress) && (mCommentList.size() >= 25)) {
                                    // Rebuilt from the current page, total and order, so each
                                    // trigger asks for the page after the last one loaded.
                                    loadCommentNextURL = URLBuilder.getFacebookLatestCommentURL(mContext, mPostId, facebookPostTotalCount, commentsCurrentPageNo, commentUpdateType);
                                    new LoadMoreFacebookCommentsTask().execute(loadCommentNextURL);
                                }
                            }
                        });

                        /*
                            Handle the scrolling for loading more comments finished
                         */

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
