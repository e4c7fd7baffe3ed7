/*
 * Shows one video's details and its comments, and lets a signed-in user like or comment on it.
 * onCreate reads the intent extras, builds a list header view and starts loadYoutubeVideoDetails,
 * whose callback passes the first loaded video to displayResponse. displayResponse fills the
 * header, attaches an empty comment list, starts the stats download and then loads comments and
 * the user's rating, first refreshing the Google token when a logged-in user's saved token is over
 * 50 minutes old. Comment paging is driven by a scroll listener that shares commentsNextPageToken
 * and loadingInProgress with the page loaders. Login state and token timestamps are read from the
 * "account_login_pref" preferences.
 */
package com.k3s.aap.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.k3s.aap.R;
import com.k3s.aap.datamodels.YoutubeComment;
import com.k3s.aap.datamodels.YoutubeVideoInfo;
import com.k3s.aap.dto.YoutubeCommentsDTO;
import com.k3s.aap.interfaces.OnYoutubeCommentListener;
import com.k3s.aap.interfaces.OnYoutubeRetriveCommentListener;
import com.k3s.aap.interfaces.OnYoutubeRetriveVideoRatingListener;
import com.k3s.aap.interfaces.OnYoutubeVideoLikeListener;
import com.k3s.aap.interfaces.OnYoutubeVideosDownloadListener;
import com.k3s.aap.loaders.YoutubeCommandProcessor;
import com.k3s.aap.loaders.YoutubeVideoDbLoaderTask;
import com.k3s.aap.misc.AlertDialogManager;
import com.k3s.aap.misc.DateHelper;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.network.NetworkRequestQueue;
import com.k3s.aap.parser.YoutubeParser;
import com.k3s.aap.ui.adapters.YoutubeCommentsAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoDetailsActivity extends BaseActivity {
	
	public static final String TAG = VideoDetailsActivity.class.getSimpleName();
	
	/**
	 * OAuth2 scope string in the "oauth2:" form that GoogleAuthUtil expects, used only when
	 * RefreshYoutubeTokenSilently fetches a token.
	 */
	private static final String YOUTUBE_API_SCOPE_BACKGROUND = "oauth2:https://www.googleapis.com/auth/youtube.force-ssl";
	String source = "";
	Activity mContext;
	final Activity activity = this;
	TextView newsTitleView = null;
	TextView articleStarteDate = null;
	TextView newsDescView = null;
	ImageView newsImageView = null;
	ImageLoader mImageLoader;
	String error_msg = "";
	String mSourceURL;
	String mTitle;
	String fullImage;
	String description;
	/**
	 * Replaced by the loader's result, which may be null; only its first element is ever
	 * displayed.
	 */
	List<YoutubeVideoInfo> mDataObjectList = new ArrayList<YoutubeVideoInfo>();
	
	String mCategory = "";
	String mScope = "";
	/**
	 * Inflated in onCreate, but only added to mCommentListView in displayResponse, so the details
	 * scroll together with the comments.
	 */
	View header = null;
	List<YoutubeComment> mCommentList = new ArrayList<YoutubeComment>();
	ListView mCommentListView;
	/**
	 * True while a next page of comments is being fetched, so the repeated onScroll callbacks
	 * start only one request at a time.
	 */
	private boolean loadingInProgress = false;
	/**
	 * Token from the latest comment response; an empty value stops the scroll listener from
	 * requesting more pages.
	 */
	String commentsNextPageToken;
YoutubeCommentsAdapter mYoutubeCommentsAdapter;
	
	TextView profile_name, item_description, comment_count, like_count, viewed_count, video_duration;
	ImageView profile_pic, footer_Like_Button, footer_Liked_Button;
	/**
	 * Parsed from the stats response and used to show count + 1 after a successful like or
	 * comment; they stay 0 if stats never arrive or fail to parse.
	 */
	int videoLikedCount, videoCommentCount;
	SharedPreferences mSharedPreferences;
	boolean shareOnGooglePlus = false;
	String mVideoId;
	@Override
	protected int getBaseLayout() {
		return R.layout.activity_video_comments_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCommentListView = (ListView)findViewById(R.id.comment_list);
		
		// Obtain the shared Tracker instance.
    	ApplicationContext application = (ApplicationContext) getApplication();
		Tracker t = application.getTracker(ApplicationContext.TrackerName.APP_TRACKER);
		t.setScreenName(TAG);
		t.send(new HitBuilders.AppViewBuilder().build());
		
		mContext = this;
		mImageLoader = ImageLoader.getInstance();
		
		// Same preferences file the token refresh writes to and isYoutubeLikeSharePossible reads
		// from.
		mSharedPreferences = getSharedPreferences("account_login_pref", MODE_PRIVATE);
		
		Intent i = getIntent();
		// These extras are passed to the loader and URL builders; any missing extra is null.
		mCategory = i.getStringExtra("category");
		mScope = i.getStringExtra("scope");
		mVideoId = i.getStringExtra("videoId");
		
		LayoutInflater inflater = mContext.getLayoutInflater();
		// The detail views below are looked up inside this header view, while the two like icons
		// are taken from the activity's own layout.
		header = inflater.inflate(R.layout.activity_video_item_detail,(ViewGroup) mContext.findViewById(R.id.recent_article_video_detail_header_root));
		
		articleStarteDate = (TextView) header.findViewById(R.id.item_creation_date);
		newsTitleView = (TextView) header.findViewById(R.id.item_content);
		newsImageView = (ImageView) header.findViewById(R.id.item_image);
		profile_name = (TextView) header.findViewById(R.id.profile_name);
		profile_pic = (ImageView) header.findViewById(R.id.profile_pic);
		item_description = (TextView) header.findViewById(R.id.item_description);
		
		footer_Like_Button = (ImageView)findViewById(R.id.like_icon);
		footer_Liked_Button = (ImageView)findViewById(R.id.liked_icon);
		
		video_duration = (TextView) header.findViewById(R.id.video_duration);
		like_count = (TextView) header.findViewById(R.id.like_count);
		comment_count = (TextView) header.findViewById(R.id.comment_count);
		viewed_count = (TextView) header.findViewById(R.id.viewed_count);
		
		// Everything else (comments, stats, rating) is started from this load's callback, through
		// displayResponse.
		loadYoutubeVideoDetails();
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // Report the activity start to Analytics
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    // Stop the analytics tracking
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private void loadYoutubeVideoDetails() {
		// Dismissed in the loader callback whatever the result.
		final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Loading...");
		YoutubeVideoDbLoaderTask loader = new YoutubeVideoDbLoaderTask(
				new OnYoutubeVideosDownloadListener() {

					@Override
					public void onYoutubeVideosLoadResponse(boolean result,
							String response, List<YoutubeVideoInfo> news) {

						mDataObjectList = news;
						if(pdia.isShowing()) pdia.dismiss();
						Log.i(TAG, "result : " + result + " response : "
								+ response);
						// On failure or an empty result the dialog just closes and displayResponse
						// never runs, so no comments, stats or rating are requested either.
						if (true == result) {
							if (mDataObjectList != null
									&& mDataObjectList.size() > 0) {
								YoutubeVideoInfo videoDetail = mDataObjectList.get(0);
								displayResponse(videoDetail);
							}

						}
					}

				}, mContext, mCategory, mScope, mVideoId);
		// The empty string is only an AsyncTask argument; the loader's inputs come from its
		// constructor.
		loader.execute("");
	}

	/**
	 * Called once per successful load; it attaches the header and adapter, then chooses which
	 * network requests to start.
	 */
	public void displayResponse(YoutubeVideoInfo videoDetail) {
		long created_time = videoDetail.getDate_time();
		mSourceURL = videoDetail.getSource_url();
		mTitle = videoDetail.getTitle();
		fullImage = videoDetail.getFullimage();
		description = videoDetail.getDescription();
		
		articleStarteDate.setText(DateHelper.getRelativeTime(created_time));
		if (mTitle != null) {
			newsTitleView.setText(mTitle);
		}
		
		// The description view is made visible only here, when there is non-empty text.
		if (description != null && (!description.equals(""))) {
			item_description.setVisibility(View.VISIBLE);
			item_description.setText(description);
		}
		if (fullImage != null && (!fullImage.equals(""))) {
			// Scales the image to the screen width, e.g. a 720 px wide display gives a 396 px tall
			// image.
			int height = getImageHeight(mContext);
			newsImageView.getLayoutParams().height = height;
			mImageLoader.displayImage(fullImage, newsImageView);
		}
		
		newsImageView.setOnClickListener(new View.OnClickListener() {
			@Override
	        public void onClick(View v) {
				// mSourceURL is read when the image is tapped, so it reflects the latest displayed
				// video.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mSourceURL)));
				Log.i("Video : " + mSourceURL, "Video Playing....");
			}
		});
		
		// Publisher name and avatar are fixed values, not taken from the video data.
		profile_name.setText("Aam Aadmi Party");
		mImageLoader.displayImage("drawable://" + R.drawable.avatar_aap, profile_pic);
		
		// The header is added before setAdapter, the order older ListView releases require; the
		// adapter starts on the still-empty mCommentList so the header shows while comments load.
		mCommentListView.addHeaderView(header, null, true);
		mYoutubeCommentsAdapter = new YoutubeCommentsAdapter(mContext, mCommentList);
		mCommentListView.setAdapter(mYoutubeCommentsAdapter);
		
		// Without a connection only the locally loaded header is shown.
		if(NetworkHelper.isInternetAvailable(mContext)){
			new YoutubeVideoStatsDetailTask().execute(mVideoId);
			// Example: logged in with a token saved 55 minutes ago (3300 s > 3000 s) refreshes
			// first, and the task's onPostExecute then loads comments and rating; a user who is
			// not logged in gets comments only, with no rating lookup.
			if(mSharedPreferences.getBoolean("google_account_logged_in", false) && (!isYoutubeUserTokenValid())){
				new RefreshYoutubeTokenSilently().execute("");
			}else{
				loadYoutubeVideoCommentsList();
				if(mSharedPreferences.getBoolean("google_account_logged_in", false)){
					loadYoutubeVideoRating();
				}
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login_action_menu, menu);
		return true;
	}
	
	//Dynamic image height for width
	private int getImageHeight(Activity ctx){
		
		Display display = ctx.getWindowManager().getDefaultDisplay();
		
		// 55 % of the display width, truncated to whole pixels.
		return (int) (display.getWidth() * 0.55f);
	}
	
	public void onShareButtonClicked(View view){
		// which is the id of the tapped menu item from share_menu; every branch shares mSourceURL
		// and mTitle, and WhatsApp first builds its message text.
		new BottomSheet.Builder(this).title("Share this Video").sheet(R.menu.share_menu).listener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String messageToShare = "";
				switch (which) {
					case R.id.share_it_email:
						shareItViaEmail("AAP Video update: ", mSourceURL, mTitle);
						break;
						
					case R.id.share_it_sms:
						shareItViaSMS(mSourceURL, mTitle);
						break;
						
					case R.id.share_it_facebook:
						shareItViaFacebook(mSourceURL, description, mTitle, fullImage,
								false);
						break;
						
					case R.id.share_it_twitter:
						shareItViaTwitter(mSourceURL, mTitle);
						break;
						
					case R.id.share_it_whatsapp:
						messageToShare = getWhatsAppMessageSharingString("VIDEOS",
								false, mTitle, "", mSourceURL);
						shareItViaWhatsapp("VIDEOS", messageToShare, false, null, false, "");
						break;
						
					case R.id.share_it_google_plus:
						shareItViaGooglePlus("AAP Video update: ", mSourceURL, mTitle);
						break;
				}
			}
		}).show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home and any unknown item close the screen; the login item opens AccountsLoginActivity
		// with CLEAR_TOP so an existing instance is reused.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_login:
			Intent accountLoginIntent = new Intent(this,
					AccountsLoginActivity.class);
			accountLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(accountLoginIntent);
			break;
		default:
			finish();
		}
		return true;
	}

	private void loadYoutubeVideoCommentsList() {
		final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Loading Comments. Please wait..");
		YoutubeCommandProcessor loader = new YoutubeCommandProcessor(
				new OnYoutubeRetriveCommentListener() {

					@Override
					public void OnSucecssfulYoutubeCommentResponse(boolean result,
							String response, YoutubeCommentsDTO commentDTO) {
						if(pdia.isShowing()) pdia.dismiss();
						Log.i(TAG, "result : " + result + " response : "
								+ response);
						// On failure the empty adapter from displayResponse stays in place and no
						// scroll listener is set, so paging never starts.
						if (true == result && commentDTO != null) {
							try{
								// Set adapter
								mCommentList = commentDTO.getCommentsList();
								commentsNextPageToken = commentDTO.getNextPageToken();
								mYoutubeCommentsAdapter = new YoutubeCommentsAdapter(mContext, mCommentList);
								mCommentListView.setAdapter(mYoutubeCommentsAdapter);
								// Installed only after the first page arrives, because it needs
								// commentsNextPageToken.
								mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener(){

									@Override
									public void onScrollStateChanged(
											AbsListView view, int scrollState) {}

									@Override
									
									public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
										
										// totalItemCount includes the header; e.g. header plus 15
										// comments is 16 items, and with items 10 to 14 visible
										// lastInScreen is 15, equal to 16 - 1, so the next page
										// loads when one item remains below the screen.
										final int lastInScreen = firstVisibleItem + visibleItemCount;
										if((lastInScreen == totalItemCount - 1)&& (!loadingInProgress) && (!commentsNextPageToken.equals(""))){
											String loadCommentNextURL = URLBuilder.getYoutubeOldCommentURL(mVideoId, commentsNextPageToken);
											loadMOreYoutubeVideoCommentsList(loadCommentNextURL);
										}
									}
									
								});
								
							}catch(Exception e){
								Log.e(TAG, "problem occured : " + e.getMessage());
							}
						}

					}

				}, mContext, URLBuilder.getYoutubeLatestCommentURL(mVideoId), NetworkRequestQueue.getInstance(getApplicationContext()).getRequestQueue());
		loader.fetchYoutubeVideoComment();
		
	}
	
	private void loadMOreYoutubeVideoCommentsList(String loadCommentNextURL) {
		final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Loading Comments. Please wait..");
		// Set before the request so scroll events arriving meanwhile do not start a second one.
		loadingInProgress = true;
		YoutubeCommandProcessor loader = new YoutubeCommandProcessor(
				new OnYoutubeRetriveCommentListener() {

					@Override
					public void OnSucecssfulYoutubeCommentResponse(boolean result,
							String response, YoutubeCommentsDTO commentDTO) {
						if(pdia.isShowing()) pdia.dismiss();
						// Cleared whatever the result, so a failed page is retried on a later
						// scroll.
						loadingInProgress = false;
						Log.i(TAG, "result : " + result + " response : "
								+ response);
						if (true == result && commentDTO != null) {
							try{
								// Append the next page of comments
								commentsNextPageToken = commentDTO.getNextPageToken();
								// Appends to the same list the adapter holds, so
								// notifyDataSetChanged is enough to show the new rows.
								mCommentList.addAll(commentDTO.getCommentsList());
								mYoutubeCommentsAdapter.notifyDataSetChanged();
								
							}catch(Exception e){
								Log.e(TAG, "problem occured : " + e.getMessage());
							}
						}
					}
				}, mContext, loadCommentNextURL, NetworkRequestQueue.getInstance(getApplicationContext()).getRequestQueue());
		loader.fetchYoutubeVideoComment();
	}
	
	/**
	 * Fetches a fresh token in the background and stores it with the current time; onPostExecute
	 * loads comments and rating whether or not the fetch succeeded.
	 */
	public class RefreshYoutubeTokenSilently extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			try{
				// Falls back to an empty email when none was stored.
				String email = mSharedPreferences.getString("google_account_email", "");
				String token = GoogleAuthUtil.getTokenWithNotification(mContext,
						email, YOUTUBE_API_SCOPE_BACKGROUND, null);
				Log.i(TAG, "Auto refreshed Token");
				if(token!=null && (!token.equals(""))){
					SharedPreferences.Editor e = mSharedPreferences.edit();
				    e.putString("google_account_logged_in_token", token);
				    // This timestamp is what isYoutubeUserTokenValid measures the 50-minute window
				    // from.
				    e.putLong("google_account_last_logged_in_millis", System.currentTimeMillis());
					// commit writes synchronously, which is acceptable here because this runs off
					// the main thread.
					e.commit();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Load comments and rating once the token has been refreshed
			VideoDetailsActivity.this.onYoutubeTokenRefreshed(null);
		}
	}
	
	/**
	 * Returns true only when a connection exists and the login flag is set; otherwise it shows a
	 * toast or the login helper dialog and returns false.
	 */
	private boolean isYoutubeLikeSharePossible(){
		boolean isPossible = false;
		boolean isNetAvailable = NetworkHelper.isInternetAvailable(this);
		if(!isNetAvailable){
			Toast.makeText(getApplicationContext(), getString(R.string.INTERNET_CONNECTION_PROBLEM), Toast.LENGTH_SHORT).show();
		}else{
			SharedPreferences preferences = getSharedPreferences(
					"account_login_pref", MODE_PRIVATE);
			boolean userLoggedIn = preferences.getBoolean("google_account_logged_in", false);
			if(!userLoggedIn){
				//Start Youtube Login
				AlertDialogManager.displayYoutubeLoginHelperDialog(mContext, "Login needed.", "You must login to use this feature.\n\nClick OK to \"login with Google\" and to provide permission now.");
			}else{
				isPossible = true;
			}
		}
		
		return isPossible;
	}
	
	/**
	 * The liked icon sends no request; it only reminds the user.
	 */
	public void onVideoLikedClicked(View view){
		playButtonAnimation(view);
		Toast.makeText(getApplicationContext(), "You have already liked this post", Toast.LENGTH_SHORT).show();
	}
	
	public void onVideoLikeClicked(View view){
		playButtonAnimation(view);
		// Nothing is posted if the connection or login check fails; that check already told the
		// user why.
		if(isYoutubeLikeSharePossible()){
			final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Posting video rating...");
			YoutubeCommandProcessor processor = new YoutubeCommandProcessor(new OnYoutubeVideoLikeListener() {
				
				@Override
				public void OnSucecssfulYoutubeLikeResponse(boolean isSuccessful,
						String message) {
					if(pdia.isShowing()) pdia.dismiss();
					if(isSuccessful){
						Toast.makeText(mContext, "Like successful.", Toast.LENGTH_SHORT).show();
						
						//Change like and liked image button
						footer_Like_Button.setVisibility(View.GONE);
						footer_Liked_Button.setVisibility(View.VISIBLE);
						
						//Set like count
						like_count.setText((videoLikedCount + 1) + " Likes");
					}else{
						// On failure the unliked icon is restored so the user can try again.
						footer_Like_Button.setVisibility(View.VISIBLE);
						footer_Liked_Button.setVisibility(View.GONE);
						Toast.makeText(mContext, "Like not successful.", Toast.LENGTH_SHORT).show();
					}
				}
			}, mContext, URLBuilder.getYoutubeURLToSubmitVideoRating(mVideoId), NetworkRequestQueue.getInstance(getApplicationContext()).getRequestQueue());

			processor.processYoutubeVideoRating();
		}
	}
	
	public void onVideoComment(View view){
		// Dialog for writing a comment; the text check comes before the login check so empty input
		// never triggers the login prompt.
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_post_comment_facebook_with_image);
		final EditText edit_post_comment = (EditText)dialog.findViewById(R.id.edit_post_comment);
		ImageView btn_submit_comment = (ImageView)dialog.findViewById(R.id.btn_submit_comment);
		btn_submit_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playButtonAnimation(view);
				// Trimmed, so input of only spaces has length 0 and is rejected.
				String commentsText = edit_post_comment.getText().toString().trim();
				if(commentsText.length() == 0){
					Toast.makeText(mContext, "Missing comments.", Toast.LENGTH_SHORT).show();
					return;
				}
				if(isYoutubeLikeSharePossible()){
					final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Posting Comment...");
					YoutubeCommandProcessor processor = new YoutubeCommandProcessor(new OnYoutubeCommentListener() {
						
						@Override
						public void OnSucecssfulYoutubeCommentResponse(boolean isSuccessful,
								String message) {
							if(pdia.isShowing()) pdia.dismiss();
							if(isSuccessful){
								Toast.makeText(mContext, "Comment submitted successfully and would appear on Youtube shortly.", Toast.LENGTH_LONG).show();
								
								//Set comment count
								comment_count.setText((videoCommentCount + 1) + " Comments");
								// The dialog closes only on success, so the typed text stays for a
								// retry after a failure.
								dialog.dismiss();
							}else{
								Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
							}
						}
					}, mContext, URLBuilder.getYoutubeNewCommentSubmitURL(shareOnGooglePlus), NetworkRequestQueue.getInstance(getApplicationContext()).getRequestQueue());

					// Sends the video id, category and text to the URL chosen by
					// shareOnGooglePlus.
					processor.processYoutubeVideoComment(mVideoId, mCategory, commentsText);
				}
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Treats the saved token as valid for 50 minutes (3000 s) from its timestamp; e.g. 49 minutes
	 * (2940 s) is valid, while a missing timestamp defaults to 0 and gives a huge age, so it
	 * counts as expired.
	 */
	private boolean isYoutubeUserTokenValid(){
	
		//User token is valid to remain logged in if not expired...
		
		long lastTime = mSharedPreferences.getLong("google_account_last_logged_in_millis", 0);
		long currentTime = System.currentTimeMillis();
		long timeDiffInSecond = (currentTime - lastTime)/1000;
		
		return (timeDiffInSecond <= (50*60));
	}
	
	/**
	 * Downloads and parses the video's statistics into a map with keys such as duration,
	 * likeCount, commentCount and viewCount; any exception yields null and leaves the header
	 * unchanged.
	 */
	private class YoutubeVideoStatsDetailTask extends AsyncTask<String, String, HashMap<String, String>>{

		@Override
		protected HashMap<String, String> doInBackground(String... param) {
			HashMap<String, String> map = null;
			
			try{
				// Skips the download if the activity is already closing.
				if (mContext!=null && !mContext.isFinishing()) {
					String url = URLBuilder.getYoutubeVideoStatsAndDetails(param[0]);
					InputStream inputStream = NetworkHelper.downloadFilesXMLs(url); 
					map = YoutubeParser.getvideoStatsAndDetails(inputStream);
				
				}
			} catch (Exception e) {
	
			}
			return map;
		}
		
	
		@Override
		protected void onPostExecute(java.util.HashMap<String,String> result) { 

			if  (mContext!=null) {
				// Checked again here because the activity may have closed while the download ran.
				boolean finishing = mContext.isFinishing();
		
				try {
					if (!finishing && result!=null) {
						if(result.containsKey("duration")){
							video_duration.setText(result.get("duration"));
						}
						if(result.containsKey("likeCount")){
							try{
								// A non-numeric value keeps the previous count, but the raw text
								// is still displayed below.
								videoLikedCount = Integer.valueOf(result.get("likeCount"));
							}catch(NumberFormatException e){
								e.printStackTrace();
							}
							like_count.setText(result.get("likeCount") + " Likes");
						}
						
						if(result.containsKey("commentCount")){
							try{
								videoCommentCount = Integer.valueOf(result.get("commentCount"));
							}catch(NumberFormatException e){
								e.printStackTrace();
							}
							comment_count.setText(result.get("commentCount") + " Comments");
						}
						
						if(result.containsKey("viewCount")){
							viewed_count.setText(result.get("viewCount") + " Views");
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}	
	
	/**
	 * Loads comments and rating after a token refresh, unless the activity is finishing; the DTO
	 * argument is not used.
	 */
	protected void onYoutubeTokenRefreshed(YoutubeCommentsDTO commentDTO) {

		if (mContext == null || mContext.isFinishing()) {
			return;
		}
		loadYoutubeVideoCommentsList();
		loadYoutubeVideoRating();
	}
	
	/**
	 * Only a successful "liked" answer switches to the liked icon; any other answer leaves the
	 * icons as they are, and no progress dialog is shown.
	 */
	private void loadYoutubeVideoRating() {
		YoutubeCommandProcessor loader = new YoutubeCommandProcessor(
				new OnYoutubeRetriveVideoRatingListener() {

					@Override
					public void OnSucecssfulYoutubeRetriveVideoRatingResponse(
							boolean result, String response, boolean isLiked) {
						
						Log.i(TAG, "result : " + result + " response : "
								+ response);
						if (true == result && isLiked) {
							try{
								footer_Like_Button.setVisibility(View.GONE);
								footer_Liked_Button.setVisibility(View.VISIBLE);
								
							}catch(Exception e){
								Log.e(TAG, "problem occured : " + e.getMessage());
							}
						}

					}

				}, mContext, URLBuilder.getYoutubeURLToFetchVideoRating(mVideoId), NetworkRequestQueue.getInstance(getApplicationContext()).getRequestQueue());
		loader.retrieveYoutubeVideoRating();
	}
	
}
