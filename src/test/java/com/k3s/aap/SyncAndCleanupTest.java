/*
 * Robolectric tests that drive the installed app through Host: a background sync started by alarms
 * or the refresh menu, the cleanup alarm, the revision keys a sync records, and opening a message
 * from its list. setUp starts a fresh process and adds a counter to the app's Volley queue.
 * tearDown waits until that counter reaches zero and no other thread runs app code, then starts
 * another fresh process. Each test first changes stored state, by deleting rows straight from the
 * app's SQLite file through forget or by editing shared preferences. It then fires alarms or runs
 * started services and pumps until a condition holds.
 */
package com.k3s.aap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.k3s.aap.datamodels.AapWebsiteNew;
import com.k3s.aap.datamodels.Messages;
import com.k3s.aap.datamodels.TwitterPost;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.dto.VersionHistoryDTO;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.misc.URLBuilder;
import com.k3s.aap.network.NetworkRequestQueue;
import com.k3s.aap.parser.VersionHistoryParser;
import com.k3s.aap.service.SyncIntentService;
import com.k3s.aap.ui.AAPMessagesDetailsActivity;
import com.k3s.aap.ui.fragments.AAPMessagesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Background sync with its notifications (job 20), the daily cleanup (job 21) and the sync's revision keys. */
@RunWith(RobolectricTestRunner.class)
public class SyncAndCleanupTest {

