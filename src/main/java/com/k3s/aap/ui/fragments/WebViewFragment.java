/*
 * Shows a web page in a WebView with JavaScript and built-in zoom enabled, inside a FrameLayout
 * with a margin of 8. onCreate takes the URL from the arguments or, when there are none, from the
 * twitter_aap string resource. onCreateView sets up the WebView and starts DownloadXmlTask. That
 * task shows a progress dialog, waits briefly off the main thread, then installs a WebViewClient
 * and loads the URL, and the dialog closes when a page finishes loading.
 */
package com.k3s.aap.ui.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.k3s.aap.R;
import com.k3s.aap.misc.Helper;

public class WebViewFragment extends Fragment {

    String url = "";

    WebView newsWebView = null;

    /**
     * Package-private, so only classes in this package can create the fragment this way.
     */
    static WebViewFragment newInstance(String url) {
        WebViewFragment f = new WebViewFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout fl = new FrameLayout(getActivity());
        fl.setLayoutParams(params);
        Helper.setMarginOnFrameLayout(getActivity(), params, fl, 8);

        View v = inflater.inflate(R.layout.activity_webview_generic, container, false);

        newsWebView = (WebView) v.findViewById(R.id.web_view_id);
        WebSettings webSettings = newsWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        new DownloadXmlTask().execute();

        v.setLayoutParams(params);
        fl.addView(v);

        return fl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist but lack the url key, getString returns null here.
        url = (getArguments() != null) ? getArguments().getString("url") : getResources().getString(R.string.twitter_aap);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("TwitterFragment:- ", "onActivityCreated called");
    }


    /**
     * Started from onCreateView after newsWebView is found; onPostExecute uses that view on the
     * main thread.
     */
    private class DownloadXmlTask extends AsyncTask<String, Void, Object> {
        ProgressDialog pdia;

        @Override
        protected void onPreExecute() {
            // Kept in a field so onPageFinished can dismiss it later.
            pdia = ProgressDialog.show(getActivity(), "", "Loading...");
        }

        @Override
        protected Object doInBackground(String... urls) {
            // Sleep briefly before the page is loaded.
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Log.e("LongOperation", "Interrupted", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                newsWebView.setWebViewClient(new WebViewClient() {

                    // Reports a load error as a short toast carrying the WebView's description.
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        Toast.makeText(getActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
                    }

                    // Loads each followed link in this same WebView and returns true so the system
                    // does not handle it elsewhere.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }


                    public void onPageFinished(WebView view, String url) {
                        // onPageFinished can fire for each page or redirect, so the dialog is
                        // dismissed only while it is still showing.
                        if (pdia.isShowing()) {
                            pdia.dismiss();
                        }
                    }
                });

                newsWebView.loadUrl(url);

            } catch (Exception ex) {
                // Any exception while setting the client or loading the URL is only logged.
                Log.e("Error", "Loading exception");
                ex.printStackTrace();
            }
        }
    }
}
