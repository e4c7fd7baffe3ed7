/*
 * Turns a list of YoutubeVideoInfo into list rows. Recycled row views are reused through a
 * ViewHolder kept as the view's tag. Thumbnails load through the shared ImageLoader with one
 * options object built in the constructor. That object caches in memory and on disc and shows
 * image_not_available when a load fails.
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
import com.k3s.aap.datamodels.YoutubeVideoInfo;
import com.k3s.aap.misc.DateHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Video rows: thumbnail, title and how long ago the video was published. Row i is list item i;
 * the fragment opens the video on a tap.
 */
public class VideoAdapter extends BaseAdapter {

	List<YoutubeVideoInfo> mDataList;
	LayoutInflater inflater;
	Activity mContext;
	/**
	 * Refers to the row most recently bound; each getView call reassigns it before use.
	 */
	ViewHolder holder;
	private String mCategory;

	DisplayImageOptions mDisplayimageoptions;
	ImageLoader mImageLoader;

	public VideoAdapter(Activity ctx, List<YoutubeVideoInfo> list, String category) {
		mDataList = list;
		mContext = ctx;
		mCategory = category;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888. IN_SAMPLE_INT shrinks
		// images by whole-number factors when decoding.
		mDisplayimageoptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnFail(R.drawable.image_not_available)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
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
		// The position doubles as the id, so an item's id changes when items are inserted before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list_row_video_item, null);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) vi.findViewById(R.id.video_row_thumbnail);
			holder.title = (TextView) vi.findViewById(R.id.video_row_title);
			holder.publishedTime = (TextView) vi.findViewById(R.id.video_row_published_time);
			vi.setTag(holder);
		} else {
			// A recycled row keeps its holder in the tag, so findViewById runs only when a row is
			// first inflated.
			holder = (ViewHolder) vi.getTag();
		}

		YoutubeVideoInfo video = mDataList.get(position);

		// A null title becomes empty text, so a recycled row never keeps the previous video's
		// title.
		holder.title.setText(video.getTitle() != null ? video.getTitle() : "");
		holder.publishedTime.setText(DateHelper.getRelativeTime(video.getDate_time()));

		// The small thumbnail is preferred; the full image stands in when there is none.
		String imageUrl = video.getThumbnail();
		if (imageUrl == null || imageUrl.equals("")) {
			imageUrl = video.getFullimage();
		}
		// Called on every bind with the current row's URL, so each recycled ImageView is given the
		// image for the video it now shows.
		mImageLoader.displayImage(imageUrl, holder.thumbnail, mDisplayimageoptions);

		return vi;
	}

	static class ViewHolder {
		ImageView thumbnail;
		TextView title, publishedTime;
	}
}
