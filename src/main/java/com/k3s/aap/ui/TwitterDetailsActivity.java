/*
 * Shows one stored tweet in full and lets the user share it, retweet it, favourite it or reply to
 * it. onCreate reads the tweet's keys from the Intent and binds the views, then starts a database
 * loader task. The loader's callback keeps the first returned post and calls displayResponse,
 * which fills the views and sets the fields that the share and reply handlers read later
 * (sourceURL, twitt_text, tw_media_url, screenName4Reply). The handlers that take a View first
 * pass isTweeterReplyPossible. They then run TwitterUpdateTask, which calls the Twitter API off
 * the UI thread and, when it finishes, records the new state through DatabaseManager and swaps the
 * matching footer icon pair.
 */
package com.k3s.aap.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.datamodels.TwitterPost;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnTwitterDownloadListener;
import com.k3s.aap.loaders.TwitterPostDbLoaderTask;
import com.k3s.aap.misc.AlertDialogManager;
import com.k3s.aap.misc.DateHelper;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.TwitterHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterDetailsActivity extends BaseActivity {
	
	private static final String TAG = "TwitterDetailsActivity";

    TextView twitterTitleView = null;
    TextView twitterDescView = null;
    TextView twitter_retweeted_by = null;
    
	ImageView twitterImageView = null;
	ImageView retweet_imageView = null;
	ImageView mItemImageView;
	EditText edit_post_comment;
	TextView textCountPending;
	
	TextView articleStarteDate = null;
    /**
     * Replaced by the loader's result list, so it can become null after loading.
     */
    List<TwitterPost> mDataObjectList = new ArrayList<TwitterPost>();
 
	String mCategory = "";
	String mScope = ""; 
	String mStateName = "";
	String mConstituencyName = "";
	/**
	 * Tweet id from the Intent. It is the key for DatabaseManager updates, and it is parsed with
	 * Long.parseLong for every Twitter API call.
	 */
	String mTwittId = "";
	
	/**
	 * tw_media_url and sourceURL stay null until displayResponse runs, so a share chosen before
	 * loading finishes passes null values.
	 */
	String tw_media_url;
	String sourceURL;
	
	ImageView footer_twitter_retweet_button;
	ImageView footer_twitter_retweeted_button;
	ImageView footer_twitter_reply_button;
	ImageView footer_twitter_favorite_button;
	ImageView footer_twitter_favorited_button;
	ImageView footer_share_icon_button;
	
	String twitt_text = "";
	
	ImageLoader mImageLoader;
	DisplayImageOptions mDisplayimageoptions; 
	Activity mContext;
	
	/**
	 * Handle put after "@" at the start of the reply text; set in displayResponse.
	 */
	String screenName4Reply = "";
	/**
	 * Limit used both by the live character counter and by the submit check in the reply dialog.
	 */
	private static final int TWITTER_TEXT_LENGTH = 140;
	
	@Override
	protected int getBaseLayout() {
		// Layout resource that this activity supplies to BaseActivity.
		return R.layout.activity_twitter_item_detail;
	}
    TwitterPost mTwitterPost;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// Get tracker.
	     Tracker t = ((ApplicationContext) this.getApplication()).getTracker(
	         ApplicationContext.TrackerName.APP_TRACKER); 

	    // Set screen name.
	    t.setScreenName(TAG);

	    // Send a screen view.
	    t.send(new HitBuilders.AppViewBuilder().build());
	    
        mImageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk. The disk cache matters here because the
        // WhatsApp share looks up the media file there. RGB_565 uses 2 bytes per pixel, which cuts
        // bitmap memory.
        mDisplayimageoptions  = new DisplayImageOptions.Builder()
		.cacheInMemory(true) 
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
        
       	// getStringExtra returns null for a missing extra, so these fields can be null rather than
       	// their "" defaults.
       	Intent intent = getIntent();
		mTwittId = intent.getStringExtra("twittId");
		mCategory = intent.getStringExtra("category");
		mScope = intent.getStringExtra("scope");
		mStateName = intent.getStringExtra("stateName");
		mConstituencyName = intent.getStringExtra("constituencyName");


	    twitter_retweeted_by = (TextView) findViewById(R.id.twitter_retweeted_by);
	    articleStarteDate = (TextView) findViewById(R.id.item_creation_date);
	    twitterDescView = (TextView) findViewById(R.id.item_content);
	    retweet_imageView = (ImageView) findViewById(R.id.retweet_image);
	    mItemImageView = (ImageView) findViewById(R.id.item_image);
	    
	    footer_twitter_retweet_button =(ImageView)findViewById(R.id.twitter_retweet);
	    footer_twitter_retweeted_button = (ImageView)findViewById(R.id.twitter_retweeted);
	    footer_twitter_reply_button = (ImageView)findViewById(R.id.twitter_reply);
	    footer_twitter_favorite_button = (ImageView)findViewById(R.id.twitter_favorite);
	    footer_twitter_favorited_button = (ImageView)findViewById(R.id.twitter_favorited);
	    footer_share_icon_button =(ImageView)findViewById(R.id.share_icon);
	    // The load starts only after every view is bound, because the loader callback leads to
	    // displayResponse, which writes into these views.
	    loadTwitterNewDetails();
	}

	@Override
	public void onStart() {
		super.onStart();
	    // Get an Analytics tracker to report app starts and uncaught exceptions etc.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	    // Stop the analytics tracking
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	private void loadTwitterNewDetails() {
		// The progress dialog is dismissed in the callback whatever the result. When the result is
		// false or the list is null or empty, nothing is displayed and the layout keeps its
		// defaults.
		final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Loading...");
				
		TwitterPostDbLoaderTask loader = new TwitterPostDbLoaderTask(new OnTwitterDownloadListener() {

			@Override
			public void onTwitterFeedPostLoadResponse(boolean result,
					String response, List<TwitterPost> news) {

				mDataObjectList = news;
				if(pdia.isShowing())
                    pdia.dismiss();
				
				Log.i(TAG, "result : " + result + " response : "+ response);
				if ((true == result) && 
						(mDataObjectList != null) && 
							(mDataObjectList.size() > 0)) {
					
					// Only the first post is shown, even if the loader returns several.
					mTwitterPost = mDataObjectList.get(0);
					displayResponse();
				} 
				
			}
		}, mContext, mCategory, mScope, mStateName, mConstituencyName, mTwittId);

		loader.execute("");		
	}

	public void displayResponse() {
	    // Any exception here is printed and the remaining steps are skipped, so the screen can be
	    // left partly filled.
	    try {
			sourceURL = mTwitterPost.getSource_url();
			
			@SuppressWarnings("unused") 
			String twitt_Id = mTwitterPost.getId();
			@SuppressWarnings("unused") 
			String twitt_str_Id = mTwitterPost.getId_str();
			long twitt_created_at = mTwitterPost.getCreated_at();
			
			twitt_text = mTwitterPost.getText();
			tw_media_url = mTwitterPost.getMedia_url();
			
			String twitt_user_name = mTwitterPost.getUser_name();
			String twitt_user_screen_name = mTwitterPost.getUser_screen_name();
			String twitt_profile_image_url = mTwitterPost.getProfile_image_url();
			
			String twitt_rt_status_user_screen_name = mTwitterPost.getRt_user_screen_name();
			String twitt_rt_status_user_profile_image_url = mTwitterPost.getRt_user_profile_image_url();
			@SuppressWarnings("unused") 
			String twitt_rt_status_user_full_name =	mTwitterPost.getRt_user_full_name();
			
			LinearLayout layout = (LinearLayout)findViewById(R.id.retweet_container);
			articleStarteDate.setText(DateHelper.getRelativeTime(twitt_created_at));
			
			// For a retweet, the header reads "Retweeted by" plus the poster's name and shows the
			// original author's picture. Otherwise it shows the poster's own name and picture.
			// When both names are empty, the header views stay unchanged.
			if(twitt_rt_status_user_screen_name != null && !twitt_rt_status_user_screen_name.equals("") ) {
				twitter_retweeted_by.setText("Retweeted by " + twitt_user_name);
				mImageLoader.displayImage(twitt_rt_status_user_profile_image_url, retweet_imageView, mDisplayimageoptions);
			} else if (twitt_user_name != null && !twitt_user_name.equals("")) {
				twitter_retweeted_by.setText(twitt_user_name);
				mImageLoader.displayImage(twitt_profile_image_url, retweet_imageView, mDisplayimageoptions);
			}
			
			//Handling case where Tw.User is not directly the account to reply to
			if(twitt_user_name != null && twitt_user_name.startsWith("Aam")) {
				screenName4Reply = "AamAadmiParty";
			} else if(twitt_user_name != null && twitt_user_name.startsWith("Arvind")) {
				screenName4Reply = "ArvindKejriwal";
			} else {
				screenName4Reply = twitt_user_screen_name;
			}


			if(twitt_text != null) {
			    twitterDescView.setText(twitt_text);	
				// Turns URLs, emails and phone numbers in the tweet text into tappable links.
				Linkify.addLinks(twitterDescView, Linkify.ALL);   
			}
			 	
			//Image Present along with Description 
			if(tw_media_url != null && !tw_media_url.equals("") ) {
				// The image view is made visible only when a media URL exists. Tapping it opens
				// PhotoDetailedViewActivity with the same URL.
				mItemImageView.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(tw_media_url, mItemImageView, mDisplayimageoptions);
				
				mItemImageView.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                 Intent i = new Intent(mContext, PhotoDetailedViewActivity.class);
		                 i.putExtra("url", tw_media_url);
		                 mContext.startActivity(i);
		            }
		        });
			}
		
			//This would be loaded from database. 
			//Favourite icon is shown as already favourited
			if(mTwitterPost.isFavourited()) {
				footer_twitter_favorite_button.setVisibility(View.GONE);
				footer_twitter_favorited_button.setVisibility(View.VISIBLE);
			}
			
			//This would be loaded from database. 
			//RT icon is shown as already retweeted
			if(mTwitterPost.isRetweeted()) {
				footer_twitter_retweet_button.setVisibility(View.GONE);
				footer_twitter_retweeted_button.setVisibility(View.VISIBLE);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
			
	}

	/**
	 * Opens a bottom sheet built from share_menu. Its listener receives the chosen item's resource
	 * id as which, and each case passes the fields set by displayResponse.
	 */
	public void onShareButtonClicked(View view) {
		new BottomSheet.Builder(this).title("Share this Tweet").sheet(R.menu.share_menu).listener(new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                switch (which) {
					default:
						break;
					case R.id.share_it_email:
						shareItViaEmail("AAP Twitter update: ", sourceURL, twitt_text);
						break;
					case R.id.share_it_twitter:
						shareItViaTwitter(sourceURL, twitt_text);
						break;
					case R.id.share_it_facebook:
						shareItViaFacebook(sourceURL, twitt_text, "", tw_media_url, false);
						break;
					case R.id.share_it_sms:
						shareItViaSMS(sourceURL, twitt_text);
						break;
					case R.id.share_it_whatsapp:
					    File imageFile;
						String messageToShare;
						// When the tweet has an image, the file comes from the image loader's disk
						// cache, and findInCache returns null if that image was never cached.
						if(tw_media_url != null && !tw_media_url.isEmpty()) {
							messageToShare = getWhatsAppMessageSharingString("TWITTER", true, "", twitt_text, "");
							imageFile = DiskCacheUtils.findInCache(tw_media_url, mImageLoader.getDiscCache());
				    		shareItViaWhatsapp("TWITTER", messageToShare, true,  imageFile, false, "");
				    	} else {
				    		messageToShare = getWhatsAppMessageSharingString("TWITTER", false, "", twitt_text, "");
							shareItViaWhatsapp("TWITTER", messageToShare, false,  null, false, "");
				    	}
						break;
					case R.id.share_it_google_plus:
						shareItViaGooglePlus("AAP Twitter update: ", sourceURL, twitt_text);
						break;
				}
            }
        }).show();
	}
	
	/**
	 * Returns true only when the internet is reachable and a Twitter login exists. Otherwise it
	 * shows a toast or the login helper dialog and returns false. Retweet, favourite and reply
	 * submit all pass through this gate before calling the API.
	 */
	private boolean isTweeterReplyPossible() {
		boolean isTweeterReplyPossible = false;
		boolean isNetAvailable = NetworkHelper.isInternetAvailable(this);
		if (!isNetAvailable) {
			Toast.makeText(getApplicationContext(),
					"No Internet Connectivity", Toast.LENGTH_SHORT).show();
		} else { // CASE - 2: Internet Connection is present. Now check if user
					// is already logged in or not.
			if (!TwitterHelper.isUserLoggedIn(mContext)) {
				AlertDialogManager.displayTwitterLoginHelperDialog(mContext, "Login needed.",
						"You must Login to Twitter before you can use this functionality. \n\nClick OK to \"Login with Twitter\" and to provide permission now.");
			} else {
				isTweeterReplyPossible = true;
			}
		}
		return isTweeterReplyPossible;
	}
	Dialog tweeterReplyDialog;
	
	public void onTweeterRetweet(View view) {
    	playButtonAnimation(view);
		if(isTweeterReplyPossible()) {
			// A new Twitter client is built for each action, and the tweet id from the Intent
			// identifies the target.
			new TwitterUpdateTask(mContext, TwitterHelper.buildAndGetweeterObject(mContext), Long.parseLong(mTwittId), "retweetATweet")
			.execute("");   
		}
    }
    
    /**
     * Handler for the "already retweeted" icon: it only informs the user and makes no API call.
     */
    public void onTweeterRetweetd(View view) {
    	playButtonAnimation(view);
    	Toast.makeText(getApplicationContext(), "You have already retweeted this tweet", Toast.LENGTH_SHORT).show();
    }
       
    /**
     * A new dialog is built on each call and replaces the edit_post_comment and textCountPending
     * fields. The async task's success path later dismisses whichever dialog is current.
     */
    public void onTweeterReply(View view) {
    	playButtonAnimation(view);
    	
    	String firstPart = "@"+screenName4Reply;
    	tweeterReplyDialog = new Dialog(mContext);
		tweeterReplyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tweeterReplyDialog.setContentView(R.layout.dialog_post_comment_tweeter_with_image);
		
		edit_post_comment = (EditText) tweeterReplyDialog.findViewById(R.id.edit_post_comment);
		edit_post_comment.setText(firstPart);
		
		textCountPending = (TextView)tweeterReplyDialog.findViewById(R.id.textCountPending);
		// The counter starts at the limit minus the prefilled handle. For example, "@abc" is 4
		// characters, so it shows 136. The cursor is then placed after the handle.
		int lengthCursor = edit_post_comment.getText().toString().length();
		textCountPending.setText(""+(TWITTER_TEXT_LENGTH-lengthCursor ));
		edit_post_comment.setSelection(lengthCursor);
		
		edit_post_comment.addTextChangedListener(new TextWatcher() {
			  public void afterTextChanged(Editable s) {
				  // Recomputed from the full untrimmed text after every edit, so it can go
				  // negative when the text is too long.
				  int lengthCursor = edit_post_comment.getText().toString().length();
				  textCountPending.setText(""+(TWITTER_TEXT_LENGTH-lengthCursor ));
			  }
			  public void  beforeTextChanged(CharSequence s, int start, int count, int after) { }
			  public void onTextChanged (CharSequence s, int start, int before, int count) { }
		});
		
		ImageView btn_submit_comment = (ImageView)tweeterReplyDialog.findViewById(R.id.btn_submit_comment);
		btn_submit_comment.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					playButtonAnimation(view);
					// Checks use the trimmed text: empty text and text over 140 characters are
					// both rejected with a toast before any network check.
					String commentsText = edit_post_comment.getText().toString().trim();

					if (commentsText.length() == 0) {
						Toast.makeText(mContext, "Missing comments.",Toast.LENGTH_SHORT).show();
					} else if (commentsText.length() > TWITTER_TEXT_LENGTH) {
	    				Toast.makeText(mContext, "Max "+TWITTER_TEXT_LENGTH +" Chars allowed.", Toast.LENGTH_SHORT).show();
					}
					else {
						String fullReply = commentsText;
						// The network and login gate runs at submit time, not when the dialog
						// opens.
						if(isTweeterReplyPossible()) {
							new TwitterUpdateTask(mContext, TwitterHelper.buildAndGetweeterObject(mContext), Long.parseLong(mTwittId), "updateStatus")
							.execute(fullReply);   
						}
					}
				}	
		});
		tweeterReplyDialog.show();
    }
    
    
    public void onTweeterFavorite(View view) {
    	playButtonAnimation(view);
    	if(isTweeterReplyPossible()) {
			new TwitterUpdateTask(mContext, TwitterHelper.buildAndGetweeterObject(mContext), Long.parseLong(mTwittId), "favouriteATweet")
			.execute("");   
		}
    }
    
    /**
     * Handler for the "already favourited" icon: it only shows a toast.
     */
    public void onTweeterFavorited(View view) {
    	playButtonAnimation(view);
    	Toast.makeText(getApplicationContext(), "You have already Favoured this post", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * mMethod chooses the API call: "favouriteATweet", "retweetATweet" or "updateStatus".
     * doInBackground returns either the string "Sucessful" or the caught TwitterException, and
     * onPostExecute branches on which one it received.
     */
    private class TwitterUpdateTask extends AsyncTask<String, String, Object> {

		Twitter mTwitter;
		long mTweetId;
		ProgressDialog pDialog;
		String mMethod;
		Activity mContext;

		public TwitterUpdateTask(Activity context, Twitter twitter, long tweetId, String method) {
			mTwitter = twitter;
			mContext = context;
			mTweetId = tweetId;
			mMethod  = method;
		}

		@Override
		protected void onPreExecute() {

			// The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
			pDialog = new ProgressDialog(mContext);
			pDialog.setMessage("Updating twitter...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Object doInBackground(String... param) {
			Object result = null;

			try {

				if(mMethod.equals("favouriteATweet")) {
				    mTwitter.createFavorite(mTweetId);
				} else if (mMethod.equals("retweetATweet")) {
				    mTwitter.retweetStatus(mTweetId);
				} else if (mMethod.equals("updateStatus")) {
				    // param[0] is the reply text passed to execute. Setting the in-reply-to id
				    // links the new status to this tweet.
				    StatusUpdate stat = new StatusUpdate(param[0]);
				    stat.setInReplyToStatusId(mTweetId);
				    mTwitter.updateStatus(stat);	
				}
			
				// Reached after any mMethod value that throws no exception, including one that
				// matches no branch.
				result = "Sucessful";
			} catch (TwitterException e) {
				result = e;
			}

			return result;
		}

		protected void onPostExecute(Object response) {
			// Runs on the UI thread, so the views and the outer fields can be touched here.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			if (response == null) {
				Toast.makeText(mContext, "Unknown error occured while posting on Twitter",
						Toast.LENGTH_SHORT).show();
			} else if (response instanceof TwitterException) {

				String errorMessage = ((TwitterException) response).getErrorMessage();
				int errorCode = ((TwitterException) response).getErrorCode();
				Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
				
				// For error code 327, the code records the tweet as retweeted and shows the
				// retweeted icon; for error code 139, it does the same for the favourite. Any
				// other error code only shows the error message.
				if (errorCode == 327) {
					DatabaseManager.getInstance().updateTweeterRetweetStatus(mTwittId, true);
					footer_twitter_retweet_button.setVisibility(View.GONE);
					footer_twitter_retweeted_button.setVisibility(View.VISIBLE);
				} else if (errorCode == 139) {
					DatabaseManager.getInstance().updateTweeterFavouriteStatus(mTwittId, true);
					footer_twitter_favorite_button.setVisibility(View.GONE);
					footer_twitter_favorited_button.setVisibility(View.VISIBLE);				
				}
			} else if (response.equals("Sucessful")) {       //All Normal casses
				Toast.makeText(mContext, "Sucessful", Toast.LENGTH_SHORT).show();
				// On success, the new state is written to the database, so a later load of this
				// tweet shows the "done" icon.
				if(mMethod.equals("favouriteATweet")) {
					DatabaseManager.getInstance().updateTweeterFavouriteStatus(mTwittId, true);
					footer_twitter_favorite_button.setVisibility(View.GONE);
					footer_twitter_favorited_button.setVisibility(View.VISIBLE);
				} else if (mMethod.equals("retweetATweet")) {
					DatabaseManager.getInstance().updateTweeterRetweetStatus(mTwittId, true);
					footer_twitter_retweet_button.setVisibility(View.GONE);
					footer_twitter_retweeted_button.setVisibility(View.VISIBLE);
				} else if(mMethod.equals("updateStatus")) {
					// The reply dialog closes only on success; after an error it stays open with
					// the text intact.
					tweeterReplyDialog.dismiss();
				}
			}
		}
	};
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates login_action_menu into the action bar.
		getMenuInflater().inflate(R.menu.login_action_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity. Login opens AccountsLoginActivity with
		// FLAG_ACTIVITY_CLEAR_TOP. Any other item also finishes the activity, and true is always
		// returned, so every item counts as handled.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.menu_login:
				Intent accountLoginIntent = new Intent(this, AccountsLoginActivity.class);
				accountLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(accountLoginIntent);
				break;
			default:
				this.finish();
		}
			return true;
	}
}
