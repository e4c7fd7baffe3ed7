/*
 * Shows one event whose title, update time, description, image name, part number and share link
 * all arrive as intent extras. Below API 14 the description is plain text in a TextView; on later
 * versions it is turned into HTML with clickable links and loaded into a WebView. The event image
 * is fetched on an AsyncTask, scaled by ImageHelper and placed in item_image. Tapping the image
 * opens PhotoDetailedViewActivity with the image name and part number. Each share button first
 * checks for a share link and shows a toast when it is missing; the Twitter, SMS, Google Plus and
 * email buttons pass a title-plus-link text to ShareAppHelper.
 */
package com.k3s.aap.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.ImageHelper;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.ShareAppHelper;

public class EventDetailsActivity extends BaseActivity{

    public static final String TAG = EventDetailsActivity.class.getSimpleName();

    TextView item_content ,event_heading,articleStarteDate;
    ImageView item_image;
    /**
     * Written by ImageLoadTask on its background thread and read in onPostExecute; it stays ""
     * unless loading threw an exception.
     */
    String error_msg = "";
    ImageView  facebookBtn =null, twitterBtn =null, emailBtn =null, gPlusBtn=null, whatsupBtn=null, smsBtn=null;
    /**
     * Held so the WebView callbacks can set this activity's title and progress bar.
     */
    final Activity activity = this;
    /**
     * A field rather than a local because the WhatsApp listener puts it in the text it builds.
     */
    String item_contentStr = "";

