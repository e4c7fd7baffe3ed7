/*
 * Shows a web page whose address and title come from the intent's "url" and "pageTitle" extras, in
 * a WebView with JavaScript and built-in zoom controls on. A chrome client drives the window
 * progress bar and title while loading, and a view client keeps followed links in the same WebView
 * and toasts load errors. Back walks the WebView's history before closing, and pause and resume
 * are passed on to the WebView.
 */
package com.k3s.aap.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;

/**
 * This is used as the Hybrid view
 * used to open the webpage
 *
 */
public class WebviewActivity extends BaseActivity {
	
	public static final String TAG = WebviewActivity.class.getSimpleName();
	
	String url = "";
    /**
     * Held so the anonymous clients can reach the activity's title, progress bar and toast
     * context.
     */
    final Activity activity = this;
    WebView newsWebView = null;
    String pageTitle = "";

	@Override
	protected int getBaseLayout() {
		return R.layout.activity_webview_generic;
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added to the window, so this runs
        // ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);        
        super.onCreate(savedInstanceState);
        
        // Analytics tracker
        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());
        
		try{
	        Intent i = getIntent();
			/* get the passed url value */
			url = i.getStringExtra("url"); 
			String titleOfPage = i.getStringExtra("pageTitle");
			// A missing or empty "pageTitle" extra falls back to the app name.
			if (titleOfPage==null || titleOfPage.equals("")){				
				pageTitle = getString(R.string.app_name);
			} else {
				pageTitle = titleOfPage;
			}
				
			newsWebView = (WebView) findViewById(R.id.web_view_id);
			newsWebView.getSettings().setJavaScriptEnabled(true);
			newsWebView.getSettings().setBuiltInZoomControls(true);
			newsWebView.setWebChromeClient(new WebChromeClient() {
			    @Override
			    public void onProgressChanged(WebView view, int progress) {
					activity.setTitle("Loading...");
					// The window progress bar runs from 0 to 10000, so the WebView's 0 to 100 is
					// scaled by 100; for example 45 becomes 4500. The title reads "Loading..."
					// until progress reaches 100, then switches to pageTitle.
					activity.setProgress(progress * 100);
					if(progress == 100){
						activity.setTitle(pageTitle);
					}
			    }
			});
			newsWebView.setWebViewClient(new WebViewClient() {
			    @Override
			    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the link here and returning true keeps navigation inside this
					// WebView instead of handing the URL to another app.
					view.loadUrl(url);
					return true;
				}
				
			    @SuppressWarnings("unused")
				public void onProgressChanged(WebView view, int progress) {
					activity.setTitle("Loading...");
					activity.setProgress(progress * 100);
					if(progress == 100){
						activity.setTitle(R.string.app_name);
					}
			    }
				
			});
			newsWebView.loadUrl(url);
		} catch (Exception ex){
			// Any setup failure is logged and the activity stays open, possibly with newsWebView
			// still null, which is why onPause and onResume check it.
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
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        // Home and every other item behave alike: stop loading and close the activity.
	        case android.R.id.home:
	        	newsWebView.stopLoading();
	        	finish();            
	            return true;
	        default:
	        	newsWebView.stopLoading();
	        	finish();
	            return true;
	    }
	}
	
	// Detect when the back button is pressed
	@Override
	public void onBackPressed() {
	    // Only when the WebView has no history left does back close the activity.
	    if(newsWebView.canGoBack()) {
	    	newsWebView.stopLoading();
	    	newsWebView.goBack();
	    } else {
	        // No history left, close the page
	    	newsWebView.stopLoading();
	        finish();
	    }
	}
	    
	@Override
	public void onPause(){
		super.onPause();
		if (newsWebView != null) {
	        newsWebView.onPause();
	    }
	}
	@Override
	public void onResume(){
		super.onResume();
		if (newsWebView != null) {
	        newsWebView.onResume();
	    }
	}
	
    
}
