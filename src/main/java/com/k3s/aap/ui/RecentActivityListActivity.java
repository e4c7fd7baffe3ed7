/*
 * Shows a list of recent items for one scope (national, state or local) under a header that holds
 * the latest video clip and a settings icon. onCreate reads the scope and area from the intent and
 * themes the screen from the scope. It then starts two loader tasks, one for the recent items and
 * one for the header clip, and installs the header and an empty adapter. The recent-items callback
 * replaces the adapter with the loaded list and wires row clicks to a detail screen chosen by item
 * type. Last, it marks the scope's messages as old, whether or not the load succeeded.
 */
package com.k3s.aap.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.asynctasks.UpdateMessageStatusToOld;
import com.k3s.aap.datamodels.RecentItem;
import com.k3s.aap.datamodels.YoutubeVideoInfo;
import com.k3s.aap.interfaces.OnRecentItemsDownloadListener;
import com.k3s.aap.interfaces.OnYoutubeVideosDownloadListener;
import com.k3s.aap.loaders.RecentItemsDbLoaderTask;
import com.k3s.aap.loaders.YoutubeVideoDbLoaderTask;
import com.k3s.aap.misc.ImageHelper;
import com.k3s.aap.ui.adapters.RecentActivityListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecentActivityListActivity extends BaseActivity {
	/**
	 * Used both as the log tag and as the screen name sent to the analytics tracker.
	 */
	public static final String TAG = RecentActivityListActivity.class
			.getSimpleName();
	String mScope;
	String mStateCode;
	String mAssemblyConstituencyName;
	ImageView headerVideoImageView = null;
	TextView recent_article_video_text = null;

	String headerImageName = "";
	String headerVideoType = "";
	String headerVideoTitle = "";
	/**
	 * Reassigned by the recent-items callback; the row click handler indexes into whatever list it
	 * holds at click time.
	 */
	List<RecentItem> dataObjectList;
	ListView mListView;
	ImageLoader mImageLoader;
	Activity mContext = null;

	View header = null;
	RecentActivityListAdapter mAdapter;
	boolean overRideHeaderVideo = false;

	@Override
	protected int getBaseLayout() {
		// The layout must contain a ListView with id list, which onCreate looks up after
		// super.onCreate.
		return R.layout.list_generic_list_with_divider;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Intent i = getIntent();
		mScope = i.getStringExtra("scope");
		mStateCode = i.getStringExtra("stateCode");
		// Null area extras become empty strings so the recent-items loader always receives
		// non-null values; mScope is left null if absent.
		if (mStateCode == null) {
			mStateCode = "";
		}
		mAssemblyConstituencyName = i.getStringExtra("assemblyConstituencyName");
		if (mAssemblyConstituencyName == null) {
			mAssemblyConstituencyName = "";
		}

		// The theme must be chosen before super.onCreate to take effect. A null scope keeps the
		// default theme, and an unrecognised scope falls back to AppCustomTheme.
		if (mScope != null) {
			if (mScope.equals("NATIONAL")) {
				setTheme(R.style.AppCustomNationalTheme);
			} else if (mScope.equals("STATE")) {
				setTheme(R.style.AppCustomStateTheme);
			} else if (mScope.equals("LOCAL")) {
				setTheme(R.style.AppCustomLocalTheme);
			} else {
				setTheme(R.style.AppCustomTheme);
			}
		}
		super.onCreate(savedInstanceState);
		mContext = this;
		mImageLoader = ImageLoader.getInstance();
		// Obtain the shared Tracker instance.
		ApplicationContext application = (ApplicationContext) getApplication();
		Tracker t = application.getTracker(ApplicationContext.TrackerName.APP_TRACKER);
		t.setScreenName(TAG);
		t.send(new HitBuilders.AppViewBuilder().build());

		FrameLayout.LayoutParams params;
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(this);

		fl.setLayoutParams(params);

		mListView = (ListView) findViewById(R.id.list);

		// Shows a blocking "Loading..." dialog and starts the async load; the callback dismisses
		// the dialog and fills the list.
		loadAllRecentNews(mScope);

		LayoutInflater inflater1 = mContext.getLayoutInflater();
		header = inflater1.inflate(R.layout.section_recent_article_list_header,
				(ViewGroup) mContext.findViewById(R.id.recent_article_header_root));

		headerVideoImageView = (ImageView) header.findViewById(R.id.recent_article_video_image);
		recent_article_video_text = (TextView) header.findViewById(R.id.recent_article_video_text);
		RelativeLayout bottomBarHeadingsRelativeLayout = (RelativeLayout) header
				.findViewById(R.id.bottom_bar_headings_relative_layout);

		// Mirrors the theme choice: the heading bar takes the scope's primary colour, and a null
		// scope leaves the bar's inflated background.
		if (mScope != null) {
			if (mScope.equals("NATIONAL")) {
				bottomBarHeadingsRelativeLayout
						.setBackgroundColor(getResources().getColor(
								R.color.color_primary_national_headingBar));
			} else if (mScope.equals("STATE")) {
				bottomBarHeadingsRelativeLayout
						.setBackgroundColor(getResources().getColor(
								R.color.color_primary_state_headingBar));
			} else if (mScope.equals("LOCAL")) {
				bottomBarHeadingsRelativeLayout
						.setBackgroundColor(getResources().getColor(
								R.color.color_primary_local_headingBar));
			} else {
				bottomBarHeadingsRelativeLayout.setBackgroundColor(getResources().getColor(R.color.color_primary));
			}
		}

		loadHeaderVideo();

		// Added as non-selectable, so the header takes position 0 and every data row's position is
		// one more than its index in dataObjectList.
		mListView.addHeaderView(header, null, false);

		this.dataObjectList = new ArrayList<RecentItem>();
		// Placeholder adapter so the list and header render before data arrives; the load callback
		// replaces it on success.
		mAdapter = new RecentActivityListAdapter(mContext, this.dataObjectList);
		mListView.setAdapter(mAdapter);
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
	 * The header clip is always requested for VIDEO_CLIPS at NATIONAL scope, whatever mScope is.
	 */
	public void loadHeaderVideo() {
		this.loadRecentVideoClip("VIDEO_CLIPS", "NATIONAL");

		ImageView recent_article_list_24_hours_setting_image = (ImageView) header
				.findViewById(R.id.recent_article_list_24_hours_setting);
		recent_article_list_24_hours_setting_image
				.setImageBitmap(ImageHelper.loadStaticImageFromResourcesId(
						this.mContext, R.drawable.settings_homepage_icon));

		recent_article_list_24_hours_setting_image
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent settingsIntent = new Intent(mContext,
								SettingsRecentItemsActivity.class);
						// With CLEAR_TOP, if the settings screen is already in the task, the
						// activities above it are finished instead of a second copy being stacked.
						settingsIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(settingsIntent);

					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			return true;
		default:
			finish();
		}
		return true;
	}

	/**
	 * Fills the header from the first clip returned, treated as the latest; the loader receives an
	 * empty string as its last argument and LATEST_VIDEO_CLIP as its execute argument.
	 */
	private void loadRecentVideoClip(String category, String scope) {

		YoutubeVideoDbLoaderTask loader = new YoutubeVideoDbLoaderTask(
				new OnYoutubeVideosDownloadListener() {

					@Override
					public void onYoutubeVideosLoadResponse(boolean result,
							String response, List<YoutubeVideoInfo> news) {

						// A null or empty result leaves the header text and image exactly as
						// inflated, with no click handler.
						if (news != null && !news.isEmpty()) {
							final YoutubeVideoInfo videoClip = news.get(0); // extract
																			// latest
																			// clip
							Log.i(TAG, "result : " + result + " response : "
									+ response);
							if (true == result && videoClip != null) {

								String title = videoClip.getTitle();
								if (title != null) {
									recent_article_video_text.setText(title);
								}

								final String videoImageUrl = videoClip
										.getFullimage();
								if (videoImageUrl != null) {

									DisplayMetrics displaymetrics = new DisplayMetrics();
									((WindowManager) mContext
											.getSystemService(Context.WINDOW_SERVICE))
											.getDefaultDisplay()
											.getMetrics(displaymetrics);
									// Height is width times 7/16 with integer division; for
									// example, a 1080-pixel-wide screen gives 1080 * 7 / 16 = 472
									// pixels (472.5 truncated).
									int width = displaymetrics.widthPixels;
									// 16:9-like header aspect
									int height = width * 7 / 16;

									RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
											width, height);
									headerVideoImageView
											.setLayoutParams(layoutParams);

									mImageLoader.displayImage(videoImageUrl,
											headerVideoImageView);
									final String videoUrl = videoClip
											.getSource_url();

									headerVideoImageView
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// A null or empty source URL makes taps do nothing.
													// Otherwise ACTION_VIEW hands the URL to whichever
													// app handles it.
													if (videoUrl != null
															&& !videoUrl
																	.equals("")) {
														startActivity(new Intent(
																Intent.ACTION_VIEW,
																Uri.parse(videoUrl)));
													}
												}
											});
								}
							}
						}
					}
				}, mContext, category, scope, "");
		loader.execute(new String[] { "LATEST_VIDEO_CLIP" });
	}

	private void loadAllRecentNews(String scope) {
		// Dismissed in the load callback, guarded by isShowing so a dialog already closed is not
		// dismissed twice.
		final ProgressDialog pdia = ProgressDialog.show(mContext, "",
				"Loading...");

		RecentItemsDbLoaderTask loader = new RecentItemsDbLoaderTask(
				new OnRecentItemsDownloadListener() {

					@Override
					public void onRecentItemsLoadResponse(boolean result,
							String response, List<RecentItem> news) {

						// Stored even on failure, but the adapter and click listener are only
						// replaced in the success branch below.
						dataObjectList = news;
						if (pdia.isShowing()) {
							pdia.dismiss();
						}
						Log.i(TAG, "result : " + result + " response : "
								+ response);
						// Success needs both a true result and at least one item; otherwise the
						// empty placeholder adapter stays and rows get no click listener.
						if (true == result && dataObjectList != null
								&& dataObjectList.size() > 0) {
							mAdapter = new RecentActivityListAdapter(mContext,
									dataObjectList);
							mListView.setAdapter(mAdapter);

							mListView
									.setOnItemClickListener(new ListView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {

											// Subtracts the header row: a tap at list position 3
											// opens dataObjectList index 2.
											RecentItem item = dataObjectList
													.get(position - 1); // to
																		// consider
																		// listview
																		// header
																		// view
											String type = item.getType();
											Log.i(TAG, item.toString());
											Intent intent = null;
											String category = item.getCategory();
											String uniqueId = item.getUniqueId();
											String stateName = item.getState();
											String scope = item.getScope();
											String onstituencyName = item
													.getConstituency();

											// Each known type opens its own detail screen with the
											// item's unique id under a type-specific key. An
											// unrecognised type leaves intent null, so the tap
											// does nothing.
											if (type.equals("FACEBOOK")) {

												intent = new Intent(mContext,
														FacebookDetailActivity.class);
												intent.putExtra("postId",
														uniqueId);
											} else if (type.equals("TWITTER")) {

												intent = new Intent(mContext,
														TwitterDetailsActivity.class);
												intent.putExtra("twittId",
														uniqueId);
											} else if (type.equals("VIDEOS")) {
												intent = new Intent(mContext,
														VideoDetailsActivity.class);
												intent.putExtra("videoId",
														uniqueId);
											} else if (type
													.equals("WEBSITE_NEWS")) {
												intent = new Intent(mContext,
														NewsDetailsActivity.class);
												intent.putExtra("uniqueId",
														uniqueId);
											} else if (type
													.equals("OTHER_CHANNELS_NEWS")) {
												intent = new Intent(mContext,
														WebviewOtherWebsiteNewsActivity.class);
												intent.putExtra("uniqueId",
														uniqueId);
											} else if (type
													.equals("ROAD_SHOW")) {
												intent = new Intent(mContext,
														RoadShowMapDisplayActivity.class);
												intent.putExtra("uniqueId",
														uniqueId);
											}

											// Extras shared by every detail screen, taken from the
											// tapped item rather than from this screen's intent.
											if (intent != null) {
												intent.putExtra("category",category);
												intent.putExtra("scope", scope);
												intent.putExtra("stateName",stateName);
												intent.putExtra("constituencyName",onstituencyName);
												startActivity(intent);
											}
										}
									});
						}
						// Runs on every callback, success or failure, and uses the field mScope
						// rather than the scope passed to loadAllRecentNews.
						markAllSeen(mScope);
					}
				}, mContext, mScope, mStateCode, mAssemblyConstituencyName);

		// Kick off the loader
		loader.execute("");
	}

	private void markAllSeen(String scope) {
		// Fires a separate task that marks messages of the given scope as old, passing empty
		// strings for its first two arguments.
		new UpdateMessageStatusToOld("", "", scope).execute("");
	}
}
