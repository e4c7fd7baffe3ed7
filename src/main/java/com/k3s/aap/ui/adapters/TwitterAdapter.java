/*
 * Backs a Twitter feed list. Each row shows the poster's or the retweeted author's profile
 * picture, a display name, the relative creation time, the tweet text and an optional media image.
 * getView binds the recycled ViewHolder, picks the picture and name depending on whether the post
 * is a retweet, and maps two known user name prefixes to fixed names. A tap on the media image
 * opens PhotoDetailedViewActivity with its URL. Image loads go through the shared ImageLoader with
 * two option sets built once in the constructor.
 */
package com.k3s.aap.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.k3s.aap.R;
import com.k3s.aap.datamodels.TwitterPost;
import com.k3s.aap.misc.DateHelper;
import com.k3s.aap.misc.ImageHelper;
import com.k3s.aap.ui.PhotoDetailedViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class TwitterAdapter extends BaseAdapter {
	List<TwitterPost> mDataList;
	LayoutInflater inflater;
	Activity mContext;
	ViewHolder holder;
	/**
	 * Recomputed on every getView, so it only holds the value for the most recently bound row.
	 */
	String screenName4Reply = "";
	private String mCategory;
	int WindowWidth, WindowHeight;

	DisplayImageOptions mDisplayimageoptions;
	DisplayImageOptions mDisplayimageoptions2;

	private static final String TAG = "TwitterAdapter";
	ImageLoader mImageLoader;

	public TwitterAdapter() {
		super();
	}

	public TwitterAdapter(Activity ctx, List<TwitterPost> list, String category) {
		mDataList = list;
		mContext = ctx;
		mCategory = category;
		WindowWidth = ImageHelper.getWindowWidth(mContext);
		WindowHeight = ImageHelper.getWindowHeight(mContext);
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();
		// Options for tweet media: memory and disk caching, sampled decoding and RGB_565 bitmaps.
		mDisplayimageoptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The same settings plus default_user on a failed load; used for profile pictures.
		mDisplayimageoptions2 = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnFail(R.drawable.default_user).cacheOnDisc(true)
				.considerExifParams(true)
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list_row_twitter_feed_item, null);

			holder = new ViewHolder();
			holder.twitterProfileImage = (ImageView) vi
					.findViewById(R.id.twitter_profile_pic);
			holder.twitterProfileName = (TextView) vi
					.findViewById(R.id.twitter_profile_name);
			holder.twitterPostCreatedTime = (TextView) vi
					.findViewById(R.id.twitter_post_created_time);
			holder.twitterFullText = (TextView) vi
					.findViewById(R.id.twitter_full_text);
			holder.twitterMediaFullImage = (ImageView) vi
					.findViewById(R.id.twitter_media_full_image);
			holder.twitter_reply = (ImageView) vi.findViewById(R.id.twitter_reply);
			holder.twitter_retweet = (ImageView) vi.findViewById(R.id.twitter_retweet);
			holder.twitter_favorite = (ImageView) vi.findViewById(R.id.twitter_favorite);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// The post is read after the holder is bound, so a null post leaves the recycled row's
		// previous contents untouched.
		final TwitterPost post = mDataList.get(position);

		if (post != null) {
			String full_text = post.getText();


			String userName = post.getUser_name();
			String userScreenName = post.getUser_screen_name();
			String profileImageUrl = post.getProfile_image_url();
			String rt_status_user_screen_name = post.getRt_user_screen_name();
			String rt_status_user_profile_image_url = post
					.getRt_user_profile_image_url();
			final String tw_media_url = post.getMedia_url();

			// For a retweet the original author's picture is preferred; otherwise the poster's own
			// picture is loaded.
			if (rt_status_user_profile_image_url != null
					&& !rt_status_user_profile_image_url.equals("")) {
				mImageLoader.displayImage(rt_status_user_profile_image_url,
						holder.twitterProfileImage, mDisplayimageoptions2);
			} else {
				mImageLoader.displayImage(profileImageUrl,
						holder.twitterProfileImage, mDisplayimageoptions2);
			}

			String profileName;
			// A non-empty retweet screen name marks a retweet. User names starting with "Aam" or
			// "Arvind" are replaced by the fixed names above, and any other name is shown as it
			// is, after "Retweeted by " when the post is a retweet.
			if (rt_status_user_screen_name != null
					&& !rt_status_user_screen_name.equals("")) {
				if (userName.startsWith("Aam")) {
					profileName = "Retweeted by Aam Aadmi Party";
				} else if (userName.startsWith("Arvind")) {
					profileName = "Retweeted by Arvind Kejriwal";
				} else {
					profileName = "Retweeted by " + userName;
				}
			} else {
				if (userName.startsWith("Aam")) {
					profileName = "Aam Aadmi Party @AamAadmiParty";
				} else if (userName.startsWith("Arvind")) {
					profileName = "Arvind Kejriwal @ArvindKejriwal";
				} else {
					profileName = userName;
				}
			}

			// The same two prefixes select fixed reply screen names, and every other user falls
			// back to their own screen name.
			if (userName.startsWith("Aam")) {
				screenName4Reply = "AamAadmiParty";
			} else if (userName.startsWith("Arvind")) {
				screenName4Reply = "ArvindKejriwal";
			} else {
				screenName4Reply = userScreenName;
			}

			holder.twitterProfileName.setText(profileName);
			String formattedDate = DateHelper.getRelativeTime(post.getCreated_at());
			holder.twitterPostCreatedTime.setText(formattedDate);
			// Empty text clears the row, so a recycled row does not keep its previous text.
			if (full_text != null && !full_text.equals("")) {
				holder.twitterFullText.setText(full_text);
			} else {
				holder.twitterFullText.setText("");
			}

			// Hiding first makes a recycled row drop an earlier media image when this post has
			// none; the click listener set by that earlier bind stays on the hidden view.
			holder.twitterMediaFullImage.setVisibility(View.GONE);
			if (tw_media_url != null && !tw_media_url.equals("")) {
				holder.twitterMediaFullImage.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(tw_media_url,
						holder.twitterMediaFullImage, mDisplayimageoptions);
				// Each bind with media replaces the listener, so a tap opens the URL captured for
				// this post, passed under the "url" extra.
				holder.twitterMediaFullImage
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(mContext, PhotoDetailedViewActivity.class);
								i.putExtra("url", tw_media_url);
								mContext.startActivity(i);
							}
						});
			}
		}
		return vi;
	}

	static class ViewHolder {
		ImageView twitterProfileImage;
		ImageView twitterMediaFullImage;
		ImageView twitter_reply;
		ImageView twitter_favorite;
		ImageView twitter_retweet;
		TextView twitterProfileName;
		TextView twitterPostCreatedTime;
		TextView twitterFullText;
	}
}
