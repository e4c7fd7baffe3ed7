/*
 * Renders a list of YouTube comments with like and reply controls and sends those actions through
 * YoutubeCommandProcessor. getView binds each row through a recycled ViewHolder and sets fresh
 * click listeners that capture that row's comment. Like, and reply once its text is non-empty,
 * first pass isYoutubeLikeSharePossible, which checks the network and a stored login flag. A
 * successful like updates the comment object in place and calls notifyDataSetChanged, so the row
 * redraws as liked with a higher count. A reply is posted from a dialog that closes only on
 * success.
 */
package com.k3s.aap.ui.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.k3s.aap.R;
import com.k3s.aap.datamodels.YoutubeComment;
import com.k3s.aap.interfaces.OnYoutubeCommentListener;
import com.k3s.aap.interfaces.OnYoutubeVideoLikeListener;
import com.k3s.aap.loaders.YoutubeCommandProcessor;
import com.k3s.aap.misc.AlertDialogManager;
import com.k3s.aap.misc.DateHelper;
import com.k3s.aap.misc.ImageHelper;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.network.NetworkRequestQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Binds YoutubeComment items under the video header. Each row shows the author, the comment, its
 * time and counts, a like / liked state and a reply action; like and reply need a Google login.
 */
public class YoutubeCommentsAdapter extends BaseAdapter {

	/**
	 * The list reference comes from the caller, and likeComment changes its entries in place, so
	 * the caller's objects carry the new like state too.
	 */
	List<YoutubeComment> mCommentList;
	LayoutInflater inflater;
	/**
	 * Reassigned on each getView call; it refers only to the row currently being bound.
	 */
	ViewHolder holder;
	/**
	 * Used as the context for Toast, ProgressDialog and Dialog; the dialogs need an Activity to
	 * attach their windows.
	 */
	Activity mContext = null;
	DisplayImageOptions mDisplayimageoptions;
	ImageLoader mImageLoader;

	public YoutubeCommentsAdapter(Activity context, List<YoutubeComment> data) {
		this.mCommentList = data;
		this.mContext = context;

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mImageLoader = ImageLoader.getInstance();

		// A commenter whose picture fails to load gets the default user image.
		mDisplayimageoptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnFail(R.drawable.default_user)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return mCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts when comments are added above it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.list_row_youtube_comments, null);

			holder = new ViewHolder();
			holder.comment_and_user_name = (TextView) vi.findViewById(R.id.yt_comment_and_user_name);
			holder.comment_time = (TextView) vi.findViewById(R.id.yt_comment_time);
			holder.like_count = (TextView) vi.findViewById(R.id.yt_comment_like_count);
			holder.reply_count = (TextView) vi.findViewById(R.id.yt_comment_reply_count);
			holder.user_picture = (ImageView) vi.findViewById(R.id.yt_comment_user_picture);
			holder.like = (TextView) vi.findViewById(R.id.yt_comment_like);
			holder.liked = (TextView) vi.findViewById(R.id.yt_comment_liked);
			holder.reply = (TextView) vi.findViewById(R.id.yt_comment_reply);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final YoutubeComment comment = mCommentList.get(position);

		// textDisplay comes from YouTube as HTML (links included).
		String commentText = comment.getTextDisplay();
		// Nulls become empty strings; without this, concatenation would put the word "null" into
		// the shown HTML.
		if (commentText == null) commentText = "";
		String userName = comment.getAuthorDisplayName();
		if (userName == null) userName = "";
		// LinkMovementMethod makes links inside the HTML tappable; without it they render but do
		// nothing.
		holder.comment_and_user_name.setMovementMethod(LinkMovementMethod.getInstance());
		// Example: author "A" and text "hi" give a bold A on one line and hi on the next.
		holder.comment_and_user_name.setText(Html.fromHtml("<b>" + userName + "</b><br>" + commentText));

		holder.comment_time.setText(DateHelper.getRelativeTime(comment.getPublishedAt()));
		// Counts are shown as plain numbers followed by a word, e.g. a like count of 3 reads "3
		// Likes".
		holder.like_count.setText(comment.getLikeCount() + " Likes");
		holder.reply_count.setText(comment.getTotalReplyCount() + " Replies");

		// A failed load shows default_user, as set in the options built in the constructor.
		mImageLoader.displayImage(comment.getAuthorProfileImageUrl(), holder.user_picture, mDisplayimageoptions);

		// Exactly one of like and liked is visible on each row.
		if (comment.isUserLiked()) {
			holder.like.setVisibility(View.GONE);
			holder.liked.setVisibility(View.VISIBLE);
		} else {
			holder.liked.setVisibility(View.GONE);
			holder.like.setVisibility(View.VISIBLE);
		}

