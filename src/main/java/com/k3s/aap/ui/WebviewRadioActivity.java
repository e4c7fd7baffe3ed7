/*
 * Opens the address from the "url" extra directly in a WebView under a dedicated theme, showing
 * "Loading..." and progress while it loads and the "pageTitle" extra, or the app name, when done.
 * Followed links stay in the view, Back walks its history before closing, any menu item stops
 * loading and finishes, and pause and resume are forwarded to the WebView. Analytics records the
 * screen view and the activity start and stop.
 */
package com.k3s.aap.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;

public class WebviewRadioActivity extends BaseActivity {

	public static final String TAG = WebviewRadioActivity.class.getSimpleName();
    String url = "";

    /**
     * Refers to this activity so the anonymous clients can update its title and progress.
     */
    final Activity activity = this;
    WebView newsWebView = null;
    String pageTitle = "";

    @Override
    protected int getBaseLayout() {
        return R.layout.activity_webview_generic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// The theme must be set before super.onCreate so it applies to the views created there.
    	setTheme(R.style.AppCustomRadioTheme);
        super.onCreate(savedInstanceState);
        
      	// Get tracker.
        Tracker t = ((ApplicationContext) getApplication()).getTracker(
                ApplicationContext.TrackerName.APP_TRACKER);
      	t.setScreenName(TAG);
      	t.send(new HitBuilders.AppViewBuilder().build());
      	
        try
        {
            Intent i   = getIntent();
            url = i.getStringExtra("url");
            String titleOfPage = i.getStringExtra("pageTitle");
            // A null or empty title extra falls back to the app name.
            if(titleOfPage!=null && (!titleOfPage.equals("")))
            	pageTitle = titleOfPage;
            else
            	pageTitle = getString(R.string.app_name);

            newsWebView = (WebView) findViewById(R.id.web_view_id);
            WebSettings webSettings = newsWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            newsWebView.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public void onProgressChanged(WebView view, int progress)
                {
                    // Each update shows "Loading..." and scales 0..100 to the 0..10000 window
                    // range, so 42 becomes 4200; at 100 the page title is restored.
                    activity.setTitle("Loading...");
                    activity.setProgress(progress * 100);
                    if (progress == 100)
                        activity.setTitle(pageTitle);
                }
            });
            newsWebView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Loading here and returning true keeps followed links inside this WebView.
                    view.loadUrl(url);
                    return true;
                }

                public void onProgressChanged(WebView view, int progress)
                {
                    activity.setTitle("Loading...");
                    activity.setProgress(progress * 100);

                    if (progress == 100)
                        activity.setTitle(R.string.app_name);
                }
            });
            // The address goes to the WebView as is, with no iframe wrapping, after both clients
            // are attached so the first load already reports progress and errors.
            newsWebView.loadUrl(url);

        }
        catch (Exception ex)
        {
            // Any setup failure is only logged and leaves the screen open.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Both branches match, so any menu item stops loading and closes the screen.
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
        // Back steps through pages visited in the WebView and closes only when none are left.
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
    	// Guarded because the field stays null if setup threw before the view was found.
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
