/*
 * Shows one website news article, chosen by the ids in the launching intent, and lets the reader
 * open its image full screen or share it. onCreate reads the uniqueId, category and scope extras,
 * builds the image options and binds the views. It then starts a loader whose listener keeps the
 * first returned article in mAapWebsiteNew and calls displayResponse. displayResponse copies the
 * title, description, image URL and source link into fields that the share sheet reads later, so
 * those fields hold null until an article has been shown. Activity start and stop are reported to
 * the analytics tracker.
 */
package com.k3s.aap.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.datamodels.AapWebsiteNew;
import com.k3s.aap.datamodels.FacebookPost;
import com.k3s.aap.interfaces.OnWebsiteNewsDownloadListener;
import com.k3s.aap.loaders.WebsiteNewsDbLoaderTask;
import com.k3s.aap.misc.DateHelper;
import com.k3s.aap.misc.URLBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsDetailsActivity extends BaseActivity{
    /**
     * Set to this in onCreate, and used as the Context for the dialog, the loader and the image
     * intent, including from inside the anonymous listeners.
     */
    Activity mContext ;
    private static final String TAG = "NewsDetailsActivity";
    String source = "";
    TextView newsTitleView = null;
    TextView newsDescView = null;
    ImageView newsImageView = null;
    TextView articleStarteDate = null;
    TextView profile_name ;
    ImageView profile_pic;
    WebView newsWebView = null;
    String error_msg = "";
    String mCategory = "";
    String mScope = "";
    String mNewsId = "";
    AapWebsiteNew mAapWebsiteNew ;
    /**
     * Replaced by whatever list the loader hands back, which may be null or empty; only its first
     * element is ever displayed.
     */
    List<AapWebsiteNew> mDataObjectList = new ArrayList<>();
    /**
     * Built in onCreate with memory and disk caching on, which is what lets the share action look
     * the full image up in the disk cache by its URL.
     */
    DisplayImageOptions mDisplayimageoptions ;
    ImageLoader mImageLoader;
    String mDescription;
    String articleTitle;
    /**
     * Built from the article's image name, and left null when the article has none; the share
     * sheet then treats the article as having no photo.
     */
    String mFullImageUrl ;
    String linkUrl2Share;
    FacebookPost mFacebookPost;
    /**
     * Supplies the detail layout whose view ids onCreate looks up.
     */
    @Override
    protected int getBaseLayout() {
        return R.layout.activity_website_news_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Obtain the shared Tracker instance.
        Tracker tracker = ((ApplicationContext)getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.AppViewBuilder().build());

        // Any missing extra stays null and is passed to the loader as null.
        Intent i = getIntent();
        mNewsId = i.getStringExtra("uniqueId");
        mCategory = i.getStringExtra("category");
        mScope = i.getStringExtra("scope");

        mImageLoader=ImageLoader.getInstance();
        // RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT decodes at an
        // integer subsample; both cut the memory used by large article images.
        mDisplayimageoptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        articleStarteDate= (TextView) findViewById(R.id.item_creation_date);
        newsTitleView = (TextView) findViewById(R.id.item_heading);
        newsDescView = (TextView) findViewById(R.id.item_content);
        newsImageView = (ImageView) findViewById(R.id.item_image);

        profile_name = (TextView)findViewById(R.id.profile_name);
        profile_pic = (ImageView)findViewById(R.id.profile_pic);

        // Called last, so the views are already bound before the loader's listener writes into
        // them.
        loadAAPWebsiteNewDetails();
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_button_action, menu);
        return true;
    }

    /**
     * Every item other than share closes the screen, Up included; returning true marks each item
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case  R.id.share_button:
                onShareButtonClicked();
                break;
            default:
                finish();
                break;
        }
        return true;
    }

    /**
     * Shows a progress dialog, then runs the loader for the intent's category, scope and id. The
     * listener dismisses the dialog whatever the outcome, and renders only when result is true and
     * at least one article came back.
     */
    private void loadAAPWebsiteNewDetails() {
        final ProgressDialog pdia;
        pdia = ProgressDialog.show(mContext, "", "Loading...");
        WebsiteNewsDbLoaderTask loader = new WebsiteNewsDbLoaderTask(new OnWebsiteNewsDownloadListener() {
            @Override
            public void onWebsiteNewsLoadResponse(boolean result, final String response, List<AapWebsiteNew> news) {
                mDataObjectList = news;
                if (pdia.isShowing()) {
                    pdia.dismiss();
                }
                Log.i(TAG, "result : " + result + " response : " + response);
                // Boolean.TRUE == result compares the autoboxed primitive, so it holds exactly
                // when result is true. On a false result or a null or empty list, the dialog
                // closes and nothing is rendered.
                if (Boolean.TRUE == result && mDataObjectList != null && mDataObjectList.size() > 0) {
                    mAapWebsiteNew = mDataObjectList.get(0);
                    displayResponse();
                }
            }
        }, mContext, mCategory, mScope, mNewsId);
        loader.execute("");
    }

    /**
     * Needs mAapWebsiteNew to be set. It first copies the article's fields into the members that
     * sharing uses, then fills the views. Any exception, for example from a null article, is
     * printed and can leave the views partly filled.
     */
    public void displayResponse() {
        try {
            articleTitle = mAapWebsiteNew.getTitle();
            long  dateTime = mAapWebsiteNew.getDate_time();
            mDescription = mAapWebsiteNew.getDescription();
            String imageUrl = mAapWebsiteNew.getFullimage();
            // A null and an empty image name are handled alike: no full URL is built, and further
            // down the image view is left alone.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                mFullImageUrl = URLBuilder.getAapWebsiteNewsImageURL(imageUrl);
            }
            linkUrl2Share =  mAapWebsiteNew.getSource_url();

            profile_name.setText("Aam Aadmi Party");
            mImageLoader.displayImage("drawable://" + R.drawable.avatar_aap, profile_pic);
            articleStarteDate.setText(DateHelper.getRelativeTime(dateTime));
            if ( articleTitle!=null ){
                newsTitleView.setText(articleTitle);
            }
            if (mDescription != null) {
                newsDescView.setText(mDescription);
                // One call for both kinds: each call drops the links that an earlier one added.
                Linkify.addLinks(newsDescView, Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS);
            }
            // The image view is only made visible here. A tap opens PhotoDetailedViewActivity with
            // the full URL under the url extra, which that activity reads.
            if (imageUrl != null && !imageUrl.equals("")) {
                newsImageView.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(mFullImageUrl, newsImageView, mDisplayimageoptions);
                newsImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext, PhotoDetailedViewActivity.class);
                        i.putExtra("url",mFullImageUrl);
                        startActivity(i);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a bottom sheet built from share_menu. The id of the clicked item picks the share
     * helper, and each helper is fed from fields that displayResponse set.
     */
    private void onShareButtonClicked() {
        // Bottom sheet with the sharing options
        new BottomSheet.Builder(this).title("Share this News").sheet(R.menu.share_menu).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.share_it_email:
                        shareItViaEmail("AAP News update: ",linkUrl2Share,articleTitle);
                        break;
                    case R.id.share_it_sms:
                        shareItViaSMS(linkUrl2Share,articleTitle);
                        break;
                    case R.id.share_it_facebook:
                        shareItViaFacebook(linkUrl2Share,mDescription,articleTitle,mFullImageUrl,false);
                        break;

                    case R.id.share_it_twitter:
                        shareItViaTwitter(linkUrl2Share,articleTitle);
                        break;
                    case R.id.share_it_google_plus:
                        shareItViaGooglePlus("AAP News update: ",linkUrl2Share,articleTitle);
                        break;
                    case R.id.share_it_whatsapp:
                        // Texts are built both for sharing with an image and for sharing without
                        // one, and both are passed so the helper has the right text for either
                        // case.
                        String messageStringForImage = getWhatsAppMessageSharingString("WEBSITE_NEWS", true, articleTitle, mDescription, linkUrl2Share);
                        String messageStringForNoImage = getWhatsAppMessageSharingString("WEBSITE_NEWS", false, articleTitle, mDescription,  linkUrl2Share);
                        boolean isPhoto = false;
                        File imageFile = null;
                        // isPhoto follows only whether a URL exists. imageFile comes from the disk
                        // cache and is null if the image was never cached, for example when share
                        // is tapped before the image has finished loading.
                        if (mFullImageUrl != null && !mFullImageUrl.isEmpty()) {
                            isPhoto = true;
                            imageFile  = DiskCacheUtils.findInCache(mFullImageUrl,mImageLoader.getDiscCache());
                        }
                        shareItViaWhatsapp("WEBSITE_NEWS",messageStringForNoImage,isPhoto,imageFile,false,messageStringForImage);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }
}