	/**
	 * Counts queued requests minus finished ones. A request queued before the listener was added
	 * still decrements the count when it finishes, so the count can fall below zero; for that
	 * reason tearDown tests <= 0 rather than == 0.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Only the queued and finished events change the count; every other request event is ignored.
	 */
	private final RequestQueue.RequestEventListener counter = (request, event) -> {
		if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
			requests.incrementAndGet();
		} else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
			requests.decrementAndGet();
		}
	};

	@Before
	public void setUp() throws Exception {
		// The counter is added after the new process starts and is removed before tearDown starts
		// the next one, so it covers exactly one test.
		Host.newProcess();
		queue().addRequestEventListener(counter);
	}

	/** Lets the app's remaining loads finish in this test, so that none lands in the next one. */
	@After
	public void tearDown() throws Exception {
		// Waits up to 20000 for no outstanding request and no busy app thread. A further pump of
		// 300 with no condition follows, before the listener comes off.
		Host.pump(20000, () -> requests.get() <= 0 && !appThreadBusy());
		Host.pump(300, null);
		queue().removeRequestEventListener(counter);
		Host.newProcess();
	}

	/**
	 * True if any thread other than the caller has a frame in the com.k3s.aap package. Host and
	 * these tests live in that package too, so another thread running test code also counts as
	 * busy.
	 */
	private static boolean appThreadBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : t.getValue()) {
				if (t.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.k3s.aap")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The app's singleton request queue, looked up through Host.app() each time it is needed.
	 */
	private static RequestQueue queue() {
		return NetworkRequestQueue.getInstance(Host.app()).getRequestQueue();
	}

	@Test
	public void syncAlarmStoresNewItemsAndPostsNotifications() {
		Activity home = Host.installed();
		DatabaseManager db = DatabaseManager.getInstance();
		// the phone lacks the newest national post and state tweet, and holds no revisions
		String post = forget("FACEBOOK_AAP", "facebook");
		// forget returns the server ids of the deleted items, so the assertions below can find the
		// fetched copies again.
		String tweet = forget("TWITTER_ST", "twitter");
		SharedPrefHelper.getV6RevHistorySharedPref(home).edit().clear().commit();

		Host.fireAlarms();
		Host.runStartedServices();
		// Waits until the new-message counts hold all three feed keys. The counts are then read by
		// group keys (NATIONAL, LOCAL) as well as by the feed key TWITTER_ST.
		Host.pump(30000, () -> db.getNewMessgeCount().keySet().containsAll(Arrays.asList("FACEBOOK_AAP", "TWITTER_ST", "FACEBOOK_LOCAL")));
		Map<String, Integer> counts = db.getNewMessgeCount();
		assertEquals(counts.toString(), Integer.valueOf(1), counts.get("NATIONAL"));
		assertEquals(counts.toString(), Integer.valueOf(1), counts.get("TWITTER_ST"));
		assertEquals(counts.toString(), Integer.valueOf(3), counts.get("LOCAL"));
		// The deleted national post is back, found by the server id that forget returned.
		assertEquals(1, db.getAllFacebookPostLists("FACEBOOK_AAP", "NATIONAL", "", "", post).size());
		// The deleted tweet is again the newest one stored for Delhi's state feed.
		assertEquals(tweet, db.getLatestServerUniqueId("TWITTER", "TWITTER_ST", "STATE", "DL", ""));

		Host.advance(15000);
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		Map<String, String> lines = new HashMap<>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// Maps each notification title to its inbox-style lines. A later notification with the
			// same title would overwrite the earlier entry, so the next assertion also checks that
			// each title appears.
			lines.put(n.extras.getString(Notification.EXTRA_TITLE), Arrays.toString(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
		}
		assertEquals(new HashSet<>(Arrays.asList("AAP (National) Update", "AAP (State) Update", "AAP (Local) Update")), lines.keySet());
		assertTrue(lines.toString(), lines.get("AAP (National) Update").startsWith("[Facebook (AAP) : "));
		assertTrue(lines.toString(), lines.get("AAP (State) Update").startsWith("[Twitter : "));

		// the refresh menu starts the same sync
		shadowOf(home).clickMenuItem(R.id.menu_refresh);
		// Only the next started service is checked, so this test does not run the second sync.
		assertEquals(SyncIntentService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void cleanupAlarmKeepsTheNewest30OfEachFeed() {
		Activity home = Host.installed();
		DatabaseManager db = DatabaseManager.getInstance();
		long now = System.currentTimeMillis() / 1000;
		List<AapWebsiteNew> news = new ArrayList<>();
		List<TwitterPost> tweets = new ArrayList<>();
		// Item i is i minutes older than now, so index 0 is the newest. Tweet ids are "9" followed
		// by 1000 - i: 9999 for i = 1 down to 9965 for i = 35, so newer tweets also have larger
		// ids.
		for (int i = 1; i <= 35; i++) {
			AapWebsiteNew item = new AapWebsiteNew();
			item.setId("n" + i);
			item.setTitle("News " + i);
			item.setDate_time(now - i * 60);
			news.add(item);
			TwitterPost t = new TwitterPost();
			t.setId("9" + (1000 - i));
			t.setText("Tweet " + i);
			t.setCreated_at(now - i * 60);
			tweets.add(t);
		}
		db.addAllWebsiteNews(home, news, "WEBSITE_NEWS", "NATIONAL", false, 0);
		db.addAllTweeterPost(home, tweets, "TWITTER_ST", "STATE", "DL", false, 0);
		// a tweet kept from the state chosen before; the trim of Delhi's tweets leaves it
		TwitterPost punjab = new TwitterPost();
		punjab.setId("8001");
		punjab.setText("Tweet from Punjab");
		punjab.setCreated_at(now);
		db.addAllTweeterPost(home, Collections.singletonList(punjab), "TWITTER_ST", "STATE", "PB", false, 0);
		// Counted before the alarm; afterwards the same count shows that a feed under the limit of
		// 30 was left alone.
		int aapTweets = db.getAllTwitterPostLists("TWITTER_AAP", "NATIONAL", "", "", "").size();

		Host.fireAlarms();
		// pump returns whether the condition came true, so a cleanup that never trims fails here
		// instead of hanging.
		assertTrue("trimmed", Host.pump(15000, () -> db.getAllWebsiteNews("WEBSITE_NEWS", "NATIONAL", "").size() == 30
				&& db.getAllTwitterPostLists("TWITTER_ST", "STATE", "DL", "", "").size() == 30));
		assertEquals(DataLayerTest.ids(news.subList(0, 30), AapWebsiteNew::getId), DataLayerTest.ids(db.getAllWebsiteNews("WEBSITE_NEWS", "NATIONAL", ""), AapWebsiteNew::getId));
		assertEquals(DataLayerTest.ids(tweets.subList(0, 30), TwitterPost::getId), DataLayerTest.ids(db.getAllTwitterPostLists("TWITTER_ST", "STATE", "DL", "", ""), TwitterPost::getId));
		// the index rows go too; a feed under the limit keeps all
		assertEquals(news.get(29).getDate_time() - 1, db.getOldestTimestamp("WEBSITE_NEWS", "WEBSITE_NEWS", "NATIONAL", "", ""));
		// The oldest tweet kept is i = 30, whose id is "9970".
		assertEquals(tweets.get(29).getId(), db.getOldestServerUniqueId("TWITTER", "TWITTER_ST", "STATE", "DL", ""));
		assertEquals(aapTweets, db.getAllTwitterPostLists("TWITTER_AAP", "NATIONAL", "", "", "").size());
		// The trim works per state, so Punjab's single tweet survives Delhi's trim.
		assertEquals(1, db.getAllTwitterPostLists("TWITTER_ST", "STATE", "PB", "", "").size());
		assertEquals("8001", db.getLatestServerUniqueId("TWITTER", "TWITTER_ST", "STATE", "PB", ""));
	}

	/** Roadshows record their revision under ROAD_SHOW; profiles.json is saved and recorded under PROFILES, not read as metadata. */
	@Test
	public void syncRecordsRoadshowAndProfilesRevisionsUnderTheirOwnKeys() throws Exception {
		Activity home = Host.installed();
		// The server's revisions for Delhi, read before the sync runs, give the values each key
		// must reach.
		VersionHistoryDTO server = VersionHistoryParser.getVersionHistory(DataLayerTest.get(URLBuilder.getVersionHistoryURL("DL")));
		SharedPreferences rev = SharedPrefHelper.getV6RevHistorySharedPref(home);
		SharedPreferences metadata = home.getSharedPreferences("METADATA_SHARED_PREF", Context.MODE_PRIVATE);
		// the phone lacks a roadshow the server lists and knows neither revision
		forget("ROAD_SHOW", "road_show_info");
		rev.edit().remove("ROAD_SHOW").remove("PROFILES").commit();
		File profiles = new File(home.getFilesDir(), "profiles.json");
		profiles.delete();
		// These values are taken before the sync, to show that it touches only the ROAD_SHOW and
		// PROFILES keys.
		int otherChannels = rev.getInt("OTHER_CHANNELS_NEWS", 0);
		int metadataRevision = rev.getInt("METADATA", 0);
		Map<String, ?> metadataBefore = new HashMap<>(metadata.getAll());

		// the sync the app queued after its setup
		Host.runStartedServices();
		// Waits until both removed keys hold the server's revisions again.
		Host.pump(30000, () -> rev.getInt("ROAD_SHOW", 0) == server.getState().getRoadshow_ST()
				&& rev.getInt("PROFILES", 0) == server.getNational().getProfiles());
		assertEquals(server.getState().getRoadshow_ST(), rev.getInt("ROAD_SHOW", 0));
		assertEquals(server.getNational().getProfiles(), rev.getInt("PROFILES", 0));
		assertEquals(otherChannels, rev.getInt("OTHER_CHANNELS_NEWS", 0));
		assertEquals(metadataRevision, rev.getInt("METADATA", 0));
		assertEquals(metadataBefore, metadata.getAll());
		// The file was deleted before the sync, and File.length gives 0 for a missing file, so a
		// positive length means the sync wrote it again.
		assertTrue(profiles.length() > 0);
		// the roadshow it fetched again is stored as new, so the roadshow tile counts it
		assertEquals(Integer.valueOf(1), DatabaseManager.getInstance().getNewMessgeCount().get("ROAD_SHOW"));
	}

	@Test
	public void messageFromTheListOpensFullScreen() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AAPMessagesFragment fragment = new AAPMessagesFragment();
		// commitNow attaches the fragment at once, so its view exists for the lookups below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		// its loader never fills the list (jobs.md J12), so the fragment is handed the message a row would show
		Host.pump(5000, () -> "Unknown error occurred.".equals(ShadowToast.getTextOfLatestToast()));
		Messages message = new Messages();
		message.setMsg_key("m1");
		message.setMsg_title("Share the volunteers' drive");
		message.setMsg_desc("Join the drive this Sunday.");
		// Reflection places a one-item list in the fragment's private data field. The click below
		// then resolves position 0 to this message.
		java.lang.reflect.Field data = AAPMessagesFragment.class.getDeclaredField("msgsDataCollection");
		data.setAccessible(true);
		data.set(fragment, Collections.singletonList(message));

		ListView list = (ListView) fragment.getView().findViewById(R.id.list);
		// The item is clicked with a null view, at position 0 with id 0.
		list.performItemClick(null, 0, 0);
		Intent intent = Host.nextStartedActivity();
		assertEquals(AAPMessagesDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("AUTO", intent.getStringExtra("source"));
		Activity details = Host.open(intent);
		assertEquals("Share the volunteers' drive", ((TextView) details.findViewById(R.id.item_heading)).getText().toString());
	}

	/**
	 * Deletes the newest stored item of a feed (its index row and its row in the feed's table), as
	 * if the installed bundle had been made before it; returns its server id.
	 */
	private static String forget(String category, String table) {
		// Opens the database file directly for writing, bypassing DatabaseManager.
		SQLiteDatabase file = SQLiteDatabase.openDatabase(Host.app().getDatabasePath("AAPsqlite.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			// Picks the index row with the latest dateTime for the category; LIMIT 1 keeps just
			// one row even if several share that time.
			Cursor c = file.rawQuery("SELECT id, serverUniqueId FROM parent WHERE category = ? ORDER BY dateTime DESC LIMIT 1", new String[] { category });
			// Fails with the category as its message when the feed has no stored items.
			assertTrue(category, c.moveToFirst());
			String[] id = { c.getString(0) };
			String serverId = c.getString(1);
			c.close();
			// The feed's row is deleted first by its parent_id, then the index row by the same id.
			file.delete(table, "parent_id = ?", id);
			file.delete("parent", "id = ?", id);
			return serverId;
		} finally {
			// The database is closed even when the assertion above fails.
			file.close();
		}
	}
}