		// Listeners are set on every bind, so a recycled row acts on the comment it now shows.
		holder.like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The animation plays even when the check below then refuses the like.
				ImageHelper.playButtonAnimation(view);
				if (isYoutubeLikeSharePossible()) {
					likeComment(comment);
				}
			}
		});

		holder.liked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ImageHelper.playButtonAnimation(view);
				// Tapping the liked state only informs the user; no request is sent.
				Toast.makeText(mContext, "You have already liked this comment", Toast.LENGTH_SHORT).show();
			}
		});

		holder.reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ImageHelper.playButtonAnimation(view);
				// Only the comment id is captured; the reply dialog needs nothing else from the
				// comment.
				displayDialogForReply(comment.getCommentId());
			}
		});

		return vi;
	}

	/**
	 * Returns true only with a network connection and a logged-in Google account. Otherwise it
	 * shows a toast or the login dialog and returns false (as VideoDetailsActivity does).
	 */
	private boolean isYoutubeLikeSharePossible() {
		// Starts false and becomes true only on the last branch, so each failing path returns
		// false after its toast or dialog.
		boolean isPossible = false;
		if (!NetworkHelper.isInternetAvailable(mContext)) {
			Toast.makeText(mContext, mContext.getString(R.string.INTERNET_CONNECTION_PROBLEM), Toast.LENGTH_SHORT).show();
		} else {
			// The login flag lives in the private account_login_pref file; a missing key counts as
			// logged out.
			SharedPreferences preferences = mContext.getSharedPreferences("account_login_pref", Context.MODE_PRIVATE);
			if (!preferences.getBoolean("google_account_logged_in", false)) {
				AlertDialogManager.displayYoutubeLoginHelperDialog(mContext, "Login needed.", "You must login to use this feature.\n\nClick OK to \"login with Google\" and to provide permission now.");
			} else {
				isPossible = true;
			}
		}
		return isPossible;
	}

	private void likeComment(final YoutubeComment comment) {
		// Shown before the request is sent and dismissed in the callback whatever the outcome; the
		// isShowing check skips a dialog that is already closed.
		final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Posting comment rating...");
		YoutubeCommandProcessor processor = new YoutubeCommandProcessor(new OnYoutubeVideoLikeListener() {

			@Override
			public void OnSucecssfulYoutubeLikeResponse(boolean isSuccessful, String message) {
				if (pdia.isShowing()) pdia.dismiss();
				if (isSuccessful) {
					Toast.makeText(mContext, "Like successful.", Toast.LENGTH_SHORT).show();
					// The like is applied locally instead of reloading: the flag is set and the
					// count goes up by one, e.g. 4 to 5. notifyDataSetChanged then rebinds, so the
					// row shows liked in place of like.
					comment.setIsUserLiked(true);
					comment.setLikeCount(comment.getLikeCount() + 1);
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, "Like not successful.", Toast.LENGTH_SHORT).show();
				}
			}
		}, mContext, URLBuilder.getYoutubeCommentRatingURL(comment.getCommentId()),
				NetworkRequestQueue.getInstance(mContext).getRequestQueue());

		// The comment id goes both into the rating URL above and into this call.
		processor.processYoutubeVideoCommentRating(comment.getCommentId());
	}

	private void displayDialogForReply(final String commentId) {

		final Dialog dialog = new Dialog(mContext);
		// Window features must be requested before setContentView; the framework throws if the
		// order is reversed.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_post_comment_facebook_with_image);

		final EditText edit_post_comment = (EditText) dialog.findViewById(R.id.edit_post_comment);
		ImageView btn_submit_comment = (ImageView) dialog.findViewById(R.id.btn_submit_comment);

		btn_submit_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ImageHelper.playButtonAnimation(view);
				// Trimmed, so a reply of only spaces counts as empty and is refused before any
				// network or login check.
				String replyText = edit_post_comment.getText().toString().trim();

				if (replyText.length() == 0) {
					Toast.makeText(mContext, "Missing comments.", Toast.LENGTH_SHORT).show();
					return;
				}
				// The check runs at submit time, so it uses the connection and login state at the
				// moment the button is pressed.
				if (isYoutubeLikeSharePossible()) {
					final ProgressDialog pdia = ProgressDialog.show(mContext, "", "Posting Reply...");
					YoutubeCommandProcessor processor = new YoutubeCommandProcessor(new OnYoutubeCommentListener() {

						@Override
						public void OnSucecssfulYoutubeCommentResponse(boolean isSuccessful, String message) {
							// The callback dismisses only the progress dialog; the reply dialog
							// closes below on success alone.
							if (pdia.isShowing()) pdia.dismiss();
							// On failure the dialog stays open, so the typed reply is kept.
							if (isSuccessful) {
								Toast.makeText(mContext, "Reply submitted successfully and would appear on Youtube shortly.", Toast.LENGTH_LONG).show();
								dialog.dismiss();
							} else {
								Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
							}
						}
					}, mContext, URLBuilder.getYoutubeCommentReplyURL(),
							NetworkRequestQueue.getInstance(mContext).getRequestQueue());

					// Sends the parent comment id with the trimmed text to the reply URL given to
					// the processor.
					processor.processYoutubeVideoCommentReply(commentId, replyText);
				}
			}
		});

		// Shown at once; the listener reaches the dialog and its text field through the final
		// local variables.
		dialog.show();
	}

	/**
	 * One instance is made per inflated row and stored as the view's tag, so lookups by id happen
	 * only when a row is first created.
	 */
	static class ViewHolder {
		TextView comment_and_user_name, comment_time, like_count, reply_count, like, liked, reply;
		ImageView user_picture;
	}
}