    @Override
    protected int getBaseLayout() {
        return R.layout.activity_event_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get tracker.
        Tracker t = ((ApplicationContext) getApplication()).getTracker(
                ApplicationContext.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(TAG);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        // Each of these is assigned exactly once inside the try, which lets the anonymous
        // listeners below capture them.
        String event_headingStr;
        String created_time;
        String event_image_name;
        final String partNo;
        final String linkUrl2Share;

        item_content = (TextView)findViewById(R.id.item_content);
        articleStarteDate= (TextView)findViewById(R.id.item_creation_date);
        event_heading = (TextView)findViewById(R.id.item_heading);
        item_image = (ImageView)findViewById(R.id.item_image);

        try{

            Intent i = getIntent();
            event_headingStr = i.getStringExtra("eventTitle");
            created_time = i.getStringExtra("created_time");
            item_contentStr = i.getStringExtra("eventDesc");
            event_image_name= i.getStringExtra("event_image");
            partNo = i.getStringExtra("partNo");
            linkUrl2Share = i.getStringExtra("linkUrl2Share");

            event_heading.setText(event_headingStr);

            // When the description is null, neither the TextView nor the WebView is filled.
            if (item_contentStr!= null) {
                // setTextZoom in populateWebViewWithDescription needs API 14, so older versions
                // show the raw text instead and the TextView stays visible.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    item_content.setText(item_contentStr);
                } else {
                    item_content.setVisibility(View.GONE);
                    populateWebViewWithDescription(item_contentStr);
                }
            }

            // The click handler is attached for any non-null name, including "", while the image
            // itself is loaded only for a non-empty name.
            if (event_image_name!= null) {
                item_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent i = new Intent(EventDetailsActivity.this, PhotoDetailedViewActivity.class);
                        i.putExtra("new_type_str", getString(R.string.events));
                        i.putExtra("imageName", event_image_name);
                        i.putExtra("partNo", partNo);
                        startActivity(i);
                    }
                });
            }
            if (created_time != null)
                articleStarteDate.setText("Updated: "+created_time);
            // Argument order matters: ImageLoadTask reads the image name from param[0] and the
            // part number from param[1].
            if (event_image_name != null && ! event_image_name.equals(""))
                new ImageLoadTask().execute(event_image_name , partNo);

            // Each share icon is decoded from its drawable resource and set on the view at
            // runtime.
            facebookBtn = (ImageView)findViewById(R.id.share_it_facebook);
            facebookBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.share_it_facebook));

            twitterBtn = (ImageView)findViewById(R.id.share_it_twitter);
            twitterBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.share_it_twitter));

            emailBtn = (ImageView)findViewById(R.id.share_it_email);
            emailBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.share_it_email));

            gPlusBtn = (ImageView)findViewById(R.id.share_it_google_plus);
            gPlusBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.share_it_google_plus));

            whatsupBtn = (ImageView)findViewById(R.id.share_it_whatsapp);
            whatsupBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.share_it_whatsapp));

            smsBtn = (ImageView)findViewById(R.id.share_it_sms);
            smsBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.share_it_sms));

            // This button only reacts when no link is present; with a link, the tap does nothing.
            facebookBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // The link value is appended to the toast text, so a null link appears as the
                    // word null.
                    if (linkUrl2Share == null || linkUrl2Share.equals("")){
                        Toast.makeText(getApplicationContext(), getString(R.string.sharing_news_video_npt_possible_no_url) + " "+linkUrl2Share, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            twitterBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (linkUrl2Share == null || linkUrl2Share.equals("")){
                        Toast.makeText(getApplicationContext(), getString(R.string.sharing_news_video_npt_possible_no_url) + " "+linkUrl2Share, Toast.LENGTH_SHORT).show();
                    }else {
                        // The text is the "AAP Event: " prefix, the heading, a newline and the
                        // link.
                        String titleAndLink2Share = "AAP Event: " + event_headingStr + "\n " + linkUrl2Share;
                        ShareAppHelper.invokeSpreadTwitter(EventDetailsActivity.this, titleAndLink2Share);
                    }
                }
            });

            smsBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (linkUrl2Share == null || linkUrl2Share.equals("")){
                        Toast.makeText(getApplicationContext(), getString(R.string.sharing_news_video_npt_possible_no_url) + " "+linkUrl2Share, Toast.LENGTH_SHORT).show();
                    }else {
                        String titleAndLink2Share = "AAP Event: " + event_headingStr + "\n " + linkUrl2Share;
                        ShareAppHelper.invokeSpreadSMSDialog(EventDetailsActivity.this, titleAndLink2Share);
                    }
                }
            });

            whatsupBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (linkUrl2Share == null || linkUrl2Share.equals("")){
                        Toast.makeText(getApplicationContext(), getString(R.string.sharing_news_video_npt_possible_no_url) + " "+linkUrl2Share, Toast.LENGTH_SHORT).show();
                    }else {
                        // Unlike the other buttons, this text also includes the full description,
                        // separated by blank lines.
                        String titleAndLink2Share = "Aam Aadmi Party Event: " + event_headingStr + "\n\n " + item_contentStr + "\n\n " + linkUrl2Share;
                        if (item_image != null && ! item_image.equals("")) {
                        }
                    }
                }
            });

            gPlusBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (linkUrl2Share == null || linkUrl2Share.equals("")){
                        Toast.makeText(getApplicationContext(), getString(R.string.sharing_news_video_npt_possible_no_url) + " "+linkUrl2Share, Toast.LENGTH_SHORT).show();
                    } else {
                        String titleAndLink2Share = "Aam Aadmi Party Event: " + event_headingStr + "\n " + linkUrl2Share;
                        ShareAppHelper.invokeSpreadGooglePlus(EventDetailsActivity.this, titleAndLink2Share);
                    }
                }
            });

            emailBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (linkUrl2Share == null || linkUrl2Share.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.sharing_news_video_npt_possible_no_url) + " "+linkUrl2Share, Toast.LENGTH_SHORT).show();
                    }else {
                        // The heading and link are joined with "|" rather than a newline.
                        String titleAndLink2Share =   "Aam Aadmi Party Event: " + event_headingStr + "|" + linkUrl2Share;
                        ShareAppHelper.invokeSpreadEmailDialog(EventDetailsActivity.this, titleAndLink2Share);
                    }
                }
            });

        }catch(Exception e){
            // Any exception during setup, such as a missing view, shows ERROR_OCCURRED followed by
            // the message; listeners attached before the failure stay active.
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.ERROR_OCCURRED)+" "
                            +e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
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
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item, including the share menu inflated below, finishes the activity.
        switch (menuItem.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            default:
                finish();
        }

        return true;
    }

    @SuppressLint("NewApi")
    private void populateWebViewWithDescription(String description){
        try {
            WebView newsWebView = (WebView) findViewById(R.id.web_view_id);
            WebSettings webSettings = newsWebView.getSettings();
            // JavaScript is enabled for the HTML built from the description.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setTextZoom(100);

            newsWebView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    // Activites and WebViews measure progress with different scales.
                    // The progress meter will automatically disappear when we reach 100%
                    activity.setTitle("Loading...");
                    // The WebView reports progress from 0 to 100, while the window progress bar
                    // runs from 0 to 10000; so 50 becomes 5000.
                    activity.setProgress(progress * 100);
                    if(progress == 100) {
                        // The title goes back to the app name only when progress reaches exactly
                        // 100.
                        activity.setTitle(R.string.app_name);
                    }
                }
            });
            newsWebView.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Each link the user follows is loaded inside this same WebView, and returning
                    // true stops the default handling.
                    view.loadUrl(url);
                    return true;
                }
            });
            String dataHeader =
                    "<html><head></head><body style=\"font-family:sans;font-size:12sp; " +
                            "background-color:#ffffffff;" +
                            "text-align:justify;\">"
                            ;
            String data = description;
            // \r\n is replaced first so that no stray \r is left behind; for example "a\r\nb\nc"
            // becomes "a<br/>b<br/>c".
            String s = data.replace("\r\n", "<br/>").replace("\n", "<br/>");
            // Html.fromHtml turns the markup, including the inserted <br/> tags, into styled text
            // that Linkify can scan.
            Spannable sp = new SpannableString(Html.fromHtml(s));
            // Links are detected on the spannable text, and Html.toHtml then writes them out as
            // anchor tags so they are clickable in the WebView.
            // One call for both kinds: each call drops the links that an earlier one added.
            Linkify.addLinks(sp, Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS);
            data = Html.toHtml(sp);

            String dataFooter = "</body></html>";
            data = dataHeader + data + dataFooter;
            // With no base URL, a '#' in the markup is text and not the start of a fragment.
            newsWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }catch (Exception ex) {
            // On failure the WebView stays blank and the exception is only logged.
            Log.e("Error", "Loading exception");
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ab_share_action, menu);
        return true;
    }

    /**
     * Takes the image name and the part number, and returns the fetched bitmap, or null when the
     * fetch fails.
     */
    private class ImageLoadTask extends AsyncTask<String, String, Bitmap>
    {
        @Override
        protected void onPreExecute() {
            Log.i( "ImageLoadTask" , "Loading image...");
        }

        @Override
        protected Bitmap doInBackground(String... param) {
            Log.i("ImageLoadTask", "Attempting to load image URL: " + param[0]);
            Bitmap imageFile = null;
            try
            {
                // The image is fetched in its full-size variant, with R.string.events passed as a
                // resource id.
                imageFile = NetworkHelper.getImageFile(EventDetailsActivity.this , R.string.events , param[1] , param[0] , "FULL_IMAGE");

            } catch (Exception e)
            {
                e.printStackTrace();
                // The message is kept so that onPostExecute can show it on the UI thread.
                error_msg = e.getMessage();
            }
            return imageFile;
        }

        @Override
        protected void onPostExecute(Bitmap image)
        {
            // When the activity is closing, the bitmap is dropped rather than set on a view that
            // is going away.
            if(isFinishing()){ return; }

            if (image != null)
            {
                Log.i( "ImageLoadTask" , "Successfully loaded image");
                // The bitmap is scaled for this device by ImageHelper before it is displayed.
                Bitmap newImage = ImageHelper.scaleImage(image, getApplicationContext());
                item_image.setImageBitmap(newImage);
            }
            else
            {
                // A toast appears only when an exception left a message; a null image without an
                // exception is only logged.
                if (! "".equals(error_msg))
                    Toast.makeText(getApplicationContext(),error_msg, Toast.LENGTH_SHORT).show();
                Log.e( "ImageLoadTask" , "Failed to load  image");
            }
        }
    }
}
