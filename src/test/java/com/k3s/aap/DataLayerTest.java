/*
 * Tests DatabaseManager against the SQLite file AAPsqlite.db. Most tests fetch feeds over HTTP
 * with get() from URLBuilder addresses, parse them with the parser classes, and store them through
 * the manager's add methods. They then read the rows back and compare them with the parsed lists,
 * item by item and in order, through ids(). setUp fixes the state and constituency preferences,
 * and both setUp and tearDown call Host.newProcess. Each test must call open() before using db.
 * The upgrade tests first write an old-version file by hand so that open() finds it.
 */
package com.k3s.aap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.k3s.aap.datamodels.AapNewsByOtherChannel;
import com.k3s.aap.datamodels.AapWebsiteNew;
import com.k3s.aap.datamodels.FacebookPost;
import com.k3s.aap.datamodels.RecentItem;
import com.k3s.aap.datamodels.Roadshow;
import com.k3s.aap.datamodels.TwitterPost;
import com.k3s.aap.datamodels.YoutubeVideoInfo;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.parser.AAPNewsByOthersParser;
import com.k3s.aap.parser.FacebookParser;
import com.k3s.aap.parser.RoadshowParser;
import com.k3s.aap.parser.TwitterParser;
import com.k3s.aap.parser.WebsiteNewsParser;
import com.k3s.aap.parser.YoutubeParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The local database (DatabaseHelper, DatabaseManager and its managers), fed with what the
 * parsers make of the stand-in server's feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/**
	 * The application context from Host.app(); it is used for preferences, database paths and
	 * every manager call.
	 */
	private Context ctx;
	/**
	 * Assigned only by open(), so it is null in any test until open() runs.
	 */
	private DatabaseManager db;
	/**
	 * The constituency name returned by SharedPrefHelper at setUp. It is written back as the
	 * selected constituency and passed as the constituency of the LOCAL feeds.
	 */
	private String ac;

	@Before
	public void setUp() throws Exception {
		Host.server();
		ctx = Host.app();
		// This is read before the preferences below are written, so ac is whatever
		// SharedPrefHelper returns at that point.
		ac = SharedPrefHelper.getSelectedAssemblyConstituencyName(ctx);
		// the local Facebook page follows the chosen constituency, as after onboarding
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString(ctx.getString(R.string.current_selected_state_code), "DL")
				.putString(ctx.getString(R.string.current_selected_state_ac), ac).commit();
		// Runs after the commit, so the preferences are already saved when the Host.newProcess
		// call is made.
		Host.newProcess();
	}

	@After
	public void tearDown() throws Exception {
		Host.newProcess();
	}

	@Test
	public void createsVersion6Database() {
		open();
		// A query is run first so the database file exists before it is opened read-only below;
		// OPEN_READONLY fails on a missing file.
		db.getNewMessgeCount();

		SQLiteDatabase file = SQLiteDatabase.openDatabase(ctx.getDatabasePath("AAPsqlite.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(6, file.getVersion());
		List<String> tables = new ArrayList<>();
		// The type is bound as a parameter so that only tables are listed, not indexes. Extra
		// tables such as sqlite_sequence, which AUTOINCREMENT creates, do not upset containsAll.
		Cursor c = file.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[] { "table" });
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		file.close();
		assertTrue(tables.toString(), tables.containsAll(Arrays.asList("parent", "websitenews", "aapnewsbyothers",
				"facebook", "youtubevideo", "twitter", "road_show_info", "road_show_proposed_route")));
		// The two old tables must not exist in a freshly created file.
		assertFalse(tables.contains("AapMainDb"));
		assertFalse(tables.contains("StateMainDb"));
	}

	@Test
	public void upgradesVersion5Database() throws Exception {
		// the version-5 tables upgradeFromVersion5 alters: twitter without retweeted / favourited,
		// youtubevideo without description
		File path = ctx.getDatabasePath("AAPsqlite.db");
		path.getParentFile().mkdirs();
		SQLiteDatabase v5 = SQLiteDatabase.openOrCreateDatabase(path, null);
		v5.execSQL("CREATE TABLE `parent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `dateTime` BIGINT, `type` VARCHAR NOT NULL, "
				+ "`scope` VARCHAR, `state` VARCHAR, `constituency` VARCHAR, `title` VARCHAR, `thumbnail` VARCHAR, "
				+ "`category` VARCHAR, `serverUniqueId` VARCHAR NOT NULL, `isNew` BOOLEAN)");
		v5.execSQL("CREATE TABLE `twitter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `parent_id` INTEGER REFERENCES parent(id) ON DELETE CASCADE, "
				+ "`dateTime` BIGINT, `category` VARCHAR, `serverUniqueId` VARCHAR, `tweetIdStr` VARCHAR, `text` VARCHAR, "
				+ "`userName` VARCHAR, `userScreenName` VARCHAR, `profileImageUrl` VARCHAR, `source_url` VARCHAR, `media_url` VARCHAR, "
				+ "`rtUserScreenName` VARCHAR, `rtUserFullName` VARCHAR, `rtUserProfileImageUrl` VARCHAR, `scope` VARCHAR, "
				+ "`state` VARCHAR, `constituency` VARCHAR)");
		v5.execSQL("CREATE TABLE `youtubevideo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `parent_id` INTEGER REFERENCES parent(id) ON DELETE CASCADE, "
				+ "`dateTime` BIGINT, `serverUniqueId` VARCHAR, `title` VARCHAR, `duration` VARCHAR, `fullimage` VARCHAR, "
				+ "`source_url` VARCHAR, `thumbnail` VARCHAR, `category` VARCHAR, `scope` VARCHAR, `state` VARCHAR, `constituency` VARCHAR)");
		ContentValues parent = new ContentValues();
		parent.put("dateTime", 1400000000L);
		parent.put("type", "TWITTER");
		parent.put("scope", "NATIONAL");
		parent.put("state", "");
		parent.put("constituency", "");
		parent.put("category", "TWITTER_AAP");
		parent.put("serverUniqueId", "500");
		parent.put("isNew", false);
		ContentValues tweet = new ContentValues();
		// insert returns the new parent row id, which links the tweet row to its parent row.
		tweet.put("parent_id", v5.insert("parent", null, parent));
		tweet.put("dateTime", 1400000000L);
		tweet.put("category", "TWITTER_AAP");
		tweet.put("serverUniqueId", "500");
		tweet.put("text", "stored by version 5");
		tweet.put("scope", "NATIONAL");
		tweet.put("state", "");
		tweet.put("constituency", "");
		v5.insert("twitter", null, tweet);
		// The version is stored in the file, so open() upgrades from 5 to 6.
		v5.setVersion(5);
		v5.close();

		open();
		List<TwitterPost> old = db.getAllTwitterPostLists("TWITTER_AAP", "NATIONAL", "", "", "");
		assertEquals(1, old.size());
		// The row was written without the retweeted column, yet it must read back as not retweeted
		// after the upgrade.
		assertFalse(old.get(0).isRetweeted());
		// Both updates address the row by its serverUniqueId "500" and need the retweeted and
		// favourited columns added on upgrade. The query at 576 passes the same "500" as its last
		// argument.
		db.updateTweeterRetweetStatus("500", true);
		db.updateTweeterFavouriteStatus("500", true);
		TwitterPost marked = db.getAllTwitterPostLists("TWITTER_AAP", "NATIONAL", "", "", "500").get(0);
		assertTrue(marked.isRetweeted());
		assertTrue(marked.isFavourited());

		List<YoutubeVideoInfo> videos = videos("VIDEO_CLIPS");
		// The videos are stored as not new with revision 0. Comparing descriptions in order shows
		// that the description column now exists and holds the parsed values.
		db.addAllYoutubeVideos(ctx, videos, "VIDEO_CLIPS", "NATIONAL", false, 0);
		assertEquals(ids(videos, YoutubeVideoInfo::getDescription), ids(db.getAllYoutubeVideosList("VIDEO_CLIPS", "NATIONAL", ""), YoutubeVideoInfo::getDescription));

		SQLiteDatabase file = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Opening through the manager must leave the file at version 6.
		assertEquals(6, file.getVersion());
		file.close();
	}

	/** A version 1 to 4 database, with the old tables that the version-4 step drops, opens with the current ones. */
	@Test
	public void upgradesVersion1To4Databases() throws Exception {
		File path = ctx.getDatabasePath("AAPsqlite.db");
		path.getParentFile().mkdirs();
		// Only versions 1 and 4 are tried, the two ends of the range.
		for (int version : new int[] { 1, 4 }) {
			// The file is deleted first, so each pass starts from one holding only the two old
			// tables.
			ctx.deleteDatabase("AAPsqlite.db");
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
			old.execSQL("CREATE TABLE `AapMainDb` (`server_unique_id` VARCHAR PRIMARY KEY, `article_title` VARCHAR)");
			old.execSQL("CREATE TABLE `road_show_info` (`road_show_id` VARCHAR PRIMARY KEY, `road_show_desc` VARCHAR)");
			old.setVersion(version);
			old.close();

			Host.newProcess();
			open();
			List<TwitterPost> tweets = tweets("TWITTER_ST", "STATE", "DL");
			// The version in the message tells which pass failed. Tweets must read back in feed
			// order, which requires a usable twitter table after the upgrade.
			assertEquals("version " + version, ids(tweets, TwitterPost::getId), ids(db.getAllTwitterPostLists("TWITTER_ST", "STATE", "DL", "", ""), TwitterPost::getId));
		}
	}

	/** Each feed goes in once, comes back newest first, and a batch that adds nothing keeps the stored revision. */
	@Test
	public void feedsAreStoredOnceAndReadBackNewestFirst() throws Exception {
		open();
		List<FacebookPost> posts = facebookFeed("FACEBOOK_AAP", "NATIONAL", "", "");
		List<TwitterPost> tweets = twitterFeed("TWITTER_ST", "STATE", "DL");
		List<YoutubeVideoInfo> videos = videos("VIDEO_HANGOUT");
		List<AapWebsiteNew> news = WebsiteNewsParser.getWebsiteNews(get(URLBuilder.getLatestAapWebsiteNewsURL(0))).getAapnews();
		List<AapNewsByOtherChannel> others = AAPNewsByOthersParser.getAAPNewsByOthers(get(URLBuilder.getLatestAapNewsByOthersURL(0))).getNewsbyothers();
		List<Roadshow> roadshows = RoadshowParser.getRoadshowList(get(URLBuilder.listRoadShowURL));

		// Both passes store the same lists, the first with revision 1 and the second with revision
		// 2, so the second pass finds every row already present.
		for (int revision = 1; revision <= 2; revision++) {
			db.addAllFacebookNews(ctx, posts, "FACEBOOK_AAP", "NATIONAL", "", "", true, revision);
			db.addAllTweeterPost(ctx, tweets, "TWITTER_ST", "STATE", "DL", true, revision);
			db.addAllYoutubeVideos(ctx, videos, "VIDEO_HANGOUT", "NATIONAL", true, revision);
			db.addAllWebsiteNews(ctx, news, "WEBSITE_NEWS", "NATIONAL", true, revision);
			db.addAllAAPNewsByOthers(ctx, others, "OTHER_CHANNELS_NEWS", "NATIONAL", true, revision);
			db.addAllRoadshows(ctx, roadshows, "ROAD_SHOW", "STATE", "DL", true, revision);
		}

		// Equal id lists prove the second pass made no duplicates and that reading preserves the
		// feed's order.
		assertEquals(ids(posts, FacebookPost::getPostId), ids(db.getAllFacebookPostLists("FACEBOOK_AAP", "NATIONAL", "", "", ""), FacebookPost::getPostId));
		assertEquals(ids(tweets, TwitterPost::getId), ids(db.getAllTwitterPostLists("TWITTER_ST", "STATE", "DL", "", ""), TwitterPost::getId));
		assertEquals(ids(videos, YoutubeVideoInfo::getId), ids(db.getAllYoutubeVideosList("VIDEO_HANGOUT", "NATIONAL", ""), YoutubeVideoInfo::getId));
		assertEquals(ids(news, AapWebsiteNew::getId), ids(db.getAllWebsiteNews("WEBSITE_NEWS", "NATIONAL", ""), AapWebsiteNew::getId));
		assertEquals(ids(others, AapNewsByOtherChannel::getId), ids(db.getAllAAPNewsByOthers("NATIONAL", ""), AapNewsByOtherChannel::getId));
		assertEquals(ids(roadshows, Roadshow::getRoad_show_id), ids(db.getAllRoadShowLists("STATE", "DL", ""), Roadshow::getRoad_show_id));
		for (String feed : new String[] { "FACEBOOK_AAP", "TWITTER_ST", "VIDEO_HANGOUT", "WEBSITE_NEWS", "OTHER_CHANNELS_NEWS", "ROAD_SHOW" }) {
			// Revision 2 came with no new rows, so the value read back for each feed must still be
			// 1.
			assertEquals(feed, 1, SharedPrefHelper.getRevisionHistoryStatusFromSharedPref(ctx, feed));
		}
	}

	/** National and state look back 24 hours, local 15 days; each list is its own scope and place, newest first. */
	@Test
	public void recentListsKeepTheirWindowAndPlace() throws Exception {
		open();
		// website news are 2, 7, 19, 48 ... hours old; state posts 4, 13, 48 ...; local posts 6, 72 and 216
		db.addAllWebsiteNews(ctx, WebsiteNewsParser.getWebsiteNews(get(URLBuilder.getLatestAapWebsiteNewsURL(0))).getAapnews(), "WEBSITE_NEWS", "NATIONAL", false, 0);
		List<FacebookPost> state = facebook("FACEBOOK_ST", "STATE", "DL", "");
		List<FacebookPost> local = facebook("FACEBOOK_LOCAL", "LOCAL", "DL", ac);

		// Only the first three website news items, at 2, 7 and 19 hours old, fall inside 24 hours;
		// the 48-hour item is left out. They are stored as not new, yet they still appear here.
		assertEquals(Arrays.asList("101", "102", "103"), ids(db.getParentNewsList("NATIONAL", "", ""), RecentItem::getUniqueId));
		// State posts at 4 and 13 hours are kept and the 48-hour post is dropped, hence the first
		// two ids only.
		assertEquals(ids(state, FacebookPost::getPostId).subList(0, 2), ids(db.getParentNewsList("STATE", "DL", ""), RecentItem::getUniqueId));
		// All three local posts, the oldest at 216 hours, fit inside 15 days, which is 360 hours.
		assertEquals(ids(local, FacebookPost::getPostId), ids(db.getParentNewsList("LOCAL", "DL", ac), RecentItem::getUniqueId));
		// A different state, or a different constituency in the same state, returns an empty list.
		assertTrue(db.getParentNewsList("STATE", "PB", "").isEmpty());
		assertTrue(db.getParentNewsList("LOCAL", "DL", "Narela").isEmpty());
	}

	@Test
	public void unreadCountsCountNewRowsByTypeCategoryAndScope() throws Exception {
		open();
		// The website news is stored as not new, which is why no WEBSITE_NEWS key appears at 671.
		db.addAllWebsiteNews(ctx, WebsiteNewsParser.getWebsiteNews(get(URLBuilder.getLatestAapWebsiteNewsURL(0))).getAapnews(), "WEBSITE_NEWS", "NATIONAL", false, 0);
		int aap = facebook("FACEBOOK_AAP", "NATIONAL", "", "").size();
		int ak = facebook("FACEBOOK_AK", "NATIONAL", "", "").size();
		int st = tweets("TWITTER_ST", "STATE", "DL").size();

		Map<String, Integer> counts = db.getNewMessgeCount();
		assertEquals(aap, (int) counts.get("FACEBOOK_AAP"));
		assertEquals(ak, (int) counts.get("FACEBOOK_AK"));
		// One map mixes type, category and scope keys, so FACEBOOK and NATIONAL both sum the two
		// national categories. STATE holds only the state tweets, because no state Facebook feed
		// is stored in this test.
		assertEquals(aap + ak, (int) counts.get("FACEBOOK"));
		assertEquals(aap + ak, (int) counts.get("NATIONAL"));
		assertEquals(st, (int) counts.get("TWITTER_ST"));
		assertEquals(st, (int) counts.get("STATE"));
		// A key with no new rows is absent rather than mapped to 0.
		assertNull(counts.get("WEBSITE_NEWS"));
	}

	@Test
	public void oldestAndLatestMarksBoundEachFeed() throws Exception {
		open();
		// With no rows stored, the latest timestamp is 0.
		assertEquals(0, db.getLatestTimestamp("FACEBOOK", "FACEBOOK_AAP", "NATIONAL", "", ""));
		List<FacebookPost> aap = facebook("FACEBOOK_AAP", "NATIONAL", "", "");
		List<FacebookPost> ak = facebook("FACEBOOK_AK", "NATIONAL", "", "");
		List<TwitterPost> tweets = tweets("TWITTER_ST", "STATE", "DL");

		assertEquals(aap.get(0).getDate_time(), db.getLatestTimestamp("FACEBOOK", "FACEBOOK_AAP", "NATIONAL", "", ""));
		// The oldest mark is one below the oldest post's time; a post at 1000 gives 999.
		assertEquals(aap.get(aap.size() - 1).getDate_time() - 1, db.getOldestTimestamp("FACEBOOK", "FACEBOOK_AAP", "NATIONAL", "", ""));
		// without a category: every Facebook category of the scope
		long newest = Math.max(aap.get(0).getDate_time(), ak.get(0).getDate_time());
		long oldest = Math.min(aap.get(aap.size() - 1).getDate_time(), ak.get(ak.size() - 1).getDate_time());
		assertEquals(newest, db.getLatestTimestamp("FACEBOOK", "NATIONAL", "", ""));
		assertEquals(oldest - 1, db.getOldestTimestamp("FACEBOOK", "NATIONAL", "", ""));
		// Twitter is bounded by server unique id instead of time: the first and last ids of the
		// feed list.
		assertEquals(tweets.get(0).getId(), db.getLatestServerUniqueId("TWITTER", "TWITTER_ST", "STATE", "DL", ""));
		assertEquals(tweets.get(tweets.size() - 1).getId(), db.getOldestServerUniqueId("TWITTER", "TWITTER_ST", "STATE", "DL", ""));
	}

	/** One filter applies, scope before category before type. */
	@Test
	public void markAsReadClearsScopeElseCategoryElseType() throws Exception {
		open();
		int aap = facebook("FACEBOOK_AAP", "NATIONAL", "", "").size();
		int ak = facebook("FACEBOOK_AK", "NATIONAL", "", "").size();
		facebook("FACEBOOK_ST", "STATE", "DL", "");
		tweets("TWITTER_ST", "STATE", "DL");

		// A scope is given, so only the scope filter applies. This clears every STATE row,
		// FACEBOOK_ST posts included, and leaves NATIONAL untouched even though the type is
		// TWITTER.
		db.updateMessageStatusToOld("TWITTER", "TWITTER_ST", "STATE");
		Map<String, Integer> counts = db.getNewMessgeCount();
		assertNull(counts.get("STATE"));
		assertEquals(aap + ak, (int) counts.get("NATIONAL"));

		// The scope is empty, so the category filter clears FACEBOOK_AK alone and NATIONAL drops
		// to aap.
		db.updateMessageStatusToOld("FACEBOOK", "FACEBOOK_AK", "");
		counts = db.getNewMessgeCount();
		assertNull(counts.get("FACEBOOK_AK"));
		assertEquals(aap, (int) counts.get("NATIONAL"));

		// Only the type is left; it clears the remaining Facebook rows. The state rows were
		// already cleared, so nothing new remains.
		db.updateMessageStatusToOld("FACEBOOK", "", "");
		assertTrue(db.getNewMessgeCount().isEmpty());
	}

	// ---------------------------------------------------------------- helpers

	private void open() {
		// init must come before getInstance, so that db is bound to this context.
		DatabaseManager.init(ctx);
		db = DatabaseManager.getInstance();
	}


	private List<FacebookPost> facebookFeed(String category, String scope, String state, String constituency) throws Exception {
		// The URL requests page 0 of the feed.
		return FacebookParser.parseFacebookPostsFeed(get(URLBuilder.getFacebookLatestPostURL(ctx, category, scope, state, constituency, 0)));
	}

	/** Fetches a page feed from the server and stores it as new; returns the parsed posts. */
	private List<FacebookPost> facebook(String category, String scope, String state, String constituency) throws Exception {
		List<FacebookPost> posts = facebookFeed(category, scope, state, constituency);
		// The posts are stored as new with revision 0, so they count as unread.
		db.addAllFacebookNews(ctx, posts, category, scope, state, constituency, true, 0);
		return posts;
	}

	private List<TwitterPost> twitterFeed(String category, String scope, String state) throws Exception {
		// The constituency is always empty, so only national and state tweets are fetched here.
		return TwitterParser.parseTwitterJSONFeed(get(URLBuilder.getTwitterLatestFeedURL(ctx, category, scope, state, "")));
	}

	private List<TwitterPost> tweets(String category, String scope, String state) throws Exception {
		List<TwitterPost> tweets = twitterFeed(category, scope, state);
		db.addAllTweeterPost(ctx, tweets, category, scope, state, true, 0);
		return tweets;
	}

	private List<YoutubeVideoInfo> videos(String category) throws Exception {
		// The scope is fixed at NATIONAL, with empty state and constituency.
		return YoutubeParser.getYoutubeVideoFeedList(get(URLBuilder.getYoutubeLatestVideoFeedURL(ctx, category, "NATIONAL", "", "")));
	}

	/**
	 * Reads the whole body in 8 KiB chunks until read returns -1 at the end of the stream, then
	 * decodes it as UTF-8. getInputStream throws on an HTTP error status, which fails the calling
	 * test.
	 */
	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		}
	}

	/**
	 * Each id is turned into text with String.valueOf, keeping order, so assertEquals checks both
	 * content and order; a null id becomes "null".
	 */
	static <T> List<String> ids(List<T> items, Function<T, Object> id) {
		List<String> out = new ArrayList<>();
		for (T item : items) {
			out.add(String.valueOf(id.apply(item)));
		}
		return out;
	}
}
