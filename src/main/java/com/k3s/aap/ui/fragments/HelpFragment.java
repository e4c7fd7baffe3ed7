/*
 * Shows the app's help text under a fixed heading. onCreateView builds the layout and keeps its
 * root in v. onActivityCreated then fills it: before Ice Cream Sandwich the string goes as plain
 * text into a TextView. From that version on, the TextView is hidden and the text is rendered as
 * HTML in a WebView with clickable links.
 */
package com.k3s.aap.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.Helper;
import com.k3s.aap.ui.ApplicationContext;

public class HelpFragment extends Fragment{
	public static final String TAG = AAPMessagesFragment.class.getSimpleName();
	TextView newsTitleView = null;
	TextView newsDescView = null;
	/**
	 * Root of the inflated layout, kept so populateWebViewWithDescription can find the WebView
	 * later; it is null until onCreateView runs.
	 */
	View v = null;


	static HelpFragment newInstance() {
		HelpFragment f = new HelpFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setLayoutParams(params);
		Helper.setMarginOnFrameLayout(getActivity(), params, fl, 8);
		
		v = inflater.inflate(R.layout.activity_event_faq_agenda_help, container, false);
		newsTitleView = (TextView)v.findViewById(R.id.item_heading);
		newsDescView = (TextView)v.findViewById(R.id.item_content);
		newsTitleView.setText("Help (Mobile App)");
		v.setLayoutParams(params);
		fl.addView(v);
		return fl;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Google analytics
	    Tracker t = ((ApplicationContext) getActivity().getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
	    t.setScreenName(TAG);
	    t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("HelpFragment:- ", "onActivityCreated called");
		String description = getActivity().getString(R.string.mobile_app_help_text);
		if (null != description) {
			// The WebView path calls setTextZoom, which exists only from API 14, so older devices
			// get the plain-text view instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				newsDescView.setText(description);
			} else {
				newsDescView.setVisibility(View.GONE);
				populateWebViewWithDescription(description);
			}									
		}		
	}
	
	
   	/**
   	 * SuppressLint silences the API-level check; the only caller reaches this method on Ice Cream
   	 * Sandwich or later.
   	 */
   	@SuppressLint("NewApi")
	private void populateWebViewWithDescription(String description) {
   		
		try {
			WebView newsWebView = (WebView) v.findViewById(R.id.web_view_id);
			

			WebSettings webSettings = newsWebView.getSettings();
    		webSettings.setJavaScriptEnabled(true);
       		webSettings.setTextZoom(100);

    		newsWebView.setWebChromeClient(new WebChromeClient() {

    			@Override
    			public void onProgressChanged(WebView view, int progress) {
    				getActivity().setTitle("Loading...");
    				// Activity.setProgress takes 0 to 10000, so the WebView's 0 to 100 is scaled
    				// by 100: 57 percent becomes 5700. At 100 the title goes back to the app name.
    				getActivity().setProgress(progress * 100);
    				if (progress == 100)
    					getActivity().setTitle(R.string.app_name);
    			}
    		});

    		newsWebView.setWebViewClient(new WebViewClient() {

    			@Override
    			public void onReceivedError(WebView view, int errorCode,
    					String description, String failingUrl) {
    				Toast.makeText(getActivity(), "Oh no! " + description,
    						Toast.LENGTH_SHORT).show();
    			}

    			@Override
    			public boolean shouldOverrideUrlLoading(WebView view, String url) {
    				// Loading the URL here and returning true keeps followed links inside this
    				// WebView instead of handing them to another app.
    				view.loadUrl(url);
    				return true;
    			}
    		});

    		String dataHeader = "<html><head></head><body style=\"font-family:sans;font-size:14sp; background-color:#ffffffff;text-align:justify;\">";
    		// Turn line breaks into HTML and linkify addresses and web links
    		String s = description.replace("\r\n", "<br/>").replace("\n", "<br/>");
    		Spannable sp = new SpannableString(Html.fromHtml(s));
    		Linkify.addLinks(sp, Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS);
    		// Converting back to HTML turns the spans Linkify added into anchor tags, so email
    		// addresses and web links become clickable in the WebView.
    		String convertedDesc = Html.toHtml(sp);
    		String dataFooter = "</body></html>";

    		String data = dataHeader + convertedDesc + dataFooter;

    		newsWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

    	}catch(Exception ex) {
    		Log.e("Error", "Loading exception");
	    	ex.printStackTrace();
	    }
	        
    }

}
