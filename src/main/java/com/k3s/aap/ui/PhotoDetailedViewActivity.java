package com.k3s.aap.ui;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.k3s.aap.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoDetailedViewActivity extends BaseActivity {
    ImageView mImageView = null;
    TextView photo_video_descTV = null;
    String photo_video_desc = "";
    @Override
    protected int getBaseLayout() {
        return R.layout.activity_photo_detailed_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ApplicationContext)getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);

        // Hides the action bar so the image can fill the screen.
        getSupportActionBar().hide();

        mImageView = (ImageView)findViewById(R.id.iv_photo);
        photo_video_descTV = (TextView) findViewById(R.id.photo_video_desc);
        Intent i = getIntent();
        String full_image_name = i.getStringExtra("url");
        String source = i.getStringExtra("source");
        photo_video_desc = i.getStringExtra("photo_video_desc");

        // With no url extra, neither image nor caption is set, but the attacher below is still
        // created.
        if (full_image_name != null) {
            if (source != null && source.equals("eci")){
                ImageLoader.getInstance().displayImage("file://"+full_image_name, mImageView);
            } else {
                ImageLoader.getInstance().displayImage(full_image_name, mImageView);
            }
            if (photo_video_desc != null) {
                photo_video_descTV.setText(photo_video_desc);
            }

        }

        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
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

    /**
     * Any menu item, Up or otherwise, closes the viewer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                finish();
                break;
        }
        return true;
    }
    /**
     * Kept as a field so that onDestroy can reach the attacher created in onCreate.
     */
    private PhotoViewAttacher mAttacher;

    @Override
    public void onDestroy() {
        super.onDestroy();

        mAttacher.cleanup();
    }

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // The tap position arrives as a fraction of the displayed image from 0 to 1, so
            // multiplying by 100 gives a percentage; for example, 0.25 becomes 25.
            float xPercentage = x * 100f;
            float yPercentage = y * 100f;

        }
    }

    /**
     * Receives the displayed image's rectangle each time the zoom or pan matrix changes.
     */
    private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF rect) {
        }
    }
}
