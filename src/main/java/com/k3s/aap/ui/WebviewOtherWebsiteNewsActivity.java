/*
 * Shows a stored news item from another outlet: the item is looked up by scope and id, and its
 * link is opened in a WebView with a share menu on top. onCreate reads the "uniqueId", "category"
 * and "scope" extras and starts loadAAPNewsByOthersDetails, which runs a loader and shows a
 * progress dialog until the listener fires. On success with a non-empty list the first item is
 * stored, and displayResponse copies its title and link into fields, then loads the link. The
 * share sheet reads those same fields, so until the load completes it shares the initial empty
 * strings.
 */
package com.k3s.aap.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.datamodels.AapNewsByOtherChannel;
import com.k3s.aap.datamodels.FacebookPost;
import com.k3s.aap.interfaces.OnAAPNewsByOthersDownloadListener;
import com.k3s.aap.loaders.AAPNewsByOthersDbLoaderTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WebviewOtherWebsiteNewsActivity extends BaseActivity {

	private static final String TAG = "NewsByOtherChannelDetai";

	ImageLoader mImageLoader;

    Activity mContext;
    String source = "";
    TextView newsTitleView = null;
    WebView newsWebView = null;
    String error_msg = "";
    /**
     * Filled from the loaded item's link in displayResponse; used both as the page to open and as
     * the shared address.
     */
    String linkUrl2Share = "";
    /**
     * Filled from the loaded item's title; used as the share text.
     */
    String article_title = "";
    String full_image_name = "";
    String article_desc  = "";
    String mCategory = "";
    String mScope = "";
    String mNewsId = "";

    AapNewsByOtherChannel mAapNewsByOtherChannel;

    /**
     * Replaced by whatever list the loader reports, which may be null.
     */
    List<AapNewsByOtherChannel> mDataObjectList = new ArrayList<AapNewsByOtherChannel>();
    FacebookPost mFacebookPost;

    @Override
    protected int getBaseLayout() {
        return R.layout.activity_news_detail_others;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    	getWindow().requestFeature(Window.FEATURE_PROGRESS);
		// Turns the progress bar on once the feature is requested; both calls precede
		// super.onCreate because window features must be set before content is added.
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        super.onCreate(savedInstanceState);
        mContext = this;

        // Get tracker.
        Tracker t = ((ApplicationContext) getApplication()).getTracker(
                ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
		t.send(new HitBuilders.AppViewBuilder().build());

		Intent i  = getIntent();
        mNewsId = i.getStringExtra("uniqueId");
        mCategory = i.getStringExtra("category");
		mScope = i.getStringExtra("scope");

		mImageLoader = ImageLoader.getInstance();

        loadAAPNewsByOthersDetails();
    }

    @Override
    public void onStart() {
      super.onStart();
      GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
      super.onStop();
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

	private void loadAAPNewsByOthersDetails(){
		// The dialog stays up until the listener runs, which dismisses it whatever the result.
		final ProgressDialog pdia = ProgressDialog.show(mContext, "","Loading...");
		AAPNewsByOthersDbLoaderTask loader = new AAPNewsByOthersDbLoaderTask(
													new OnAAPNewsByOthersDownloadListener(){
		    @Override
		    public void onAAPNewsByOthersLoadResponse(boolean result, String response,
					List<AapNewsByOtherChannel> news) {

                mDataObjectList = news;
				if(pdia.isShowing())
					pdia.dismiss();
						
				Log.i(TAG, "result : " + result + " response : " + response);
				// When result is false, or the list is null or empty, displayResponse is not
				// called and the WebView is never given a page, though the dialog is still
				// dismissed.
				if(true == result)
				{
                    if (mDataObjectList!=null && mDataObjectList.size()>0) {
                        // Only the first item of the returned list is used.
                        mAapNewsByOtherChannel = mDataObjectList.get(0);
                        displayResponse();
                    }
				}                
		    }
		}, mContext, mScope,  mNewsId);
		// The string argument goes to execute; the scope and id travel through the constructor
		// above, and the outcome comes back through the listener.
		loader.execute("");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The share button opens the sheet; Up and any other item close the screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case R.id.share_button:
			onShareButtonClicked();
			break;

		default:
			finish();
			break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.share_button_action, menu);
	    return true;
	}


	/**
	 * Runs from the loader callback; any exception while reading the item or loading the page is
	 * only printed, and the screen stays as it is.
	 */
	public void displayResponse(){

        try
	    {
            article_title = mAapNewsByOtherChannel.getTitle();
            linkUrl2Share = mAapNewsByOtherChannel.getLink();

            loadWebPageInWebView(linkUrl2Share);

	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}
	private void onShareButtonClicked()
	{
        // Each entry id of the share_menu sheet maps to one share helper called with the current
        // title and link; ids outside the listed cases are ignored.
        new BottomSheet.Builder(this).title("Share this News").sheet(R.menu.share_menu).listener(
        	    new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.share_it_facebook:
                                shareItViaFacebook(linkUrl2Share, "", article_title, "", false);
                                break;

                            case R.id.share_it_whatsapp:
                                // This route first builds the message text from the category key,
                                // title and link, then passes that text rather than the raw link.
                                String messageToShare = getWhatsAppMessageSharingString("OTHER_CHANNELS_NEWS",false,article_title,"",linkUrl2Share);
                                shareItViaWhatsapp("OTHER_CHANNELS_NEWS", messageToShare, false,null,false,"");
                                break;

                            case R.id.share_it_twitter:
                                shareItViaTwitter(linkUrl2Share, article_title);
                                break;

                            case R.id.share_it_email:
                                shareItViaEmail("AAP News update: ", linkUrl2Share, article_title);
                                break;

                            case R.id.share_it_google_plus:
                                shareItViaGooglePlus("AAP News update: ", linkUrl2Share, article_title);
                                break;

                            case R.id.share_it_sms:
                                shareItViaSMS(linkUrl2Share, article_title);
                                break;

                            default:
                                break;
                        }
                    }
        	    }).show();
	}

    /**
     * The view with id news_details is fetched into a local variable here, so the newsWebView
     * field is not set by this path.
     */
    private void loadWebPageInWebView(String newsUrl) {
        try
        {
            WebView newsWebView = (WebView) findViewById(R.id.news_details);
            newsWebView.getSettings().setJavaScriptEnabled(true);
            newsWebView.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public void onProgressChanged(WebView view, int progress)
                {
                    // Progress 0..100 is scaled by 100 to the window's 0..10000 range, so 42 shows
                    // as 4200; at 100 the title becomes the app name.
                    mContext.setTitle("Loading...");
                    mContext.setProgress(progress * 100);

                    if (progress == 100)
                        mContext.setTitle(R.string.app_name);
                }
            });
            newsWebView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    Toast.makeText(mContext, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Returning true after loading keeps followed links inside this WebView.
                    view.loadUrl(url);
                    return true;
                }
            });
            // Both clients are attached before the load, so the first page already reports
            // progress and errors.
            newsWebView.loadUrl(newsUrl);
        }
        catch (Exception ex)
        {
            Log.e("Error", "Loading exception");
            ex.printStackTrace();
        }
    }
}
