/*
 * Binds FacebookPost items to feed rows. Each row shows an author name and avatar chosen by the
 * category string given at construction, a relative post time, the message, and a media area
 * chosen by the post's type. Images load asynchronously through the shared Universal Image Loader
 * instance. Tapping the picture opens a detail screen for photos, or the post's source address for
 * videos. Rows are recycled through a ViewHolder kept in the view's tag, so every visibility this
 * adapter uses is reset on each bind.
 */
package com.k3s.aap.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.k3s.aap.R;
import com.k3s.aap.datamodels.FacebookPost;
import com.k3s.aap.misc.DateHelper;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.ui.PhotoDetailedViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FacebookAdapter extends BaseAdapter {

	List<FacebookPost> mDataList;
	LayoutInflater inflater;
	ViewHolder holder;
	/**
	 * The activity is used to start new screens and to read the state and constituency names.
	 */
	Activity mContext = null;
	DisplayImageOptions mDisplayimageoptions;
	ImageLoader mImageLoader;
	FacebookAdapter local = FacebookAdapter.this;
	String facebookPostScope = "", postIdLiked = "";
	private String mCategory;

	public FacebookAdapter() {
	}

	public FacebookAdapter(Activity ctx, List<FacebookPost> dataList, String category) {
		this.mDataList = dataList;
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = ctx;
		mCategory = category;

		this.mImageLoader = ImageLoader.getInstance();
		// Post images are cached in memory and on disk and decoded at a power-of-two reduction.
		// They use RGB_565, which takes 2 bytes per pixel instead of 4.
		this.mDisplayimageoptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.list_row_facebook_feed_item, null);

			holder = new ViewHolder();
			holder.message = (TextView) vi.findViewById(R.id.message);
			holder.created_time = (TextView) vi.findViewById(R.id.created_time);
			holder.full_picture = (ImageView) vi.findViewById(R.id.facebook_post_image);
            holder.image_overlay_video_icon = (ImageView) vi.findViewById(R.id.image_overlay_video_icon);
			holder.profile_name = (TextView) vi.findViewById(R.id.profile_name);
			holder.profile_pic = (ImageView) vi.findViewById(R.id.profile_pic);
			holder.link_url = (TextView) vi.findViewById(R.id.link_url);
			holder.link_pic = (ImageView) vi.findViewById(R.id.link_pic);
			holder.facebook_link_wrapper = (LinearLayout) vi.findViewById(R.id.facebook_link_wrapper);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final FacebookPost dataTobeUsed = mDataList.get(position);

		// Calls equals on mCategory, so the category must not be null. A category matching none of
		// these four leaves the name and avatar a recycled row already had.
		if (mCategory.equals("FACEBOOK_AAP")) {
			holder.profile_name.setText("Aam Aadmi Party");
			mImageLoader.displayImage("drawable://" + R.drawable.avatar_aap, holder.profile_pic);
		} else if (mCategory.equals("FACEBOOK_AK")) {
			holder.profile_name.setText("Arvind Kejriwal");
			mImageLoader.displayImage("drawable://" + R.drawable.avatar_ak, holder.profile_pic);
		} else if (mCategory.equals("FACEBOOK_ST")) {
			// The state-level feed uses the active state's full name from URLBuilder, with the
			// party avatar.
			holder.profile_name.setText(URLBuilder.getActiveStateFullName(mContext));
			mImageLoader.displayImage("drawable://" + R.drawable.avatar_aap, holder.profile_pic);
		} else if (mCategory.equals("FACEBOOK_LOCAL")) {
			// The local feed prefixes the constituency name saved in shared preferences.
			holder.profile_name.setText("AAP " + SharedPrefHelper.getSelectedAssemblyConstituencyName(mContext));
			mImageLoader.displayImage("drawable://" + R.drawable.avatar_aap, holder.profile_pic);
		}

		holder.created_time.setText(DateHelper.getRelativeTime(dataTobeUsed.getDate_time()));

		final String fbMsg = dataTobeUsed.getMessage();
		final String objectId = dataTobeUsed.getObjectId();
		final String type = dataTobeUsed.getType();

		final String source_url = dataTobeUsed.getSource_url();

		// Resets the defaults before the type branches: link box hidden, picture shown. A recycled
		// row may have been a link post.
		holder.facebook_link_wrapper.setVisibility(View.GONE);
		holder.full_picture.setVisibility(View.VISIBLE);

		// A null or empty message hides the text view entirely rather than leaving a blank line.
		if (fbMsg == null || fbMsg.equals("")) {
			holder.message.setVisibility(View.GONE);
		} else {
			holder.message.setVisibility(View.VISIBLE);
			holder.message.setText(fbMsg);
		}

		// Calls equals on type, so a post must have a non-null type. A link shows the source
		// address and its thumbnail in the link box instead of the full picture.
		if (type.equals("link")) {
			holder.full_picture.setVisibility(View.GONE);
            holder.image_overlay_video_icon.setVisibility(View.GONE);
			holder.facebook_link_wrapper.setVisibility(View.VISIBLE);
			holder.link_url.setText(dataTobeUsed.getSource_url());
			mImageLoader.displayImage(dataTobeUsed.getThumbnail(), holder.link_pic, mDisplayimageoptions);
		} else if (type.equals("status")) {
			holder.full_picture.setVisibility(View.GONE);
			holder.image_overlay_video_icon.setVisibility(View.GONE);
			holder.facebook_link_wrapper.setVisibility(View.GONE);
			mImageLoader.displayImage(URLBuilder.getFacebookFullImageURL(objectId), holder.full_picture, mDisplayimageoptions);
		} else if (type.equals("photo")) {
            holder.image_overlay_video_icon.setVisibility(View.GONE);
			holder.facebook_link_wrapper.setVisibility(View.GONE);
			mImageLoader.displayImage(URLBuilder.getFacebookFullImageURL(objectId), holder.full_picture, mDisplayimageoptions);
		} else if (type.equals("video")) {
			holder.full_picture.setVisibility(View.VISIBLE);
			holder.image_overlay_video_icon.setVisibility(View.VISIBLE);
			holder.facebook_link_wrapper.setVisibility(View.GONE);
			mImageLoader.displayImage(URLBuilder.getFacebookFullImageURL(objectId), holder.full_picture, mDisplayimageoptions);
		}

		// A new listener is attached on every bind, so it captures this row's type, objectId and
		// source_url rather than those of the item the row last showed.
		holder.full_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only photos and videos react to a tap. Other types ignore the click.
				if(type.equals("photo")) {
					Intent i = new Intent(mContext, PhotoDetailedViewActivity.class);
					// The detail screen receives the full-size image address under the "url"
					// extra.
					i.putExtra("url", URLBuilder.getFacebookFullImageURL(objectId));
					mContext.startActivity(i);
				} else if (type.equals("video")) {
					// ACTION_VIEW with the parsed source address lets the system choose an app to
					// play or open the video.
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(source_url)));
				}
			}

		});

		return vi;
	}

	static class ViewHolder {
		TextView message, created_time, profile_name, link_url;
		ImageView profile_pic, full_picture, image_overlay_video_icon, link_pic;
		LinearLayout facebook_link_wrapper;
	}

}
