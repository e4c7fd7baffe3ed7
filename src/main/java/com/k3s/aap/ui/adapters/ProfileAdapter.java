/*
 * Backs a list or grid of profiles, each row showing a name and a photo. getView reuses the
 * recycled row's ViewHolder, builds the photo URL from the profile's thumbnail value through
 * URLBuilder, and hands it to the shared ImageLoader with the options set up once in the
 * constructor. A profile with a null or empty thumbnail shows default_user_profile and cancels any
 * load still pending for that image view.
 */
package com.k3s.aap.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.k3s.aap.R;
import com.k3s.aap.datamodels.Profile;
import com.k3s.aap.misc.URLBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ProfileAdapter extends BaseAdapter {
	List<Profile> profilesDataCollection;
	LayoutInflater inflater;
	Activity act = null;

	int thumbnailRequiredWidth;

	ImageLoader mImageLoader;

	DisplayImageOptions mDisplayimageoptions;

	private static final String TAG = "ProfileAdapter";

	public ProfileAdapter() {
	}

	public ProfileAdapter(Activity act, List<Profile> edo) {
		profilesDataCollection = edo;
		this.act = act;
		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();

		// An empty URI, and a photo still loading, show default_user_profile. Decoding is sampled
		// down and uses RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888. Only the
		// disc cache is enabled here.
		mDisplayimageoptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_user_profile)
				.showImageOnLoading(R.drawable.default_user_profile)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	@Override
	public int getCount() {
		return profilesDataCollection.size();
	}

	@Override
	public Object getItem(int position) {
		return profilesDataCollection.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Final so the loading listener below can reach the same holder, which belongs to the view
		// being bound.
		final ViewHolder holder;

		Profile edo = profilesDataCollection.get(position);
		if (view == null) {
			// Passing the parent with attachToRoot false gives the row layout params from the
			// parent, while the adapter view itself adds the row.
			view = inflater.inflate(R.layout.list_row_profiles_item_image,
					parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view
					.findViewById(R.id.grid_item_image);
			holder.titleView = (TextView) view
					.findViewById(R.id.grid_item_image_title);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String thumbnailUrl = edo.getThumbnail();
		String name = edo.getName();
		// Null and empty thumbnails both take the default-image branch, so no URL is built from
		// them.
		if (thumbnailUrl != null && !thumbnailUrl.equals("")) {
			String imageUrlToLoad = URLBuilder
					.getNationalExecutivesImageURL(thumbnailUrl);
			// displayImage ties the load to this row's image view, so rebinding the row cancels it
			// and a late photo of the profile it showed before is dropped.
			mImageLoader.displayImage(imageUrlToLoad, holder.imageView, mDisplayimageoptions,
					new SimpleImageLoadingListener() {
						// Runs once the photo is decoded: the image view's height is set to its
						// current width, so a width of 240 px gives a 240 by 240 box, and only
						// then is the bitmap set.
						@Override
						public void onLoadingComplete(String imageUri,
								View view, final Bitmap loadedImage) {
							// make the image square before showing it
							holder.imageView
									.getLayoutParams().height = holder.imageView
									.getWidth();
							holder.imageView.setImageBitmap(loadedImage);
						}
					});

		} else {
			// Cancelling matters when the row is recycled: a load started for the profile the row
			// showed before could otherwise finish later and replace the default picture.
			mImageLoader.cancelDisplayTask(holder.imageView);
			holder.imageView.setImageResource(R.drawable.default_user_profile);
		}
		holder.titleView.setText(name);

		return view;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView titleView;

	}

}
