package com.k3s.aap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.k3s.aap.datamodels.FacebookComment;
import com.k3s.aap.datamodels.FacebookPost;
import com.k3s.aap.datamodels.TwitterPost;
import com.k3s.aap.db.DatabaseHelper;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.ui.ShareItMobileAppActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/** Facebook and Twitter feeds (jobs 5 and 6) and sharing an item from a detail screen (job 18). */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedsTest {

	private static final String AAP_PAGE = "YOUR_AAP_FACEBOOK_PAGE_ID_";
	private static final String TWEET = "567000000000025000";
	private static final String TIMELINE = "http://localhost:8089/twitter/1.1/statuses/user_timeline.json?screen_name=";
	private static final int MATCH = 60000;

	/** Job 5: Facebook tile, the tabs from SQLite, older posts on scroll, a post with its comments. */
	@Test
	public void facebookFeedLoadsOlderPostsAndOpensAPost() {
		Activity home = Host.installed();
		// As if they had been cleaned away: the two oldest National posts are now only on the server.
		forget(AAP_PAGE + "1005", AAP_PAGE + "1006");
		Activity list = openTile(home, R.id.btn_social_facebook);
		assertTrue(Host.texts(list).containsAll(Arrays.asList("Arvind K", "National", "State", "Local")));
		ListView posts = tab(list, "National");
		scrollToEnd(posts, 6);
		assertEquals(AAP_PAGE + "1006", ((FacebookPost) posts.getItemAtPosition(5)).getPostId());
		assertEquals(6, DatabaseManager.getInstance().getAllFacebookPostLists("FACEBOOK_AAP", "NATIONAL", "", "", "").size());
		// Nothing older is left, and each time the end is reached again the server is asked again.
		assertTrue(asksForOlder(posts));
		assertTrue(asksForOlder(posts));

		Activity post = openRow(posts, 0);
		ListView comments = (ListView) post.findViewById(R.id.comment_list);
		assertTrue(Host.pump(10000, () -> comments.getCount() == 26));
		assertTrue(Host.texts(post).contains("Thousands joined the volunteers' march today. Thank you all!"));
		assertEquals("28 Comments", ((TextView) post.findViewById(R.id.comment_count)).getText().toString());
	}

	/** A tab whose posts all fit on the screen asks for the older ones without a scroll. */
	@Test
	public void facebookTabThatFitsOnTheScreenLoadsOlderPosts() {
		Activity home = Host.installed();
		forget("YOUR_AK_FACEBOOK_PAGE_ID_1103", "YOUR_AK_FACEBOOK_PAGE_ID_1104");
		ListView posts = tab(openTile(home, R.id.btn_social_facebook), "Arvind K");
		assertTrue(Host.pump(10000, () -> posts.getCount() == 4));
		assertEquals("YOUR_AK_FACEBOOK_PAGE_ID_1104", ((FacebookPost) posts.getItemAtPosition(3)).getPostId());
	}

	/** Comments come 25 at a time in either order, each comment once; "stream" adds the replies, newest first. */
	@Test
	public void facebookCommentsPageInEitherOrder() {
		Activity post = openFacebookPost("National", 0);
		ListView comments = (ListView) post.findViewById(R.id.comment_list);
		assertTrue(Host.pump(10000, () -> comments.getCount() == 26));
		assertEquals("1001_5000", comment(comments, 1).getComment_id());
		scrollToEnd(comments, 29);
		assertEquals(28, distinctComments(comments).size());
		assertTrue(distinctComments(comments).stream().noneMatch(id -> id.startsWith("1001_6")));

		post.findViewById(R.id.comment_order_menu).performClick();
		Host.idle();
		choose(topWindow(), "Most recent");
		assertTrue(Host.pump(10000, () -> comments.getCount() == 26));
		assertTrue(comment(comments, 1).getCreated_time() > comment(comments, 2).getCreated_time());
		scrollToEnd(comments, 32);
		assertEquals(31, distinctComments(comments).size());
	}

	/** A comment on a post or a reply to a comment must not be empty, and needs a Facebook login; then both show on the post. */
	@Test
	public void facebookCommentAndReplyNeedTextAndALoginThenShowOnThePost() {
		Activity post = openFacebookPost("Arvind K", 0);
		ListView comments = (ListView) post.findViewById(R.id.comment_list);
		assertTrue(Host.pump(10000, () -> comments.getCount() == 4));

		comments.findViewById(R.id.fd_comment_img).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		send(reply, "   ");
		assertEquals("Missing comments.", ShadowToast.getTextOfLatestToast());
		send(reply, "Agreed");
		assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Login needed."));

		ShadowToast.reset();
		Host.click(post, "Write a comment...");
		Dialog comment = ShadowDialog.getLatestDialog();
		send(comment, "");
		assertEquals("Missing comments.", ShadowToast.getTextOfLatestToast());
		send(comment, "Well done");
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(texts(login).contains("Login needed."));
		tap(login.getWindow().getDecorView(), "OK");
		Intent facebookLogin = Host.nextStartedActivity();
		assertEquals("com.facebook.FacebookActivity", facebookLogin.getComponent().getClassName());
		Object request = facebookLogin.getBundleExtra("com.facebook.LoginFragment:Request").get("request");
		assertTrue(ReflectionHelpers.<java.util.Set<String>>callInstanceMethod(request, "getPermissions").contains("publish_actions"));
		Host.facebookLogin(post);

		// Logged in, both dialogs still hold their text: send them again.
		send(reply, "Agreed");
		assertTrue(Host.pump(MATCH, () -> !reply.isShowing()));
		send(comment, "Well done");
		assertTrue(Host.pump(MATCH, () -> !comment.isShowing()));
		assertEquals("Comment posted successfully.", ShadowToast.getTextOfLatestToast());
		// Read again, newest first: the comment, then the reply.
		post.findViewById(R.id.comment_order_menu).performClick();
		Host.idle();
		choose(topWindow(), "Most recent");
		assertTrue(Host.pump(MATCH, () -> comments.getCount() > 2 && "Well done".equals(comment(comments, 1).getComment())));
		assertEquals("Ravi Kumar", comment(comments, 1).getComment_by_name());
		assertEquals("Agreed", comment(comments, 2).getComment());

		shadowOf(post).clickMenuItem(R.id.menu_login);
		assertEquals("com.k3s.aap.ui.AccountsLoginActivity", Host.nextStartedActivity().getComponent().getClassName());
	}

	/** Job 6: Twitter tile, the tabs from SQLite, older tweets on scroll (each once), a tweet opens. */
	@Test
	public void twitterFeedLoadsOlderTweetsAndOpensATweet() {
		Activity list = openTile(Host.installed(), R.id.btn_social_twitter);
		assertTrue(Host.texts(list).containsAll(Arrays.asList("National", "Arvind K", "State")));
		ListView tweets = tab(list, "National");
		scrollToEnd(tweets, 25);
		LinkedHashSet<String> ids = new LinkedHashSet<String>();
		for (int i = 0; i < tweets.getCount(); i++) {
			ids.add(((TwitterPost) tweets.getItemAtPosition(i)).getId());
		}
		assertEquals(25, ids.size());
		assertTrue(asksForOlder(tweets));
		assertTrue(asksForOlder(tweets));

		Activity tweet = openRow(tweets, 0);
		assertTrue(Host.texts(tweet).contains("Volunteers' march today at 4 pm. Join us! #25"));
	}

	/** A row reused for a tweet without text (a photo alone) shows no text, not the text it showed before. */
	@Test
	public void twitterRowReusedForATweetWithoutTextShowsNone() {
		Activity home = Host.installed();
		((DatabaseHelper) ReflectionHelpers.getField(DatabaseManager.getInstance(), "helper")).getWritableDatabase()
				.execSQL("UPDATE twitter SET text = '' WHERE text LIKE '%#24'");
		ListView tweets = tab(openTile(home, R.id.btn_social_twitter), "National");
		assertEquals("", ((TwitterPost) tweets.getItemAtPosition(1)).getText());
		View row = tweets.getAdapter().getView(0, null, tweets);
		tweets.getAdapter().getView(1, row, tweets);
		assertEquals("", ((TextView) row.findViewById(R.id.twitter_full_text)).getText().toString());
	}

	/** Retweet and reply need a Twitter login and a reply 1 to 140 characters; logged in, each write reaches Twitter. */
	@Test
	public void twitterWritesNeedALoginThenRetweetFavouriteAndReply() throws JSONException {
		Activity tweet = openTweet();
		tweet.findViewById(R.id.twitter_retweet).performClick();
		Host.idle();
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(texts(login).contains("Login needed."));

		tweet.findViewById(R.id.twitter_reply).performClick();
		Host.idle();
		Dialog reply = ShadowDialog.getLatestDialog();
		assertEquals("@YOUR_AAP_TWITTER_HANDLE", ((EditText) reply.findViewById(R.id.edit_post_comment)).getText().toString());
		assertEquals("116", ((TextView) reply.findViewById(R.id.textCountPending)).getText().toString());
		send(reply, " ");
		assertEquals("Missing comments.", ShadowToast.getTextOfLatestToast());
		send(reply, new String(new char[141]).replace('\0', 'a'));
		assertEquals("Max 140 Chars allowed.", ShadowToast.getTextOfLatestToast());
		send(reply, "@YOUR_AAP_TWITTER_HANDLE See you there");
		assertTrue(ShadowDialog.getLatestDialog() != reply && texts(ShadowDialog.getLatestDialog()).contains("Login needed."));

		// The dialog's OK opens the Accounts screen; the user logs in to Twitter and comes back.
		tap(login.getWindow().getDecorView(), "OK");
		Intent accountsIntent = Host.nextStartedActivity();
		assertEquals("com.k3s.aap.ui.AccountsLoginActivity", accountsIntent.getComponent().getClassName());
		Activity accounts = Host.open(accountsIntent);
		Host.twitterLogin(accounts);
		accounts.finish();

		tweet.findViewById(R.id.twitter_retweet).performClick();
		assertTrue(Host.pump(MATCH, () -> tweet.findViewById(R.id.twitter_retweeted).getVisibility() == View.VISIBLE));
		tweet.findViewById(R.id.twitter_favorite).performClick();
		assertTrue(Host.pump(MATCH, () -> tweet.findViewById(R.id.twitter_favorited).getVisibility() == View.VISIBLE));
		send(reply, "@YOUR_AAP_TWITTER_HANDLE See you there");
		assertTrue(Host.pump(MATCH, () -> !reply.isShowing()));
		JSONObject tweeted = new JSONArray(Host.get(TIMELINE + "YOUR_AAP_TWITTER_HANDLE&count=1")).getJSONObject(0);
		assertEquals(TWEET, tweeted.getString("id_str"));
		assertTrue(tweeted.getBoolean("retweeted") && tweeted.getBoolean("favorited"));
		assertEquals(76, tweeted.getInt("retweet_count"));
		assertEquals(28, tweeted.getInt("favorite_count"));
		JSONObject replied = new JSONArray(Host.get(TIMELINE + "ravi_volunteer")).getJSONObject(0);
		assertEquals("@YOUR_AAP_TWITTER_HANDLE See you there", replied.getString("text"));
		assertEquals(TWEET, replied.getString("in_reply_to_status_id"));

		// Retweeted elsewhere but not marked on the phone: Twitter's "already retweeted" marks it.
		DatabaseManager.getInstance().updateTweeterRetweetStatus(TWEET, false);
		Activity again = Host.open(tweet.getIntent());
		again.findViewById(R.id.twitter_retweet).performClick();
		assertTrue(Host.pump(MATCH, () -> again.findViewById(R.id.twitter_retweeted).getVisibility() == View.VISIBLE));
		assertEquals("You have already retweeted this Tweet.", ShadowToast.getTextOfLatestToast());
	}

	/** Job 18: the share sheet of a tweet hands its text and link to the Twitter app. */
	@Test
	public void shareSheetHandsATweetToTheTwitterApp() {
		installApp("com.twitter.android", "com.twitter.composer.ComposerActivity", "text/plain");
		Activity tweet = openTweet();
		share(tweet, "Twitter");
		Intent sent = Host.nextStartedActivity();
		assertEquals("com.twitter.android", sent.getComponent().getPackageName());
		assertEquals("Volunteers' march today at 4 pm. Join us! #25 \n https://twitter.com/YOUR_AAP_TWITTER_HANDLE/status/567000000000025000 via AAP app",
				sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Every choice that sends a link refuses a post without one; a Facebook share needs a login; Google+ gets the link. */
	@Test
	public void shareRefusesAPostWithoutALinkAndFacebookNeedsALogin() {
		Activity list = openTile(Host.installed(), R.id.btn_social_facebook);
		ListView posts = tab(list, "Arvind K");
		Activity status = openRow(posts, 0);
		for (String choice : new String[] {"Facebook", "Twitter", "Google+", "E-mail", "SMS"}) {
			ShadowToast.reset();
			share(status, choice);
			assertEquals(choice, "Sharing is not possible, no link for this item: ", ShadowToast.getTextOfLatestToast());
		}
		Activity photo = openRow(posts, 1);
		share(photo, "Facebook");
		assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Login needed."));
		share(photo, "Google+");
		assertTrue(Host.nextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("https://www.facebook.com/YOUR_AK_FACEBOOK_PAGE_ID/photos/1102"));
		share(photo, "WhatsApp");
		assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Select Content Type to Share"));
		// The photo goes as a file the receiving app can open.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Share Image");
		Uri stream = Host.nextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", stream.getScheme());
		assertTrue(new File(stream.getPath()).isFile());
	}

	/** Sharing the app itself hands WhatsApp the app's logo, the same image on every share. */
	@Test
	public void shareTheAppHandsWhatsAppItsLogo() throws Exception {
		Activity share = Host.launch(ShareItMobileAppActivity.class, null);
		for (int i = 0; i < 2; i++) {
			share.findViewById(R.id.share_app_whatsapp).performClick();
			tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
		}
		File logo = share.getFileStreamPath("aap_mobile_logo.png");
		assertEquals(Uri.fromFile(logo), Host.nextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
		try (InputStream raw = share.getResources().openRawResource(R.raw.aap_mobile_logo)) {
			assertEquals(raw.readAllBytes().length, logo.length());
		}
	}

	/** E-mail goes through a picker of the device's contacts, at most 20 at a time, to the mail app. */
	@Test
	public void shareByEmailPicksAtMost20Contacts() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		installApp("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail", "image/plain");
		Activity tweet = openTweet();
		share(tweet, "E-mail");
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(texts(picker).contains("Contact/Email List"));
		ListView contacts = Host.find(picker.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < 21; i++) {
			contacts.performItemClick(contacts.getAdapter().getView(i, null, contacts), i, i);
		}
		assertEquals("You can pick at most 20 e-mail addresses at a time.", ShadowToast.getTextOfLatestToast());
		tap(picker.getWindow().getDecorView(), "Copy selected");
		Intent mail = Host.nextStartedActivity();
		assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
		assertEquals(20, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		assertEquals("AAP Twitter update: Volunteers' march today at 4 pm. Join us! #25", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	// ------------------------------------------------------------------ helpers

	private static Activity openTile(Activity home, int tile) {
		home.findViewById(tile).performClick();
		Host.idle();
		Activity list = Host.open(Host.nextStartedActivity());
		Host.pump(3000, null);
		return list;
	}

	private static Activity openTweet() {
		Activity list = openTile(Host.installed(), R.id.btn_social_twitter);
		return openRow(tab(list, "National"), 0);
	}

	/** Taps Share on a detail screen, then the choice in the sheet. */
	private static void share(Activity detail, String choice) {
		detail.findViewById(R.id.share_icon).performClick();
		Host.idle();
		choose(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
	}

	private static List<String> texts(Dialog dialog) {
		return Host.texts(dialog.getWindow().getDecorView());
	}

	/** Puts an app on the device whose activity takes ACTION_SEND of the type. */
	private static void installApp(String pkg, String activity, String type) {
		ComponentName component = new ComponentName(pkg, activity);
		shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType(type);
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new IllegalArgumentException(e);
		}
		shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	/** The device's contacts: 21 people with an e-mail address each. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 1; i <= 21; i++) {
				cursor.addRow(new Object[] {i, "Volunteer " + i, 0, "volunteer" + i + "@example.org", i});
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Activity openFacebookPost(String tab, int row) {
		Activity list = openTile(Host.installed(), R.id.btn_social_facebook);
		return openRow(tab(list, tab), row);
	}

	private static Activity openRow(ListView list, int row) {
		shadowOf(list).performItemClick(row);
		Activity detail = Host.open(Host.nextStartedActivity());
		Host.pump(1000, null);
		return detail;
	}

	/** Taps the tab and returns the list of the page it slides to. */
	private static ListView tab(Activity activity, String title) {
		// The title is a TextView inside the tab, and the tab takes the tap.
		for (View v : views(activity.getWindow().getDecorView())) {
			if (v instanceof TextView && v.isShown() && title.equals(((TextView) v).getText().toString())) {
				((View) v.getParent()).performClick();
			}
		}
		Host.advance(1000);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return (ListView) pager.getChildAt(i).findViewById(R.id.list);
			}
		}
		throw new AssertionError("No page for " + title);
	}

	/** Scrolls a screen back and down to the end again; true if the list then asked the server for older items. */
	private static boolean asksForOlder(ListView list) {
		int shown = ShadowDialog.getShownDialogs().size();
		list.scrollListBy(-list.getHeight());
		Host.pump(40, null);
		list.setSelection(list.getCount() - 1);
		Host.pump(5000, () -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getShownDialogs().size() > shown;
	}

	/** Scrolls down as a user's finger would until the list holds the given number of rows. */
	private static void scrollToEnd(ListView list, int rows) {
		for (int i = 0; i < 200 && list.getCount() < rows; i++) {
			list.scrollListBy(list.getHeight() / 3);
			Host.pump(40, () -> list.getCount() >= rows);
		}
		Host.pump(10000, () -> list.getCount() >= rows);
		assertEquals(rows, list.getCount());
	}

	private static FacebookComment comment(ListView comments, int position) {
		return (FacebookComment) comments.getItemAtPosition(position);
	}

	private static LinkedHashSet<String> distinctComments(ListView comments) {
		LinkedHashSet<String> ids = new LinkedHashSet<String>();
		for (int i = 1; i < comments.getCount(); i++) {
			ids.add(comment(comments, i).getComment_id());
		}
		return ids;
	}

	/** Types the text into the comment dialog and taps its send button. */
	private static void send(Dialog dialog, String text) {
		((EditText) dialog.findViewById(R.id.edit_post_comment)).setText(text);
		dialog.findViewById(R.id.btn_submit_comment).performClick();
		Host.idle();
	}

	/** Taps the view under root that shows the text. */
	private static void tap(View root, String text) {
		for (View v : views(root)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
				v.performClick();
				Host.idle();
				return;
			}
		}
		throw new AssertionError("No \"" + text + "\" in " + Host.texts(root));
	}

	private static List<View> views(View v) {
		List<View> out = new ArrayList<View>();
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The newest window on screen (a popup menu, a sheet or a dialog). */
	private static View topWindow() {
		Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
				SocialFeedsTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
		List<View> views = ReflectionHelpers.getField(global, "mViews");
		return views.get(views.size() - 1);
	}

	/** Taps the entry with the given title in a list or grid of choices under root. */
	private static void choose(View root, String title) {
		AdapterView<?> list = Host.find(root, AdapterView.class);
		assertNotNull("No choices in " + Host.texts(root), list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.texts(list.getChildAt(i)).contains(title)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				Host.idle();
				return;
			}
		}
		throw new AssertionError("No \"" + title + "\" in " + Host.texts(root));
	}

	/** Deletes stored Facebook posts by their ids, through the app's own database connection. */
	private static void forget(String... postIds) {
		DatabaseHelper helper = ReflectionHelpers.getField(DatabaseManager.getInstance(), "helper");
		SQLiteDatabase db = helper.getWritableDatabase();
		for (String id : postIds) {
			db.delete("facebook", "serverUniqueId = ?", new String[] {id});
			db.delete("parent", "serverUniqueId = ?", new String[] {id});
		}
	}
}
