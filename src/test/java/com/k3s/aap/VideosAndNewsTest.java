package com.k3s.aap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.ui.AccountsLoginActivity;
import com.k3s.aap.ui.NewsDetailsActivity;
import com.k3s.aap.ui.PhotoDetailedViewActivity;
import com.k3s.aap.ui.VideoDetailsActivity;
import com.k3s.aap.ui.VideoListActivity;
import com.k3s.aap.ui.WebsiteNewsListActivity;
import com.k3s.aap.ui.WebviewOtherWebsiteNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import stubs.server.StandInServer;

/** Jobs 7 (YouTube videos), 8 (website news and other channels) and 26 (full-screen photo). */
@RunWith(RobolectricTestRunner.class)
public class VideosAndNewsTest {

	@Test
	public void videosTileListsVideosPagesOlderAndOpensDetailsWithStatsAndComments() {
		Activity home = Host.installed();
		home.findViewById(R.id.btn_social_videos).performClick();
		Activity videos = open(VideoListActivity.class);
		assertTrue(Host.texts(videos).containsAll(List.of("Video Clips", "Hangouts", "Live hangout with volunteers")));

		// The first-run bundle held the 20 newest clips; the end of the list brings the 4 older ones,
		// on a phone set to India's time too.
		ListView clips = list(videos, "VIDEO_CLIPS");
		assertEquals(20, clips.getCount());
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			scrollToEnd(clips);
		} finally {
			TimeZone.setDefault(zone);
		}
		List<String> titles = texts(clips);
		assertEquals(24, titles.size());
		assertEquals(24, new HashSet<>(titles).size());
		assertEquals("Manifesto suggestions from students (24)", titles.get(23));
		// Nothing older is left, and each time the end is reached again the server is asked again.
		assertTrue(asksForOlder(clips));
		assertTrue(asksForOlder(clips));

		clips.setSelection(0);
		shadowOf(clips).performItemClick(0);
		Activity details = open(VideoDetailsActivity.class);
		Host.pump(10000, () -> Host.texts(details).contains("26 Comments"));
		assertTrue(Host.texts(details).containsAll(List.of("Speech at the volunteers' march", "1000 Views", "40 Likes", "26 Comments")));

