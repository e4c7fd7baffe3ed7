/*
 * Shows one message whose title, description, date, image path and video link arrive as intent
 * extras. onCreate reads the extras, sends an analytics screen view and shows the description
 * either as plain text or, on newer devices, in a WebView built by populateWebViewWithDescription.
 * An image path starts ImageLoadTask, which fetches the bitmap off the main thread and passes any
 * failure text back through error_msg. With only a video link, a placeholder image with an overlay
 * is shown and tapping it opens the link.
 */
package com.k3s.aap.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.ImageHelper;
import com.k3s.aap.misc.NetworkHelper;

public class AAPMessagesDetailsActivity extends BaseActivity {

    public static final String TAG = AAPMessagesDetailsActivity.class
            .getSimpleName();
    /**
     * Written by ImageLoadTask.doInBackground when the fetch throws and read in onPostExecute; an
     * empty value means there is no message to show.
     */
    String error_msg = "";
    TextView msg_heading;
    TextView item_content;
    TextView articleStarteDate = null;
    ImageView facebookBtn = null;
    ImageView twitterBtn = null;
    ImageView emailBtn = null;
    ImageView gPlusBtn = null;
    ImageView whatsupBtn = null;
    ImageView smsBtn = null;
    Button whatAppShareTextPhoto;
    final Activity activity = this;
    ImageView item_image;
    /**
     * Kept in fields rather than locals because the image click listener reads both paths after
     * onCreate returns; the intent extras replace these defaults and may be null.
     */
    String msg_image_path="";
    String msg_video_path="";

    String msg_title="";
    String msg_desc="";
    protected int getBaseLayout() {
        return R.layout.activity_messages_to_share;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Intent i = getIntent();

        String source = i.getStringExtra("source");

        // The window feature and fullscreen flags are set before super.onCreate, because
        // requestWindowFeature must be called before any content is added to the window.
        if(source!=null && source.equals("AUTO")){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Toast.makeText(this,"Please share this on Whatsapp. Share both message and Image",Toast.LENGTH_LONG).show();
        }
        else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        super.onCreate(savedInstanceState);
        // Records one screen view under the class's simple name each time the activity is created.
        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());
        item_content=(TextView) findViewById(R.id.item_content);
        articleStarteDate = (TextView) findViewById(R.id.item_creation_date);
        msg_heading=(TextView) findViewById(R.id.item_heading);
        item_image=(ImageView) findViewById(R.id.item_image);
        whatAppShareTextPhoto = (Button) findViewById(R.id.whatAppShareTextPhoto);

        try {

            String msg_key=i.getStringExtra("msg_key");
             msg_title=i.getStringExtra("msg_title");
             msg_desc=i.getStringExtra("msg_desc");
            String msg_publish_date=i.getStringExtra("msg_publish_date");
            msg_image_path=i.getStringExtra("msg_image_path");
            msg_video_path=i.getStringExtra("msg_video_path");
            // The link arrives with HTML-escaped ampersands, so "watch?v=1&amp;t=2" becomes
            // "watch?v=1&t=2" before it is shown or opened.
            if(msg_video_path!=null){

                msg_video_path=msg_video_path.replace("&amp;","&");
            }
            final String partNo=i.getStringExtra("partNo");
            // The video link is appended after a blank line so that it appears as its own
            // paragraph and can be turned into a clickable link in the web view.
            if (msg_video_path != null) {
                msg_desc = msg_desc + " \n\n"+ msg_video_path ;
            }

            msg_heading.setText(msg_title);


            if (msg_desc != null) {
                {
                    // Devices below API 14 get plain text in the TextView. Newer ones hide that
                    // view so that only the WebView shows the description.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        item_content.setText(msg_desc);
                    } else {
                        // newer devices show the description in a web view instead
                        item_content.setVisibility(View.GONE);
                        populateWebViewWithDescription(msg_desc);
                    }
                }
            }


