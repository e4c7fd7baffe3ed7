package com.k3s.aap.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.k3s.aap.R;
import com.k3s.aap.datamodels.RecentItem;
import com.k3s.aap.misc.DateHelper;
import com.k3s.aap.ui.customviews.ColorGenerator;
import com.k3s.aap.ui.customviews.TextDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecentActivityListAdapter extends BaseAdapter {

	List<RecentItem> mDataCollection;
	Activity mContext;
	LayoutInflater mInflater;
	/**
	 * Reassigned on every getView, so it only points at the holder of the most recently bound row.
	 */
	ViewHolder mHolder;
	ImageLoader mImageLoader;

	private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
	private TextDrawable.IBuilder mDrawableBuilder;

	public RecentActivityListAdapter() {
	}

	public RecentActivityListAdapter(Activity act, List<RecentItem> vdo) {
		mDataCollection = vdo;
		mContext = act;
		mInflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mImageLoader = ImageLoader.getInstance();
		/* round letter thumbnails with a border */
		mDrawableBuilder = TextDrawable.builder().beginConfig().withBorder(4)
				.endConfig().round();
	}

	@Override
	public int getCount() {
		return mDataCollection.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataCollection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Always false, even with no items; AdapterView uses isEmpty to decide whether to show its
	 * empty view, so that view is never shown for this adapter.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RecentItem recentItemDataObject = mDataCollection.get(position);

		String type = recentItemDataObject.getType();
		String category = recentItemDataObject.getCategory();
		String thumbnail = recentItemDataObject.getThumbnail();
		String title = recentItemDataObject.getTitle();
		long start_date = recentItemDataObject.getDateTime();

		View vi = convertView;

		if (convertView == null) {
			vi = mInflater.inflate(R.layout.list_row_recent_list_feed_item,
					null);
			mHolder = new ViewHolder();
			mHolder.title = (TextView) vi
					.findViewById(R.id.article_row_title);
			mHolder.dateTime = (TextView) vi
					.findViewById(R.id.article_row_field1);
			mHolder.label = (ImageView) vi.findViewById(R.id.article_row_field3);
			mHolder.thumbnail = (ImageView) vi
					.findViewById(R.id.article_row_thumbnail_image);
			mHolder.article_row_thumbnail_text = (ImageView) vi.findViewById(R.id.article_row_thumbnail_text);
			vi.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) vi.getTag();
		}
		// A null or empty title clears the TextView, so a recycled row does not keep its old text.
		if (title != null && !title.equals("")) {
			mHolder.title.setText(title);
		} else {
			mHolder.title.setText("");
		}
		String formattedDate = DateHelper.getRelativeTime(start_date);
		mHolder.dateTime.setText(formattedDate);

		// source badge icon for the item's category
		if (category != null && !category.equals("")) {
			if (category.equals("WEBSITE_NEWS")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_c_website, mHolder.label);
			} else if (category.equals("News_Google_English")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_h_other_news, mHolder.label);
			} else if (category.equals("News_Google_Hindi")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_h_other_news, mHolder.label);
			} else if (category.equals("News_Awaz_Aapki")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_h_other_news, mHolder.label);
			} else if (category.equals("FACEBOOK_AAP")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_e_facebook, mHolder.label);
			} else if (category.equals("FACEBOOK_AK")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_f_facebook_ak, mHolder.label);
			} else if (category.equals("FACEBOOK_ST")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_e_facebook, mHolder.label);
			} else if (category.equals("FACEBOOK_LOCAL")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_e_facebook, mHolder.label);
			} else if (category.equals("VIDEO_CLIPS")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_k_video, mHolder.label);
			} else if (category.equals("VIDEO_HANGOUT")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_g_hangout, mHolder.label);
			} else if (category.equals("TWITTER_AAP")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_i_twitter, mHolder.label);
			} else if (category.equals("TWITTER_AK")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_j_twitter_ak, mHolder.label);
			} else if (category.equals("TWITTER_ST")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_i_twitter, mHolder.label);
			} else if (category.equals("EVENTS")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_d_events, mHolder.label);
			} else if (category.equals("AAP_MESSAGE")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_a_message, mHolder.label);
			} else if (category.equals("ROAD_SHOW")) {
				mImageLoader.displayImage("drawable://" + R.drawable.label_b_roadshow, mHolder.label);
			}
		}

		// these types always get a letter thumbnail
		if (type.equals("TWITTER") || type.equals("OTHER_CHANNELS_NEWS")) {
			// Blanking the thumbnail sends these types into the letter-tile branch below.
			thumbnail = "";
		}

		// Each branch sets the visibility of both image views, because a recycled row may come
		// from the other mode.
		if (thumbnail != null && !thumbnail.equals("")) {
			mHolder.article_row_thumbnail_text.setVisibility(View.GONE);
			mHolder.thumbnail.setVisibility(View.VISIBLE);
			// Loaded with ImageLoader's default display options, since none are passed.
			mImageLoader.displayImage(thumbnail, mHolder.thumbnail);
		} else {
			mHolder.thumbnail.setVisibility(View.GONE);
			mHolder.article_row_thumbnail_text.setVisibility(View.VISIBLE);
			TextDrawable drawable;
			// Only titles longer than one character give their own first letter and a colour from
			// getColor(title). A null or one-character title becomes "A", so all such tiles share
			// the colour of "A". The row's title text was set earlier, so the reassignment does
			// not change it.
			if (title != null && title.length() > 1) {
				drawable = mDrawableBuilder.build(
						String.valueOf(title.charAt(0)),
						mColorGenerator.getColor(title));
			} else {
				title = "A";
				drawable = mDrawableBuilder
						.build(String.valueOf(title.charAt(0)),
								mColorGenerator.getColor(title));
			}
			mHolder.article_row_thumbnail_text.setImageDrawable(drawable);
		}
		return vi;
	}

	static class ViewHolder {
		TextView title, dateTime;
		ImageView thumbnail, label, article_row_thumbnail_text;
	}

}
