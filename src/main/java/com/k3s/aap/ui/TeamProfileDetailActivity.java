/*
 * Shows a single profile, whose name, description and image name arrive as the intent extras
 * "profileTitle", "profileDesc" and "profile_image". onCreate records a screen view, builds image
 * options, fills the views and, when an image name is given, loads it from a URL built by
 * URLBuilder. Tapping the image opens PhotoDetailedViewActivity with the same URL and the heading.
 * The options menu closes the screen, and onStart and onStop report to Google Analytics.
 */
package com.k3s.aap.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.URLBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class TeamProfileDetailActivity extends BaseActivity {
	public static final String TAG = TeamProfileDetailActivity.class.getSimpleName();
	TextView item_heading;
	TextView item_content;
	ImageView item_image;
	String item_image_name;
	String item_headingStr;
	ImageLoader mImageLoader;
	DisplayImageOptions mDisplayimageoptions;
	String error_msg = "";
	final Activity activity = this;

	@Override
	protected int getBaseLayout() {
		// Supplies the layout id that the BaseActivity superclass uses for this screen.
		return R.layout.activity_profiles_item_detail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

		mImageLoader = ImageLoader.getInstance();

		// Images are cached on disc, downsampled by a power-of-two factor and rotated according to
		// their EXIF data. They are decoded as RGB_565, which uses 2 bytes per pixel instead of
		// ARGB_8888's 4 and so halves bitmap memory.
		mDisplayimageoptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Any exception during setup, such as a NullPointerException from a missing view, is
		// caught and shown as a toast with its message, so the screen stays open but only partly
		// filled.
		try {

			item_heading = (TextView) findViewById(R.id.profile_name);
			item_image = (ImageView) findViewById(R.id.item_image);
			item_content = (TextView) findViewById(R.id.item_content);

			Intent i = getIntent();
			item_headingStr = i.getStringExtra("profileTitle");
			String item_contentStr = i.getStringExtra("profileDesc");
			item_image_name = i.getStringExtra("profile_image");

			item_heading.setText(item_headingStr);
			// A missing description leaves the layout's own text in place.
			if( item_contentStr != null) {
				item_content.setText(item_contentStr);
			}

			// The image is loaded and made clickable only for a non-null, non-empty name;
			// otherwise the view keeps its layout content and tapping it does nothing.
			if( item_image_name != null && !item_image_name.equals("")) {
				mImageLoader.displayImage(
						URLBuilder.getNationalExecutivesImageURL(item_image_name),
						item_image,
						mDisplayimageoptions);

				item_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mContext is the context field inherited from the base class.
						Intent i = new Intent(mContext, PhotoDetailedViewActivity.class);
						i.putExtra("url", URLBuilder.getNationalExecutivesImageURL(item_image_name));
						i.putExtra("photo_video_desc", item_headingStr);
						startActivity(i);
					}
				});
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.ERROR_OCCURRED) + " " +e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		GoogleAnalytics.getInstance (this).reportActivityStart (this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance (this).reportActivityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both the home button and any other item finish the screen, so every menu item acts as
		// back; returning true marks the event as consumed.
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

}