            // With an image path a tap opens the photo view. Without an image, a tap opens the
            // video link in an external viewer.
            item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msg_image_path != null && !msg_image_path.equals("")) {
                        Intent i = new Intent(AAPMessagesDetailsActivity.this, PhotoDetailedViewActivity.class);
                        i.putExtra("new_type_str", "AAP_MESSAGE");
                        i.putExtra("imageName", msg_image_path);
                        i.putExtra("partNo", partNo);
                        startActivity(i);
                    }
                    else if (msg_video_path != null && !msg_video_path.equals("")) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(msg_video_path)));
                        Log.i("Video : "+msg_video_path, "Video Playing....");
                    }
                }
            });

            if (msg_publish_date != null) {
                articleStarteDate.setText("Updated: "+msg_publish_date);
            }

            // The image path takes precedence: the path and partNo go to the background task as
            // param[0] and param[1].
            if (msg_image_path != null && !msg_image_path.equals("")) {
                new ImageLoadTask().execute(msg_image_path,partNo);
            }
            else if (msg_video_path != null && !msg_video_path.equals("")) {
                // Without an image but with a video, the bundled placeholder is scaled and given
                // an overlay so that the tap target still looks like media.
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.image_not_available);
                Bitmap newImage = ImageHelper.scaleImage(icon, getApplicationContext());
                Bitmap newImageOverlayed = ImageHelper.putOverlay(this, newImage);
                item_image.setImageBitmap(newImageOverlayed);
            }

            // The share button is hidden only when the path is exactly empty; a null path leaves
            // it visible.
            if(msg_image_path != null && msg_image_path.equals("")) {
                whatAppShareTextPhoto.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any failure while reading extras or filling views ends setup early with a short
            // toast; views already filled keep their content.
            Toast.makeText(getApplicationContext(),"Error occurred. "+e.getMessage(),Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so that analytics sees the visible period of
        // this screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    public void onWhatAppSharePhoto(View view) {
    }

    public void onWhatAppShareTextVideo(View view) {
    }

    public void onClosePressed(View view) {
        finish();
    }

    /**
     * Every item, not just home, closes the screen, and returning true marks the selection as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                this.finish();
                break;
            default:
                this.finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items from this menu have no handlers of their own, so selecting any of them closes the
        // activity through onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.ab_share_action, menu);
        return true;
    }

    /**
     * Takes the image path and part number as parameters and yields the full image, or null when
     * the fetch fails.
     */
    private class ImageLoadTask extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            Log.i("ImageLoadTask", "Loading image...");
        }

        @Override
        protected Bitmap doInBackground(String... param) {
            Log.i("ImageLoadTask", "Attempting to load image URL: " + param[0]);
            Bitmap imageFile = null;
            try {
                // An exception is caught here so the task still completes; onPostExecute then
                // receives null and shows error_msg.
                imageFile = NetworkHelper.getImageFile(AAPMessagesDetailsActivity.this,R.string.aap_message,param[1], param[0],"FULL_IMAGE");

            } catch (Exception e) {
                e.printStackTrace();
                error_msg = e.getMessage();
            }
            return imageFile;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            // Skips view updates once the activity is finishing, because the task can outlive the
            // screen.
            if (!isFinishing()) {
                if (image != null) {
                    Log.i("ImageLoadTask", "Successfully loaded image");


                    Bitmap newImage = ImageHelper.scaleImage(image,getApplicationContext());

                    item_image.setImageBitmap(newImage);

                } else {
                    // A toast appears only when an exception recorded a message; a null result
                    // without one is only logged.
                    if (!"".equals(error_msg)) {
                        Toast.makeText(getApplicationContext(),error_msg,Toast.LENGTH_SHORT).show();
                    }
                    Log.e("ImageLoadTask", "Failed to load  image");
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void populateWebViewWithDescription(String description) {
        try {

            WebView newsWebView = (WebView) findViewById(R.id.web_view_id);
            WebSettings webSettings = newsWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setTextZoom(100);

            final Activity activity = this;
            newsWebView.setWebChromeClient(new WebChromeClient() {
                // setProgress works on a 0 to 10000 scale, so WebView progress 0 to 100 is
                // multiplied by 100, for example 45 becomes 4500. At 100 the title returns to the
                // app name.
                public void onProgressChanged(WebView view, int progress) {
                    activity.setTitle("Loading...");
                    activity.setProgress(progress * 100);
                    if (progress == 100) {
                        activity.setTitle(R.string.app_name);
                    }
                }
            });
            newsWebView.setWebViewClient(new WebViewClient() {

                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    Toast.makeText(activity, "Oh no! " + description,
                            Toast.LENGTH_SHORT).show();
                }

                // Returning true after loadUrl keeps tapped links inside this WebView instead of
                // handing them to another app.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            // The header fixes the font, size, white background and justified alignment; the
            // footer closes the document around the converted description.
            String dataHeader = "<html><head></head><body style=\"font-family:sans;"
                    + "font-size:14sp; background-color:#ffffffff;text-align:justify;\">";

            // "\r\n" is replaced first so that Windows line breaks become a single break: "a\r\nb"
            // becomes "a<br/>b", whereas replacing "\n" first would leave a stray "\r".
            String s = description.replace("\r\n", "<br/>");
            s = s.replace("\n", "<br/>");
            // Parsing the HTML into spans lets Linkify find plain URLs and email addresses in the
            // text, and Html.toHtml then writes those spans back out as anchor tags.
            Spannable sp = new SpannableString(Html.fromHtml(s));
            // One call for both kinds: each call drops the links that an earlier one added.
            Linkify.addLinks(sp, Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS);

            String convertedDesc = Html.toHtml(sp);
            String dataFooter = "</body></html>";

            String data = dataHeader + convertedDesc + dataFooter;

            // The description is passed as inline HTML in UTF-8 with no base URL, so a '#' in it
            // is text and not the start of a fragment.
            newsWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

        } catch (Exception ex) {
            // Any failure while building the page is only logged, which leaves the description
            // hidden because the TextView was already set to GONE.
            Log.e("Error", "Loading exception");
            ex.printStackTrace();
        }
    }


}
