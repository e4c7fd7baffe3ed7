/*
 * Binds FacebookComment items to rows. Each row shows the commenter's bold name above linkified
 * comment text, a relative time, a like count, the commenter's Graph picture and a like or liked
 * icon. The comment icon opens a reply dialog. Submitting checks, in order, for non-empty text,
 * connectivity, a logged-in session and publish permission. If publish permission is missing,
 * submitting starts a permission login and posts nothing, so the user must submit again. Posting
 * goes to FacebookHelper, whose callback reports the result and closes the dialog on success.
 */
package com.k3s.aap.ui.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.k3s.aap.R;
import com.k3s.aap.datamodels.FacebookComment;
import com.k3s.aap.interfaces.OnFacebooCommentListener;
import com.k3s.aap.misc.AlertDialogManager;
import com.k3s.aap.misc.Constants;
import com.k3s.aap.misc.DateHelper;
import com.k3s.aap.misc.FacebookHelper;
import com.k3s.aap.misc.ImageHelper;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.SharedPrefHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FacebookCommentsAdapter extends BaseAdapter {

	List<FacebookComment> facebookcommentCollection;
	LayoutInflater inflater;
	ViewHolder holder;
	Activity mContext = null;
	DisplayImageOptions mDisplayimageoptions;
	ImageLoader mImageLoader;

	public FacebookCommentsAdapter() {
	}

	public FacebookCommentsAdapter(Activity context, List<FacebookComment> data) {
		this.facebookcommentCollection = data;
		this.mContext = context;

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mImageLoader = ImageLoader.getInstance();

		// When a commenter's picture fails to load, the default user image is shown instead.
		mDisplayimageoptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnFail(R.drawable.default_user)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	@Override
	public int getCount() {
		return facebookcommentCollection.size();
	}

	@Override
	public Object getItem(int position) {
		return facebookcommentCollection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.list_row_facebook_comments, null);

			holder = new ViewHolder();
			
			holder.comment_and_user_name = (TextView) vi.findViewById(R.id.comment_and_user_name);
			holder.comment_time = (TextView) vi.findViewById(R.id.comment_time);
			holder.like_count = (TextView) vi.findViewById(R.id.like_count);
			holder.user_picture = (ImageView) vi.findViewById(R.id.user_picture);
			holder.fd_like_img = (ImageView) vi.findViewById(R.id.fd_like_img);
			holder.fd_liked_img = (ImageView) vi.findViewById(R.id.fd_liked_img);
			holder.fd_comment_img = (ImageView) vi.findViewById(R.id.fd_comment_img);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final FacebookComment comment = facebookcommentCollection.get(position);

		String commentText = comment.getComment();
		
		// Empty text replaces null so that SpannableString and Linkify receive a string.
		if(commentText==null) commentText = "";
		
		String user_name = comment.getComment_by_name();
		
		/**
		 * Linkify the string and convert into HTML
		 */
		try {
			Spannable sp = new SpannableString(commentText);
			// Linkify wraps web addresses in URL spans, and Html.toHtml turns those into anchor
			// tags.
			Linkify.addLinks(sp, Linkify.WEB_URLS);
			String text = Html.toHtml(sp);
			// Removes the paragraph wrapper and newlines, so the text follows the name directly.
			// For example, "hi" becomes "<b>name</b><br>hi".
			String trimmedString2 = text.replace("\n", "").replace("<p dir=\"ltr\">", "").replace("</p>", "");
			// The link movement method makes the anchors in the text tappable.
			holder.comment_and_user_name.setMovementMethod(LinkMovementMethod.getInstance());
			holder.comment_and_user_name.setText(Html.fromHtml("<b>" + user_name + "</b><br>" + trimmedString2));
		} catch(Exception ex) {}
		
		holder.comment_time.setText(DateHelper.getRelativeTime(comment.getCreated_time()));
		// The count is joined as text, for example 3 gives "3 Likes".
		holder.like_count.setText(comment.getLike_count() + " Likes");

		// The picture is requested only when the commenter id is known; otherwise the empty address
		// clears it. The Graph URL carries the token stored under "TOKEN_FB".
		if (comment.getComment_by_id() != null) {
			 String fb_graph_token =  SharedPrefHelper.getMetadataValueFromSharedPref(mContext, "TOKEN_FB");
			 String user_picture_url = "https://graph.facebook.com/" + comment.getComment_by_id() +  "/picture?access_token=" +fb_graph_token;
			mImageLoader.displayImage(user_picture_url, holder.user_picture);
		} else {
			mImageLoader.displayImage(null, holder.user_picture);
		}

		// Exactly one of the two icons is visible. Both are set each time because rows are
		// recycled.
		if (comment.isUser_liked()) {
			holder.fd_like_img.setVisibility(View.GONE);
			holder.fd_liked_img.setVisibility(View.VISIBLE);
		} else {
			holder.fd_liked_img.setVisibility(View.GONE);
			holder.fd_like_img.setVisibility(View.VISIBLE);
		}

		// The like icon sends no request; it only shows a message.
		holder.fd_like_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Toast.makeText(mContext, "This functioanality is removed by Facebook", Toast.LENGTH_SHORT).show();
			}
		});
		
		// The liked icon only plays the button animation and repeats that the comment is already
		// liked.
		holder.fd_liked_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ImageHelper.playButtonAnimation(view);
				Toast.makeText(mContext, "You have already liked this comment", Toast.LENGTH_SHORT).show();
			}
		});
		
		// Captures this row's comment, so the dialog replies to the comment shown, not to the
		// row's earlier item.
		holder.fd_comment_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ImageHelper.playButtonAnimation(view);
				displayDialogForComment(comment.getComment_id());
			}
		});

		return vi;
	}

	private void notifyDataChanged() {
		this.notifyDataSetChanged();
	}

	/**
	 * Returns true only when the network is up and a Facebook session exists. Otherwise it shows a
	 * connection toast or a login dialog and returns false.
	 */
	private boolean isFacebookLikeSharePossible() {
		boolean isAllOKForfacebook = false;

		if (!NetworkHelper.isInternetAvailable(mContext)) {
			Toast.makeText(mContext, mContext.getString(R.string.INTERNET_CONNECTION_PROBLEM), Toast.LENGTH_SHORT).show();
		} else {
			if (!FacebookHelper.isFacebookLoggedIn()) {
				AlertDialogManager.displayFacebookLoginHelperDialog(mContext, "Login needed.", "You must login to use this feature.\n\n" + "Click OK to \"login with facebook\" and to provide permission now.");
			} else {
				isAllOKForfacebook = true;
			}
		}

		return isAllOKForfacebook;
	}

	/**
	 * Builds a title-less reply dialog for one comment id. The dialog stays open after a failure,
	 * so the typed text is kept for another try.
	 */
	private void displayDialogForComment(final String commentId) {

		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_post_comment_facebook_with_image);

		final EditText edit_post_comment = (EditText) dialog.findViewById(R.id.edit_post_comment);
		ImageView btn_submit_comment = (ImageView) dialog.findViewById(R.id.btn_submit_comment);

		btn_submit_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				ImageHelper.playButtonAnimation(view);
				// Trimming makes whitespace-only input count as missing.
				String commentsText = edit_post_comment.getText().toString().trim();

				if (commentsText.length() == 0) {
					Toast.makeText(mContext, "Missing comments.", Toast.LENGTH_SHORT).show();
				} else {
					if (isFacebookLikeSharePossible()) {
						if (!FacebookHelper.hasPublishPermission()) {
							// Starts a login that asks for the publish permissions and posts
							// nothing on this tap. After granting them, the user has to press
							// submit again.
							LoginManager.getInstance().logInWithPublishPermissions(mContext, Constants.PUBLISH_PERMISSIONS);
						} else {

							// The listener runs when the helper finishes. Success shows a toast
							// and closes the dialog, and failure shows a toast and leaves it open.
							FacebookHelper loader = new FacebookHelper(new OnFacebooCommentListener() {

								@Override
								public void OnSucecssfulFacebookCommentResponse(boolean isSuccessful) {

									if (isSuccessful) {
										Toast.makeText(mContext, "Comment posted successfully on Facebook but not displayed on Mobile App.", Toast.LENGTH_SHORT).show();
										dialog.dismiss();
									} else {
										Toast.makeText(mContext, "Posting of Comment was not successful.", Toast.LENGTH_SHORT).show();
									}
								}

							}, mContext);
							
							
							// Sends the tapped comment's id, the trimmed text and a fixed image
							// address to the helper.
							loader.commentTheFacebookPost(commentId, commentsText, "https://fbcdn-sphotos-a-a.akamaihd.net/hphotos-ak-xta1/t31.0-8/11265078_708200345958986_4240898918274156943_o.jpg");
						}
					}
				}
			}

		});

		dialog.show();
	}

	static class ViewHolder {
		TextView comment_and_user_name, comment_time, like_count;
		ImageView user_picture, fd_like_img, fd_liked_img, fd_comment_img;
	}

}
