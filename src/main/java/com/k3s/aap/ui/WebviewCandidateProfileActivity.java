/*
 * Shows a web page, given by the "url" intent extra, inside a fixed-size iframe that is loaded
 * into a WebView as generated HTML, with the window title and progress bar tracking the load.
 * onCreate reads the extras, configures the WebView and attaches its two clients, then hands the
 * address to loadURLAndPopulateWithinIframe. Links followed inside the view stay in it, Back walks
 * its history before closing, and any menu item stops loading and finishes. Pause and resume are
 * forwarded to the WebView, and analytics records the screen view and the activity start and stop.
 */
package com.k3s.aap.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;

public class WebviewCandidateProfileActivity extends BaseActivity {

	public static final String TAG = WebviewCandidateProfileActivity.class.getSimpleName();

    /**
     * Holds this activity so the anonymous clients below can set its title and progress.
     */
    Activity mContext;
    String url = "";
    WebView newsWebView = null;
    /**
     * Shown as the window title once a load reaches 100; falls back to the app name when the extra
     * is null or empty.
     */
    String pageTitle = "";

    @Override
    protected int getBaseLayout() {
        return R.layout.activity_webview_generic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
    	// A window feature has to be requested before any content is added to the window, so this
    	// call comes before super.onCreate.
    	getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        mContext = this;

        // Get tracker.
        Tracker t = ((ApplicationContext) getApplication()).getTracker(
                ApplicationContext.TrackerName.APP_TRACKER);
      	t.setScreenName(TAG);
      	t.send(new HitBuilders.AppViewBuilder().build());

        try
        {
            Intent i  = getIntent();
            url       = i.getStringExtra("url");
            String titleOfPage = i.getStringExtra("pageTitle");
            if (titleOfPage!=null && (!titleOfPage.equals("")))
            {
            	pageTitle = titleOfPage;
            }
            else
            {
            	pageTitle = getString(R.string.app_name);
            }

            newsWebView = (WebView) findViewById(R.id.web_view_id);
            WebSettings webSettings = newsWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Fixes text scaling at 100 percent, so page text keeps its own size.
            webSettings.setTextZoom(100);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setBuiltInZoomControls(true);
            newsWebView.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public void onProgressChanged(WebView view, int progress)
                {
                    // Every update shows "Loading..." and scales progress from 0..100 to the
                    // window's 0..10000 range, so 42 becomes 4200; at 100 the page title replaces
                    // the placeholder.
                    mContext.setTitle("Loading...");
                    mContext.setProgress(progress * 100);

                    if (progress == 100)
                    mContext.setTitle(pageTitle);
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
                    // Loading the address here and returning true keeps followed links inside this
                    // WebView rather than handing them to another app.
                    view.loadUrl(url);
                    return true;
                }

                public void onProgressChanged(WebView view, int progress)
                {
                    mContext.setTitle("Loading...");
                    mContext.setProgress(progress * 100);

                    if (progress == 100)
                        mContext.setTitle(R.string.app_name);
                }
            });
            loadURLAndPopulateWithinIframe(url);
        }
        catch (Exception ex)
        {
            // Any failure during setup is only logged; the activity stays open with whatever was
            // configured before the throw.
            Log.e("Error", "Loading exception");
            ex.printStackTrace();
        }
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
    
    @SuppressLint("NewApi")
	private void loadURLAndPopulateWithinIframe(String url)
    {
    	try
        {
    		// The div is 700px high with vertical scrolling, and the 800px by 500px iframe inside
    		// it is pulled up 110px and left 100px, so the framed page's top-left edge is cropped
    		// and the rest scrolls within the div.
    		String data1 = "<div style=\"overflow-x: hidden; overflow-y: scroll; margin: 15px auto; height: 700px; width: 400;\">";
  		  		
    		String data2 = "<iframe scrolling=\"auto\" src=\"" + url + "\" style=\"margin-left: -100px; "+
 			 " margin-top: -110px; height: 800px; width: 500px;\">";
    		String data3 = "</iframe></div>";
    		// The three pieces are joined into one document and loaded as text/html in UTF-8.
    		newsWebView.loadData(data1 + data2 + data3, "text/html", "UTF-8");
        }
        catch (Exception ex)
        {
            Log.e("Error", "Loading exception");
            ex.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Both branches do the same thing, so any menu item, not only Up, stops the load and
        // closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                newsWebView.stopLoading();
                finish();
                break;
            default:
            	newsWebView.stopLoading();
                finish();
                break;
        }
        return true;
    }
    
    @Override
    public void onBackPressed() {
        // Back steps through pages visited inside the WebView first and closes the screen only
        // when there is no history left.
        if (newsWebView.canGoBack()) {
            newsWebView.stopLoading();
        	newsWebView.goBack();
        } else {
        	newsWebView.stopLoading();
        	finish();
        }
    }
    
    @Override
	public void onPause(){
    	super.onPause();
    	// The field stays null if onCreate threw before the view was found, hence the check.
    	if(newsWebView != null)
    		newsWebView.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(newsWebView != null)
			newsWebView.onResume();
	}
}