		// 23 comment threads: a page of 20, then the next page by its token.
		ListView comments = (ListView) details.findViewById(R.id.comment_list);
		assertEquals(1 + 20, comments.getCount());
		scrollToEnd(comments);
		assertEquals(1 + 23, comments.getCount());
	}

	/** A tab whose videos all fit on the screen asks for the older ones without a scroll. */
	@Test
	public void videoTabThatFitsOnTheScreenLoadsOlderVideos() {
		Activity home = Host.installed();
		forget("vidHang0004");
		home.findViewById(R.id.btn_social_videos).performClick();
		ListView hangouts = list(open(VideoListActivity.class), "VIDEO_HANGOUT");
		assertTrue(Host.pump(10000, () -> hangouts.getCount() == 4));
		assertEquals("Hangout with students", texts(hangouts).get(3));
	}

	@Test
	public void videoLikeAndCommentsNeedGoogleLoginThenReachYoutube() {
		Activity home = Host.installed();
		home.findViewById(R.id.btn_social_videos).performClick();
		ListView clips = list(open(VideoListActivity.class), "VIDEO_CLIPS");
		shadowOf(clips).performItemClick(1);
		Activity details = open(VideoDetailsActivity.class);
		Host.pump(10000, () -> Host.texts(details).contains("3 Comments"));
		int posted = Host.server().getPosted().size();

		// Not logged in: the login dialog, nothing posted.
		details.findViewById(R.id.like_icon).performClick();
		assertTrue(dialogTexts().contains("Login needed."));
		ShadowDialog.getLatestDialog().dismiss();
		Host.click(details, "Write a comment...");
		Dialog commentDialog = ShadowDialog.getLatestDialog();
		commentDialog.findViewById(R.id.btn_submit_comment).performClick();
		assertEquals("Missing comments.", ShadowToast.getTextOfLatestToast());
		((EditText) commentDialog.findViewById(R.id.edit_post_comment)).setText("Good speech");
		commentDialog.findViewById(R.id.btn_submit_comment).performClick();
		assertTrue(dialogTexts().contains("Login needed."));
		assertEquals(posted, Host.server().getPosted().size());

		// Its "OK" opens the Accounts screen: the user logs in with Google and comes back.
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
		Activity accounts = open(AccountsLoginActivity.class);
		Host.googleLogin(accounts, "volunteer@example.com");
		accounts.finish();
		details.findViewById(R.id.like_icon).performClick();
		Host.pump(10000, () -> details.findViewById(R.id.liked_icon).getVisibility() == View.VISIBLE);
		assertEquals("like", Host.server().getVideoRating("vidClip0002"));
		assertTrue(Host.texts(details).contains("50 Likes"));

		commentDialog.findViewById(R.id.btn_submit_comment).performClick();
		Host.pump(10000, () -> !commentDialog.isShowing());
		StandInServer.Posted thread = last(StandInServer.YOUTUBE_COMMENT_THREAD);
		assertEquals("Good speech", thread.fields.get("textOriginal"));
		assertEquals("vidClip0002", thread.fields.get("videoId"));
		assertEquals("YOUR_SECONDARY_CHANNEL_ID", thread.fields.get("channelId"));
		assertTrue(Host.texts(details).contains("4 Comments"));

		// The newest comment's own like and reply.
		View row = row((ListView) details.findViewById(R.id.comment_list), 1);
		row.findViewById(R.id.yt_comment_like).performClick();
		Host.pump(10000, () -> !loading());
		assertEquals("UgvidClip0002002", last(StandInServer.YOUTUBE_COMMENT_RATING).id);
		row.findViewById(R.id.yt_comment_reply).performClick();
		Dialog replyDialog = ShadowDialog.getLatestDialog();
		((EditText) replyDialog.findViewById(R.id.edit_post_comment)).setText("Thanks");
		replyDialog.findViewById(R.id.btn_submit_comment).performClick();
		Host.pump(10000, () -> !replyDialog.isShowing());
		StandInServer.Posted reply = last(StandInServer.YOUTUBE_COMMENT_REPLY);
		assertEquals("UgvidClip0002002", reply.fields.get("parentId"));
		assertEquals("Thanks", reply.fields.get("textOriginal"));

		// Opened again 51 minutes after the login, the screen first gets a new token, then shows the user's rating.
		SharedPreferences login = Host.app().getSharedPreferences("account_login_pref", Context.MODE_PRIVATE);
		String token = login.getString("google_account_logged_in_token", "");
		login.edit().putLong("google_account_last_logged_in_millis", System.currentTimeMillis() - 51 * 60 * 1000).commit();
		shadowOf(clips).performItemClick(1);
		Activity again = open(VideoDetailsActivity.class);
		Host.pump(10000, () -> again.findViewById(R.id.liked_icon).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.like_icon).getVisibility());
		assertFalse(token.equals(login.getString("google_account_logged_in_token", token)));
	}

	@Test
	public void videoActionRulesCommentLikeLoginBlankReplyHangoutChannelAndOffline() {
		Activity home = Host.installed();
		home.findViewById(R.id.btn_social_videos).performClick();
		shadowOf(list(open(VideoListActivity.class), "VIDEO_HANGOUT")).performItemClick(0);
		Activity details = open(VideoDetailsActivity.class);
		ListView comments = (ListView) details.findViewById(R.id.comment_list);
		Host.pump(10000, () -> comments.getCount() > 1);
		int posted = Host.server().getPosted().size();

		// A comment's like needs the Google login too; a blank reply is refused first.
		View row = row(comments, 1);
		row.findViewById(R.id.yt_comment_like).performClick();
		assertTrue(dialogTexts().contains("Login needed."));
		ShadowDialog.getLatestDialog().dismiss();
		row.findViewById(R.id.yt_comment_reply).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.edit_post_comment)).setText("   ");
		reply.findViewById(R.id.btn_submit_comment).performClick();
		assertEquals("Missing comments.", ShadowToast.getTextOfLatestToast());
		reply.dismiss();
		assertEquals(posted, Host.server().getPosted().size());

		// A hangout is commented on under the primary channel, after a login from the screen's menu.
		shadowOf(details).clickMenuItem(R.id.menu_login);
		Activity accounts = open(AccountsLoginActivity.class);
		Host.googleLogin(accounts, "volunteer@example.com");
		accounts.finish();
		Host.click(details, "Write a comment...");
		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.edit_post_comment)).setText("Hello");
		comment.findViewById(R.id.btn_submit_comment).performClick();
		Host.pump(10000, () -> !comment.isShowing());
		StandInServer.Posted thread = last(StandInServer.YOUTUBE_COMMENT_THREAD);
		assertEquals("vidHang0001", thread.fields.get("videoId"));
		assertEquals("YOUR_PRIMARY_CHANNEL_ID", thread.fields.get("channelId"));

		// Offline, a like is refused with the connection message.
		shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		details.findViewById(R.id.like_icon).performClick();
		assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
		Host.pump(1000, null);
		assertEquals("none", Host.server().getVideoRating("vidHang0001"));
	}

	@Test
	public void newsTileListsBothFeedsPagesOlderAndOpensArticlePhotoAndLink() {
		Activity home = Host.installed();
		// The device kept all but the oldest item of each feed.
		forget("106", "206");
		home.findViewById(R.id.btn_social_website_news).performClick();
		Activity news = open(WebsiteNewsListActivity.class);
		assertTrue(Host.texts(news).containsAll(List.of("AAP News", "Other Channels")));

		// The end of each list brings the older item back from the server, once.
		ListView website = list(news, "WEBSITE_NEWS");
		scrollToEnd(website);
		List<String> titles = texts(website);
		assertEquals(6, titles.size());
		assertEquals(6, new HashSet<>(titles).size());
		assertEquals("Women safety helpline proposal presented", titles.get(5));
		assertTrue(DatabaseManager.getInstance().isAlreadyExist("WEBSITE_NEWS", "WEBSITE_NEWS", "NATIONAL", "106"));

		shadowOf(website).performItemClick(0);
		Activity article = open(NewsDetailsActivity.class);
		List<String> shown = Host.texts(article);
		assertTrue(shown.containsAll(List.of("Volunteers start door-to-door drive in East Delhi", "2 hours ago")));
		assertTrue(shown.stream().anyMatch(t -> t.startsWith("Party volunteers began a week-long door-to-door campaign")));

		article.findViewById(R.id.item_image).performClick();
		Activity photo = open(PhotoDetailedViewActivity.class);
		assertEquals("http://localhost:8089/images/news/news_101.png", photo.getIntent().getStringExtra("url"));
		ImageView image = (ImageView) photo.findViewById(R.id.iv_photo);
		assertTrue(Host.pump(10000, () -> image.getDrawable() != null));

		ListView others = list(news, "OTHER_CHANNELS_NEWS");
		scrollToEnd(others);
		titles = texts(others);
		assertEquals(6, titles.size());
		assertEquals(6, new HashSet<>(titles).size());
		assertEquals("Awaz Aapki: students talk about college admissions", titles.get(5));
		assertTrue(asksForOlder(others));
		assertTrue(asksForOlder(others));
		shadowOf(others).performItemClick(5);
		Activity page = open(WebviewOtherWebsiteNewsActivity.class);
		assertEquals("http://localhost:8089/pages/newsbyothers/206.html",
				shadowOf((WebView) page.findViewById(R.id.news_details)).getLastLoadedUrl());
	}

	/** A news tab whose items all fit on the screen asks for the older ones without a scroll. */
	@Test
	public void otherChannelsTabThatFitsOnTheScreenLoadsOlderItems() {
		Activity home = Host.installed();
		forget("205", "206");
		home.findViewById(R.id.btn_social_website_news).performClick();
		ListView others = list(open(WebsiteNewsListActivity.class), "OTHER_CHANNELS_NEWS");
		assertTrue(Host.pump(10000, () -> others.getCount() == 6));
		assertEquals("Awaz Aapki: students talk about college admissions", texts(others).get(5));
	}

	/** The activity the app started last, which must be of the given class, opened as Android would. */
	private static Activity open(Class<? extends Activity> expected) {
		Intent intent = Host.nextStartedActivity();
		assertNotNull(intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		Activity activity = Host.open(intent);
		Host.pump(2000, () -> !loading());
		return activity;
	}

	/** The list of the tab whose fragment shows the given category. */
	private static ListView list(Activity tabs, String category) {
		for (Fragment f : ((FragmentActivity) tabs).getSupportFragmentManager().getFragments()) {
			if (category.equals(f.getArguments().getString("category"))) {
				return (ListView) f.getView().findViewById(R.id.list);
			}
		}
		throw new AssertionError("No tab for " + category);
	}

	/** Moves the list down a row at a time, as a finger would, letting each page it asks for arrive (50 rows at most). */
	private static void scrollToEnd(ListView list) {
		for (int row = 0; row < list.getCount() && row < 50; row++) {
			list.setSelection(row);
			Host.idle();
			Host.pump(10000, () -> !loading());
		}
	}

	/** Scrolls back to the top and down to the end again; true if the list then asked the server for older items. */
	private static boolean asksForOlder(ListView list) {
		int shown = ShadowDialog.getShownDialogs().size();
		list.setSelection(0);
		Host.idle();
		list.setSelection(list.getCount() - 1);
		Host.idle();
		Host.pump(5000, () -> ShadowDialog.getShownDialogs().size() > shown && !loading());
		return ShadowDialog.getShownDialogs().size() > shown;
	}

	private static boolean loading() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof android.app.ProgressDialog && dialog.isShowing();
	}

	/** The row view of a list position, scrolled into view first. */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		Host.idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static List<String> dialogTexts() {
		return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static StandInServer.Posted last(String kind) {
		List<StandInServer.Posted> posted = Host.server().getPosted(kind);
		assertFalse(kind, posted.isEmpty());
		return posted.get(posted.size() - 1);
	}

	/** The first text of each row the adapter makes. */
	private static List<String> texts(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(Host.texts(list.getAdapter().getView(i, null, list)).get(0));
		}
		return out;
	}

	/** Removes stored news items and videos (and their parent rows) by server id. */
	private static void forget(String... ids) {
		String marks = String.join(",", java.util.Collections.nCopies(ids.length, "?"));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Host.app().getDatabasePath("AAPsqlite.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		for (String table : new String[] {"websitenews", "aapnewsbyothers", "youtubevideo"}) {
			db.execSQL("DELETE FROM " + table + " WHERE parent_id IN (SELECT id FROM parent WHERE serverUniqueId IN (" + marks + "))",
					ids);
		}
		db.execSQL("DELETE FROM parent WHERE serverUniqueId IN (" + marks + ")", ids);
		db.close();
	}
}
