/*
 * Robolectric tests that start from the installed app's home screen, tap a dashboard tile or
 * drawer row, and open whatever activity that click started. They then check what the screen
 * shows: list rows, map markers and polylines, web view loads, toasts, the intents its own taps
 * start, and the database. The helpers `tap` and `drawer` turn a click into the next opened
 * activity, and `rows` waits for a list adapter to fill before copying its items past any header
 * rows. Every click is followed by `Host.idle` or `Host.pump` before `Host.nextStartedActivity` is
 * read, so the started intent has been recorded first.
 */
package com.k3s.aap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.k3s.aap.datamodels.Event;
import com.k3s.aap.datamodels.RecentItem;
import com.k3s.aap.datamodels.Roadshow;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.ui.AAPMessagesDetailsActivity;
import com.k3s.aap.ui.EventDetailsActivity;
import com.k3s.aap.ui.FacebookDetailActivity;
import com.k3s.aap.ui.NewsDetailsActivity;
import com.k3s.aap.ui.PhotoDetailedViewActivity;
import com.k3s.aap.ui.RecentActivityListActivity;
import com.k3s.aap.ui.RoadShowListActivity;
import com.k3s.aap.ui.RoadShowMapDisplayActivity;
import com.k3s.aap.ui.TeamProfileDetailActivity;
import com.k3s.aap.ui.TwitterDetailsActivity;
import com.k3s.aap.ui.VideoDetailsActivity;
import com.k3s.aap.ui.WebviewActivity;
import com.k3s.aap.ui.WebviewCandidateProfileActivity;
import com.k3s.aap.ui.WebviewOtherWebsiteNewsActivity;
import com.k3s.aap.ui.WebviewRadioActivity;
import com.k3s.aap.ui.fragments.EventsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** Jobs 4, 9-13 and 15: the screens reached from the dashboard tiles and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Taps a dashboard tile and opens the screen it starts. */
	private static Activity tap(Activity home, int tileId) {
		// `performClick` only queues the tile's work; `Host.idle` runs it so the started intent is
		// on record before `nextStartedActivity` is asked for it.
		home.findViewById(tileId).performClick();
		Host.idle();
		return Host.open(Host.nextStartedActivity());
	}

	/** Taps a drawer item of the home screen and opens the screen it starts, if any. */
	private static Activity drawer(Activity home, int position) {
		// The shadow fires the ListView's item listener at this position directly, so the drawer
		// row needs no layout or visible bounds to be clicked.
		shadowOf((ListView) home.findViewById(R.id.drawer_list)).performItemClick(position);
		Host.idle();
		// Some drawer rows start no screen (a blank join-us page shows a toast instead), so null
		// is passed back for the caller to assert.
		Intent next = Host.nextStartedActivity();
		return next == null ? null : Host.open(next);
	}

	/** The items a list screen shows once its loader is done (the header row left out). */
	private static <T> List<T> rows(ListView list, int headers) {
		// Waits until the adapter holds more items than header rows, so an adapter that holds only
		// its header does not count as loaded; with headers 1 and a count of 4, positions 1 to 3
		// are copied.
		Host.pump(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > headers);
		List<T> out = new ArrayList<T>();
		// Starting at `headers` shifts positions: result index i is list position i + headers,
		// which is why the national test clicks i + 1.
		for (int i = headers; i < list.getAdapter().getCount(); i++) {
			// `getItem` returns Object, so the cast is unchecked and T is fixed by what the caller
			// assigns the result to (RecentItem, Roadshow or Event).
			@SuppressWarnings("unchecked")
			T item = (T) list.getAdapter().getItem(i);
			out.add(item);
		}
		return out;
	}

	/**
	 * Keeps the items' order, so `indexOf` on the result gives a row index that maps back to the
	 * list.
	 */
	private static List<String> titles(List<RecentItem> items) {
		List<String> out = new ArrayList<String>();
		for (RecentItem item : items) {
			out.add(item.getTitle());
		}
		return out;
	}

	/**
	 * `getNewMessgeCount` maps a scope name to its unread count; a scope with no entry reads as 0,
	 * so a wait for 0 passes whether the entry was zeroed or removed.
	 */
	private static int unread(String scope) {
		Integer n = DatabaseManager.getInstance().getNewMessgeCount().get(scope);
		return n == null ? 0 : n;
	}

	/**
	 * The map screen is cast to FragmentActivity to find its SupportMapFragment by R.id.map;
	 * `getMap` gives the map whose markers and polylines the tests count.
	 */
	private static GoogleMap map(Activity activity) {
		return ((SupportMapFragment) ((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
	}

	/** The marker at this latitude (proposed and real points may share a title). */
	private static Marker marker(GoogleMap map, double latitude) {
		// Uses exact double equality, so the latitude passed must match the marker's stored value
		// exactly, e.g. 28.6262; the first match wins, and no match fails the test with the
		// latitude named.
		for (Marker m : map.getMarkers()) {
			if (m.getPosition().latitude == latitude) {
				return m;
			}
		}
		throw new AssertionError("No marker at " + latitude);
	}

	// ------------------------------------------------------------------ job 4

	@Test
	public void nationalTileListsTheLast24HoursAndRowsOpenTheirDetailScreens() {
		Activity home = Host.installed();
		// The header row takes position 0 of this list, so `rows` skips one.
		Activity recent = tap(home, R.id.btn_24_hours_updates_national);
		assertTrue(recent instanceof RecentActivityListActivity);
		ListView list = recent.findViewById(R.id.list);
		List<RecentItem> items = rows(list, 1);

		// The bundle's national feeds, the newest first, the header showing the newest national clip.
		assertEquals("Volunteers' march today at 4 pm. Join us! #25", items.get(0).getTitle());
		// Every row must be NATIONAL, and each row's date time must not exceed the one above it;
		// equal times pass.
		for (int i = 0; i < items.size(); i++) {
			assertEquals("NATIONAL", items.get(i).getScope());
			assertTrue(i == 0 || items.get(i - 1).getDateTime() >= items.get(i).getDateTime());
		}
		// The header is skipped by `rows`, so its clip title is checked through the screen's texts
		// instead.
		assertTrue(Host.texts(recent).contains("Speech at the volunteers' march"));

		// Maps an item type to the detail activity its row must start; a type missing here makes
		// `get` return null and the test throw.
		Map<String, Class<?>> screens = new HashMap<String, Class<?>>();
		screens.put("FACEBOOK", FacebookDetailActivity.class);
		screens.put("TWITTER", TwitterDetailsActivity.class);
		screens.put("VIDEOS", VideoDetailsActivity.class);
		screens.put("WEBSITE_NEWS", NewsDetailsActivity.class);
		screens.put("OTHER_CHANNELS_NEWS", WebviewOtherWebsiteNewsActivity.class);
		for (int i = 0; i < items.size(); i++) {
			// Position i + 1 skips the header; each started intent must also carry the item's
			// category unchanged.
			shadowOf(list).performItemClick(i + 1);
			Intent detail = Host.nextStartedActivity();
			assertEquals(screens.get(items.get(i).getType()).getName(), detail.getComponent().getClassName());
			assertEquals(items.get(i).getCategory(), detail.getStringExtra("category"));
		}

		// If the title were absent, `indexOf` gives -1 and the click at 0 would land on the
		// header.
		int news = titles(items).indexOf("Volunteers start door-to-door drive in East Delhi");
		shadowOf(list).performItemClick(news + 1);
		Activity article = Host.open(Host.nextStartedActivity());
		// Pumped with no stop condition, so the article gets the whole period to load before its
		// texts are read.
		Host.pump(3000, null);
		assertTrue(Host.texts(article).contains("Volunteers start door-to-door drive in East Delhi"));
	}

	/** 24 hours for the national and state lists, 15 days for the local one; opening a list marks its own scope read. */
	@Test
	public void recentListsKeepToTheirScopeAndWindowAndMarkItRead() {
		Activity home = Host.installed();
		// The sync brings the constituency page's posts, unread.
		Host.fireAlarms();
		// Runs the services the fired alarms started; the wait passes once exactly 3 LOCAL items
		// are counted unread.
		Host.runStartedServices();
		assertTrue(Host.pump(20000, () -> unread("LOCAL") == 3));

		List<String> national = titles(rows((ListView) tap(home, R.id.btn_24_hours_updates_national).findViewById(R.id.list), 1));
		assertTrue(national.contains("Party releases plan for free public Wi-Fi")); // 19 h old
		assertFalse(national.contains("Training camp for new booth volunteers")); // 48 h old

		List<RecentItem> state = rows((ListView) tap(home, R.id.btn_24_hours_updates_state).findViewById(R.id.list), 1);
		assertEquals(3, state.size());
		for (RecentItem item : state) {
			assertEquals("STATE", item.getScope());
		}
		// Opening the national and state lists leaves LOCAL's count untouched; only its own list
		// may clear it.
		assertEquals(3, unread("LOCAL"));

		List<String> local = titles(rows((ListView) tap(home, R.id.btn_24_hours_updates_local).findViewById(R.id.list), 1));
		assertEquals(3, local.size());
		assertTrue(local.contains("Thank you for your suggestions on the drainage in our colonies.")); // 9 days old
		// Waits because the count reaches 0 only after the local list has been shown.
		assertTrue(Host.pump(5000, () -> unread("LOCAL") == 0));
	}

	// ------------------------------------------------------------------ job 9

	/** Opens the roadshow list from its tile and the map of the roadshow with this id. */
	private static Activity roadshowMap(Activity home, int id) {
		Activity shows = tap(home, R.id.btn_track_roadshow);
		ListView list = shows.findViewById(R.id.list);
		// No header row here, so list positions equal result indexes.
		List<Roadshow> items = rows(list, 0);
		// Clicks each row whose id matches; with no match nothing is clicked, and `Host.open`
		// receives whatever `nextStartedActivity` returns.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getRoad_show_id() == id) {
				shadowOf(list).performItemClick(i);
			}
		}
		return Host.open(Host.nextStartedActivity());
	}

	@Test
	public void roadshowTileShowsTheRoutesAndMarkersOpenPhotoAndVideo() {
		Activity home = Host.installed();
		Activity mapScreen = roadshowMap(home, 1);
		assertTrue(mapScreen instanceof RoadShowMapDisplayActivity);
		GoogleMap map = map(mapScreen);
		// 4 proposed stops fetched and stored, joined by one line; 3 points of the real route.
		assertTrue(Host.pump(10000, () -> map.getMarkers().size() == 7));
		assertEquals(1, map.getPolylines().size());
		assertEquals(4, map.getPolylines().get(0).getPoints().size());
		// The fetched proposed stops are stored under roadshow id "1", 4 rows.
		assertEquals(4, DatabaseManager.getInstance().getRoadShowProposedRouteLists("1").size());
		assertTrue(Host.texts(mapScreen).contains("Roadshow from Connaught Place to India Gate"));
		assertTrue(Host.texts(mapScreen).contains("Near Rajpath"));

		// The marker at 28.6262 carries a photo, so its tap starts the photo view with the image
		// link and caption as extras.
		map.performMarkerClick(marker(map, 28.6262));
		Intent photo = Host.nextStartedActivity();
		assertEquals(PhotoDetailedViewActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("http://localhost:8089/images/roadshow/rs_1_janpath.png", photo.getStringExtra("url"));
		assertEquals("Crowd at Janpath", photo.getStringExtra("photo_video_desc"));

		// The marker at 28.6201 carries a video, opened by ACTION_VIEW with the video link as the
		// data.
		map.performMarkerClick(marker(map, 28.6201));
		Intent video = Host.nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("https://www.youtube.com/watch?v=vidClip0001", video.getDataString());
	}

	/** The proposed-route box redraws with or without it; the second time it comes from SQLite; plain points open nothing. */
	@Test
	public void roadshowMapTogglesTheProposedRouteAndStoresItOnce() {
		Activity home = Host.installed();
		Activity mapScreen = roadshowMap(home, 1);
		GoogleMap map = map(mapScreen);
		assertTrue(Host.pump(10000, () -> map.getMarkers().size() == 7));

		CheckBox proposed = mapScreen.findViewById(R.id.proposedRouteChecbox);
		// The box starts checked (7 markers were shown), so the first click hides the proposed
		// stops: 3 markers and no polyline.
		proposed.performClick();
		assertTrue(Host.pump(10000, () -> map.getMarkers().size() == 3));
		assertEquals(0, map.getPolylines().size());
		proposed.performClick();
		assertTrue(Host.pump(10000, () -> map.getMarkers().size() == 7));
		assertEquals(1, map.getPolylines().size());
		// Still 4 stored rows after the redraw, so showing the route again reads SQLite and does
		// not store the stops twice.
		assertEquals(4, DatabaseManager.getInstance().getRoadShowProposedRouteLists("1").size());

		// Taps every marker but the photo and video ones; none of them may start an activity.
		for (Marker m : map.getMarkers()) {
			if (m.getPosition().latitude != 28.6262 && m.getPosition().latitude != 28.6201) {
				map.performMarkerClick(m);
			}
		}
		assertNull(Host.nextStartedActivity());
	}

	/** Leaving the roadshow list while it still loads takes its "Loading..." dialog along. */
	@Test
	public void roadshowListLeftWhileLoadingClosesItsDialog() {
		Activity home = Host.installed();
		CountDownLatch busy = new CountDownLatch(1);
		// `AsyncTask.execute` uses the serial executor, so the latch keeps the list's read queued
		// and its "Loading..." dialog up while the screen is torn down.
		AsyncTask.execute(() -> { // the list's read waits behind this
			try {
				busy.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		try {
			home.findViewById(R.id.btn_track_roadshow).performClick();
			Host.idle();
			// Built with a controller instead of `Host.open` so the test can drive pause, stop and
			// destroy itself; `setup` runs create through resume.
			ActivityController<RoadShowListActivity> shows = Robolectric.buildActivity(RoadShowListActivity.class, Host.nextStartedActivity()).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			shows.get().finish();
			shows.pause().stop().destroy();
			// After destroy the dialog must no longer show, even though its read never ran.
			assertFalse(loading.isShowing());
		} finally {
			// Counted down in finally so the blocked background task ends even when an assertion
			// fails.
			busy.countDown();
		}
		// Lets the released task and any work it queued finish before the test ends.
		Host.pump(1000, null);
	}

	// ------------------------------------------------------------------ jobs 10, 11, 13

	@Test
	public void radioTileLoadsTheRadioPage() {
		Activity home = Host.installed();
		Activity radio = tap(home, R.id.btn_radios);
		assertTrue(radio instanceof WebviewRadioActivity);
		WebView web = radio.findViewById(R.id.web_view_id);
		// Checks the last URL handed to `loadUrl` on the screen's web view.
		assertEquals("http://mango.radiojar.com/", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void candidateProfilesTileFramesTheLinkItPasses() {
		Activity home = Host.installed();
		Activity candidates = tap(home, R.id.btn_candidate_profiles);
		assertTrue(candidates instanceof WebviewCandidateProfileActivity);
		WebView web = candidates.findViewById(R.id.web_view_id);
		// This screen uses `loadData` with built HTML, so the link is checked as a substring of an
		// iframe tag.
		String html = shadowOf(web).getLastLoadData().data;
		assertTrue(html.contains("<iframe scrolling=\"auto\" src=\"http://portal.example/candidate/election/2.html\""));
	}

	@Test
	public void becomeAMemberLoadsTheJoinUsPageFromTheMetadata() {
		Activity home = Host.installed();
		// Drawer position 1 opens the join-us page, whose URL is read from the metadata.
		Activity join = drawer(home, 1);
		assertTrue(join instanceof WebviewActivity);
		WebView web = join.findViewById(R.id.web_view_id);
		assertEquals("http://localhost:8089/pages/join_us.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void becomeAMemberWithoutAJoinUsPageSaysUnderConstruction() {
		Activity home = Host.installed();
		// `commit` writes synchronously, so the blank NATIONAL_JOIN_US value is in place before
		// the drawer click reads it.
		home.getSharedPreferences("METADATA_SHARED_PREF", 0).edit().putString("NATIONAL_JOIN_US", "").commit();
		assertNull(drawer(home, 1));
		// This toast ends with a full stop, unlike the events tile's "Under Construction".
		assertEquals("Under Construction.", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ job 12

	@Test
	public void eventAndMessageScreensShowWhatTheirIntentCarries() {
		Activity home = Host.installed();
		// The dashboard's events tile is not wired to a screen yet.
		home.findViewById(R.id.btn_social_events).performClick();
		assertEquals("Under Construction", ShadowToast.getTextOfLatestToast());
		assertNull(Host.nextStartedActivity());

		// Intents are built by hand with the extras these screens read, since no tile opens them;
		// the empty image extras mean no picture.
		Intent event = new Intent(Host.app(), EventDetailsActivity.class);
		event.putExtra("eventTitle", "Volunteers' meeting");
		event.putExtra("eventDesc", "At the district office.\nAll welcome.");
		event.putExtra("event_image", "");
		event.putExtra("partNo", "1");
		event.putExtra("created_time", "28-02-2015");
		event.putExtra("linkUrl2Share", "http://localhost:8089/pages/join_us.html");
		event.putExtra("source", "EVENTS");
		Activity eventScreen = Host.open(event);
		assertTrue(Host.texts(eventScreen).contains("Volunteers' meeting"));
		// The screen prefixes the date with "Updated: ".
		assertTrue(Host.texts(eventScreen).contains("Updated: 28-02-2015"));
		String eventHtml = shadowOf((WebView) eventScreen.findViewById(R.id.web_view_id)).getLastLoadDataWithBaseURL().data;
		// Newlines in the description become `<br>` in the HTML given to `loadDataWithBaseURL`.
		assertTrue(eventHtml.contains("At the district office.<br>"));

		Intent message = new Intent(Host.app(), AAPMessagesDetailsActivity.class);
		message.putExtra("msg_key", "m1");
		message.putExtra("msg_title", "Share the manifesto");
		message.putExtra("msg_desc", "Our plan for Delhi");
		message.putExtra("msg_publish_date", "27-02-2015");
		message.putExtra("msg_image_path", "");
		message.putExtra("msg_thumbnail_path", "");
		// The link carries an HTML-escaped ampersand: it stays escaped inside the page HTML but is
		// unescaped in the intent a picture tap starts.
		message.putExtra("msg_video_path", "https://www.youtube.com/watch?v=vidClip0001&amp;t=5");
		message.putExtra("source", "AUTO");
		message.putExtra("partNo", "1");
		Activity messageScreen = Host.open(message);
		// With source "AUTO" the screen shows this WhatsApp toast as it opens.
		assertEquals("Please share this on Whatsapp. Share both message and Image", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts(messageScreen).contains("Share the manifesto"));
		assertTrue(Host.texts(messageScreen).contains("Updated: 27-02-2015"));
		String messageHtml = shadowOf((WebView) messageScreen.findViewById(R.id.web_view_id)).getLastLoadDataWithBaseURL().data;
		assertTrue(messageHtml.contains("Our plan for Delhi"));
		assertTrue(messageHtml.contains("watch?v=vidClip0001&amp;t=5"));
		// No image: a tap on the picture plays the video link, unescaped.
		messageScreen.findViewById(R.id.item_image).performClick();
		assertEquals("https://www.youtube.com/watch?v=vidClip0001&t=5", Host.nextStartedActivity().getDataString());
	}

	/** A message with a picture: one tap on it opens the photo view; without the "AUTO" source the action bar stays. */
	@Test
	public void messageWithAPictureOpensThePhotoViewOnTheFirstTap() {
		// Only the server is set up; no home screen is needed because the intent is built here.
		Host.server();
		Intent message = new Intent(Host.app(), AAPMessagesDetailsActivity.class);
		message.putExtra("msg_key", "m2");
		message.putExtra("msg_title", "Volunteers' meeting");
		message.putExtra("msg_desc", "At the district office.");
		message.putExtra("msg_publish_date", "28-02-2015");
		message.putExtra("msg_image_path", "meeting.png");
		message.putExtra("partNo", "1");
		Activity messageScreen = Host.open(message);
		// No "source" extra is given, so the action bar must stay showing.
		assertTrue(((AppCompatActivity) messageScreen).getSupportActionBar().isShowing());
		assertTrue(Host.texts(messageScreen).contains("Volunteers' meeting"));
		messageScreen.findViewById(R.id.item_image).performClick();
		Intent photo = Host.nextStartedActivity();
		assertEquals(PhotoDetailedViewActivity.class.getName(), photo.getComponent().getClassName());
		// The photo view gets the image name as given, under "imageName".
		assertEquals("meeting.png", photo.getStringExtra("imageName"));
	}

	/** The events list (no tile opens it yet) fills from the party server's events file, and a row opens its event. */
	@Test
	public void eventsListShowsTheServersEventsAndARowOpensItsEvent() {
		Host.server();
		// A plain FragmentActivity hosts the fragment; `commitNow` adds it synchronously, so
		// R.id.list can be found on the next line.
		FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, EventsListFragment.newInstance("EVENTS")).commitNow();
		ListView list = screen.findViewById(R.id.list);
		List<Event> events = rows(list, 0);
		assertEquals(2, events.size());
		assertEquals("Town hall on water supply", events.get(1).getEvent_title());

		// No header, so position 1 is the second event, whose title must arrive as "eventTitle".
		shadowOf(list).performItemClick(1);
		Intent event = Host.nextStartedActivity();
		assertEquals(EventDetailsActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("Town hall on water supply", event.getStringExtra("eventTitle"));
	}

	// ------------------------------------------------------------------ job 15

	@Test
	public void nationalExecutiveTeamShowsTheProfilesAndOpensOne() {
		Activity home = Host.installed();
		// Drawer position 4 opens the team grid, which must list 5 profiles once its adapter is
		// set.
		Activity team = drawer(home, 4);
		GridView grid = team.findViewById(R.id.team_profile_grid);
		Host.pump(5000, () -> grid.getAdapter() != null);
		assertEquals(5, grid.getAdapter().getCount());
		assertTrue(Host.texts(team).contains("Asha Verma"));

		// Cell 1 is the second profile; tapping its picture opens the photo view with that
		// profile's image link.
		shadowOf(grid).performItemClick(1);
		Activity profile = Host.open(Host.nextStartedActivity());
		assertTrue(profile instanceof TeamProfileDetailActivity);
		assertTrue(Host.texts(profile).contains("Rahul Mehta"));
		assertTrue(Host.texts(profile).contains("National secretary. Chartered accountant, looks after the party's accounts and donations."));
		profile.findViewById(R.id.item_image).performClick();
		Intent photo = Host.nextStartedActivity();
		assertEquals(PhotoDetailedViewActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("http://localhost:8089/images/profiles/profile_2.png", photo.getStringExtra("url"));
	}

	/** A grid cell reused for another profile drops the photo it showed at once, and gets that profile's own. */
	@Test
	public void teamGridCellReusedForAnotherProfileShowsOnlyThatProfilesPhoto() {
		GridView grid = drawer(Host.installed(), 4).findViewById(R.id.team_profile_grid);
		Host.pump(5000, () -> grid.getAdapter() != null);
		// A fresh cell built outside the grid's layout, so the test alone decides when it is
		// reused.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertTrue(Host.pump(10000, () -> photo(cell) != null));
		int first = photo(cell).getPixel(0, 0);

		// Passing the same cell as convertView reuses it for position 1; its old photo must be
		// gone at once, before the new one loads.
		grid.getAdapter().getView(1, cell, grid);
		assertNull(photo(cell));
		assertTrue(Host.pump(10000, () -> photo(cell) != null));
		// The top-left pixel tells the two downloaded thumbnails apart.
		assertNotEquals(first, photo(cell).getPixel(0, 0));
	}

	/** The photo a team grid cell shows, if it came from the server (its thumbnails are 120 x 90). */
	private static Bitmap photo(View cell) {
		// Width 120 separates a downloaded thumbnail from a placeholder; a null or non-bitmap
		// drawable, or any other width, gives null.
		Drawable d = ((ImageView) cell.findViewById(R.id.grid_item_image)).getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 120 ? ((BitmapDrawable) d).getBitmap() : null;
	}
}
