/*
 * Robolectric tests drive the app the way a user would, from the launcher through onboarding,
 * first-time setup, the home screen, startup dialogs and settings. Each test checks the results in
 * shared preferences, the SQLite file, started intents, toasts and shown dialogs. Every test
 * starts from the state reset in the @Before step, and most begin with Host.installed, which hands
 * back the home activity after setup. Time is simulated: advance moves the clock, and pump runs
 * for a time limit with an optional condition whose boolean result is asserted where it must hold.
 * The helpers reach state the app does not expose: a private view field read by reflection, the
 * database file opened on its own connection, JSON from the local test server, and the shadow
 * alarm list.
 */
package com.k3s.aap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.receiver.AlarmReceiver2SyncService;
import com.k3s.aap.ui.MainActivity;
import com.k3s.aap.ui.customviews.RectangularImageView;
import com.k3s.aap.ui.fragments.AllUsersFragment;
import com.k3s.aap.ui.fragments.RegisteredUsersFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/** Jobs 1, 2, 3, 19 and 25: the app's start, its first-time setup, the home screen, its prompts and settings. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

	/** The app keeps its database helper in a static; each test starts with the fresh data folder's database. */
	@Before
	public void freshDatabase() throws Exception {
		Host.newProcess();
	}

	/** Job 1: Splash -> Tutorial -> state and constituency -> MainActivity; a later launch goes straight to MainActivity. */
	@Test
	public void firstLaunchOnboardsAndLaterLaunchGoesHome() {
		// Starts the local test server before any screen that would contact it.
		Host.server();
		Activity splash = Host.open(launcher());
		// The splash waits on a timer; without moving the clock 2000 ms it would neither finish
		// nor start the next screen.
		Host.advance(2000);
		assertTrue(splash.isFinishing());
		Intent next = Host.nextStartedActivity();
		assertEquals("SPLASH", next.getStringExtra("SOURCE"));
		Activity tutorial = Host.open(next);
		assertTrue(Host.texts(tutorial).contains("Skip"));
		tutorial.findViewById(R.id.skip_intro_text).performClick();
		Activity select = Host.open(Host.nextStartedActivity());
		// These are the default state and constituency, since Continue is pressed without choosing
		// anything.
		assertTrue(Host.texts(select).containsAll(Arrays.asList("Delhi", "Sultanpur Majra")));
		// Continue with the defaults stores the codes that are read back from the default
		// preferences below.
		Host.click(select, "Continue");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Host.app());
		assertEquals("DL", prefs.getString(Host.app().getString(R.string.current_selected_state_code), ""));
		assertEquals("Sultanpur Majra", prefs.getString(Host.app().getString(R.string.current_selected_state_ac), ""));
		assertEquals(MainActivity.class.getName(), Host.nextStartedActivity().getComponent().getClassName());

		// A second launch with the first run's preferences still set goes from the splash straight
		// to MainActivity and skips the tutorial.
		Host.open(launcher());
		Host.advance(2000);
		assertEquals(MainActivity.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
	}

	/** Job 2: the bundle from the server fills SQLite and the revision preferences and marks the setup done. */
	@Test
	public void firstTimeSetupImportsTheStateBundle() throws Exception {
		Activity home = Host.installed();
		assertTrue(SharedPrefHelper.getFirstTimeSetupStatusFromSharedPref(home, "V6_FIRST_TIME_SETUP_COMPLETED"));
		// The bundle file is named after the selected state code, DL.
		assertTrue(new File(home.getFilesDir(), "first_bundle_DL.zip").isFile());
		// Each category must have at least one row, and the category is the assertion message so a
		// failure names it.
		for (String category : new String[] {"WEBSITE_NEWS", "FACEBOOK_AAP", "FACEBOOK_AK", "FACEBOOK_ST", "VIDEO_CLIPS",
				"VIDEO_HANGOUT", "TWITTER_AAP", "TWITTER_AK", "TWITTER_ST", "ROAD_SHOW"}) {
			assertTrue(category, count("select count(*) from parent where category = ?", category) > 0);
		}
		assertTrue(count("select count(*) from parent where category = 'FACEBOOK_ST' and state = 'DL' and scope = 'STATE'") > 0);
		// Rows loaded by the first bundle are not marked new, so the home tiles start at zero.
		assertEquals(0, count("select count(*) from parent where isNew = 1"));

		// Expected revisions are fetched from the same server instead of being hard-coded. The
		// server keys differ from the preference keys, for example aapnews maps to WEBSITE_NEWS,
		// and facebook_ST under state maps to FACEBOOK_ST.
		JSONObject versions = new JSONObject(get("api/v1/version_history?state=DL"));
		JSONObject national = versions.getJSONObject("national");
		JSONObject state = versions.getJSONObject("state");
		SharedPreferences revisions = SharedPrefHelper.getV6RevHistorySharedPref(home);
		// The -1 default makes a missing preference fail unless the server itself reports -1.
		assertEquals(national.getInt("aapnews"), revisions.getInt("WEBSITE_NEWS", -1));
		assertEquals(national.getInt("news_others"), revisions.getInt("OTHER_CHANNELS_NEWS", -1));
		assertEquals(national.getInt("facebook_ak"), revisions.getInt("FACEBOOK_AK", -1));
		assertEquals(national.getInt("twitter_aap"), revisions.getInt("TWITTER_AAP", -1));
		assertEquals(national.getInt("profiles"), revisions.getInt("PROFILES", -1));
		assertEquals(state.getInt("facebook_ST"), revisions.getInt("FACEBOOK_ST", -1));
		assertEquals(state.getInt("twitter_ST"), revisions.getInt("TWITTER_ST", -1));
		assertEquals("http://localhost:8089/pages/join_us.html", SharedPrefHelper.getMetadataValueFromSharedPref(home, "NATIONAL_JOIN_US"));
	}

	/** Job 2: a setup that can't reach the server (no network) is counted as failed, and the next start says so. */
	@Test
	public void failedSetupShowsInstallationErrorOnNextStart() {
		Host.server();
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app finds no connection when setup starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Launched directly with no extras, so the splash and tutorial are skipped.
		Activity select = Host.launch(com.k3s.aap.ui.SelectStateAndConstituencyActivity.class, null);
		Host.click(select, "Continue");
		Activity setup = Host.open(Host.nextStartedActivity());
		// Waits up to 30000 ms for the setup screen to finish itself; if the time runs out, pump
		// returns false and the assertion fails.
		assertTrue(Host.pump(30000, setup::isFinishing));
		assertEquals("Internet Connectivity Issue.", ShadowToast.getTextOfLatestToast());
		// One failed attempt gives a count of exactly 1.
		assertEquals(1, SharedPrefHelper.getFirstTimeSetupStatusFromSharedPrefIntVal(setup, "V6_FIRST_TIME_SETUP_FAILURE_COUNT"));
		assertFalse(SharedPrefHelper.getFirstTimeSetupStatusFromSharedPref(setup, "V6_FIRST_TIME_SETUP_COMPLETED"));

		// Opens whatever the finished setup started; on that start the latest dialog must carry
		// the installation error.
		Host.open(Host.nextStartedActivity());
		String dialog = String.join(" ", dialogTexts(ShadowDialog.getLatestDialog()));
		assertTrue(dialog, dialog.contains("App installation was not successful"));
	}

	/** Job 3: tiles count the rows a sync stored as new; Registered, the drawer items and Back. */
	@Test
	public void homeTilesDrawerAndRegisteredDashboard() {
		MainActivity home = (MainActivity) Host.installed();
		// Zero before any sync, which matches isNew = 0 after setup.
		assertEquals(0, tileCount(home, R.id.btn_24_hours_updates_local));

		// The refresh started after the first start stores the local Facebook page as new rows.
		Host.runStartedServices();
		// Waits up to 60 s for the sync to store local rows. The extra 2 s that follows lets any
		// remaining writes land, so the counts read next do not change before they are compared.
		assertTrue(Host.pump(60000, () -> count("select count(*) from parent where isNew = 1 and scope = 'LOCAL'") > 0));
		Host.pump(2000, null);
		int local = count("select count(*) from parent where isNew = 1 and scope = 'LOCAL'");
		int facebook = count("select count(*) from parent where isNew = 1 and type = 'FACEBOOK'");
		// Selecting Public reloads the tiles; the wait's result is not asserted because the
		// equality checks below cover it.
		Host.click(home, "Public");
		Host.pump(5000, () -> tileCount(home, R.id.btn_24_hours_updates_local) > 0);
		assertEquals(local, tileCount(home, R.id.btn_24_hours_updates_local));
		assertEquals(facebook, tileCount(home, R.id.btn_social_facebook));

		Host.click(home, "Registered");
		Host.idle();
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag(RegisteredUsersFragment.TAG));
		home.findViewById(R.id.btn_discussion_forum).performClick();
		assertEquals("Under Construction", ShadowToast.getTextOfLatestToast());
		// Back from the Registered dashboard returns to the all-users fragment instead of
		// finishing the activity.
		home.onBackPressed();
		Host.idle();
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag(AllUsersFragment.TAG));
		assertFalse(home.isFinishing());

		ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
		// Indexed by drawer position from OPTION_BECOME_MEMBER to OPTION_FAQ, so those constants
		// must stay within 1 to 7 for the expected names to line up.
		String[] screens = {null, "WebviewActivity", "DonateUsActivity", "AccountsLoginActivity",
				"NationalExecutiveProfileActivity", "ContactUsActivity", "PartyAgendaListActivity", "FaqListActivity"};
		for (int position = MainActivity.OPTION_BECOME_MEMBER; position <= MainActivity.OPTION_FAQ; position++) {
			shadowOf(drawer).performItemClick(position);
			Host.idle();
			Intent intent = Host.nextStartedActivity();
			assertNotNull(screens[position], intent);
			if (position == MainActivity.OPTION_BECOME_MEMBER) {
				// The same join-us value that the setup test reads from the NATIONAL_JOIN_US
				// metadata.
				assertEquals("http://localhost:8089/pages/join_us.html", intent.getStringExtra("url"));
			}
			assertEquals(screens[position], Host.open(intent).getClass().getSimpleName());
		}
		// A second Back, now from the all-users fragment, finishes the home activity.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	/** Job 19: What's new on the first start, share the app, rate it, and the rating prompt after enough starts. */
	@Test
	public void shareAndRateTheAppAndStartupPrompts() {
		MainActivity home = (MainActivity) Host.installed();
		// The first start after setup shows the What's new dialog.
		assertTrue(dialogTitles().contains("Whats New"));

		shadowOf(home).clickMenuItem(R.id.menu_share_app);
		Activity share = Host.open(Host.nextStartedActivity());
		// Choosing a share target first asks for confirmation instead of starting the share right
		// away.
		Host.click(share, "WhatsApp");
		Dialog spread = ShadowAlertDialog.getLatestDialog();
		assertTrue(dialogTexts(spread).contains("Share the AAP mobile app with your friends?"));
		((android.support.v7.app.AlertDialog) spread).getButton(Dialog.BUTTON_NEUTRAL).performClick();
		Host.idle();
		Intent whatsapp = Host.nextStartedActivity();
		// The share intent names the target package explicitly and carries the share activity's
		// own text resource.
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertEquals(share.getString(R.string.share_extra_text_whatsapp), whatsapp.getStringExtra(Intent.EXTRA_TEXT));

		// Rate us opens the store only where the Play Store is installed.
		shadowOf(home).clickMenuItem(R.id.menu_rate_us);
		// No store package is installed yet, so Rate us starts nothing.
		assertNull(Host.nextStartedActivity());
		android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
		store.packageName = "com.android.vending";
		// Registering a package with this name in the shadow package manager is enough for the app
		// to treat the store as present.
		shadowOf(home.getPackageManager()).installPackage(store);
		shadowOf(home).clickMenuItem(R.id.menu_rate_us);
		// The market URI carries the app's own package id.
		assertEquals("market://details?id=com.k3s.aap", Host.nextStartedActivity().getDataString());

		// The prompt comes on the 7th start, once a day has passed since the first.
		for (int i = 2; i <= 6; i++) {
			// Starts two to six; the home start above was the first, so after six starts the
			// prompt must still be absent.
			startAgain();
		}
		assertFalse(dialogTitles().contains("Rate this app on Play Store"));
		// A day passes: the prompt counts days from its first start.
		SharedPreferences rate = home.getSharedPreferences("rate_me_maybe", Context.MODE_PRIVATE);
		// Moves the first-start time back 2 × 24 × 3600 × 1000 = 172,800,000 ms, two days, well
		// past one. commit writes synchronously, so the next start reads the new value.
		rate.edit().putLong("since_millis", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
		startAgain();
		assertTrue(dialogTitles().contains("Rate this app on Play Store"));
	}

	/** Job 19 rules: What's new once per installed version; New version only when the server's version is higher. */
	@Test
	public void whatsNewOncePerVersionAndNewVersionOnlyWhenServerIsAhead() {
		Host.installed();
		// frequency counts over every dialog shown during the test, so the totals add up across
		// starts.
		assertEquals(1, Collections.frequency(dialogTitles(), "Whats New"));
		assertEquals(0, Collections.frequency(dialogTitles(), "New Version Available"));
		startAgain();
		// An unchanged installed version does not show What's new again; the count stays at 1.
		assertEquals(1, Collections.frequency(dialogTitles(), "Whats New"));

		// A new installed version name shows What's new again, giving 2. The server's 7.0 is above
		// 6.5, so New version appears once.
		setInstalledVersion("6.5");
		startAgain();
		assertEquals(2, Collections.frequency(dialogTitles(), "Whats New"));
		assertEquals(1, Collections.frequency(dialogTitles(), "New Version Available"));
		String text = String.join(" ", dialogTexts(ShadowDialog.getLatestDialog()));
		assertTrue(text, text.contains("New Version 7.0 of this mobile App launched on 27-02-2015"));

		// 7.1 is above the server's 7.0, so What's new appears a third time while New version
		// stays at 1.
		setInstalledVersion("7.1");
		startAgain();
		assertEquals(3, Collections.frequency(dialogTitles(), "Whats New"));
		assertEquals(1, Collections.frequency(dialogTitles(), "New Version Available"));
	}

	/** Job 25: settings from the menu; a new sync interval re-arms the sync alarm on the next start; the 24-hours gear opens settings. */
	@Test
	public void settingsChangeSyncIntervalAndRecentItemsGear() {
		MainActivity home = (MainActivity) Host.installed();
		shadowOf(home).clickMenuItem(R.id.menu_settings);
		Activity settings = Host.open(Host.nextStartedActivity());
		assertTrue(Host.texts(settings).containsAll(Arrays.asList("Notifications", "Vibrate")));
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		ListPreference interval = (ListPreference) fragment.findPreference("SETTINGS_UPDATES_UPDATEINTERVALV3");
		// The default interval is 60 minutes.
		assertEquals("60", interval.getValue());
		clickPreference(fragment, interval);
		Host.idle();
		// Item 0 of the interval list is the 30-minute choice, as the next assertion shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.idle();
		assertEquals("30", PreferenceManager.getDefaultSharedPreferences(home).getString("SETTINGS_UPDATES_UPDATEINTERVALV3", ""));
		// The Y flag marks the sync timer to be reset on the next start.
		assertEquals("Y", SharedPrefHelper.getRuntimeUserTrackingSourceFromSharedPref(home, "RESET_SYNC_SERVICE_TIMER"));

		Activity again = startAgain();
		// The next start uses the flag, sets it back to N and re-arms the alarm at 30 × 60 × 1000
		// = 1,800,000 ms.
		assertEquals("N", SharedPrefHelper.getRuntimeUserTrackingSourceFromSharedPref(home, "RESET_SYNC_SERVICE_TIMER"));
		assertEquals(30 * 60 * 1000L, syncAlarm().interval);

		// The national 24-hour tile opens the recent list, whose gear opens the recent-items
		// settings.
		again.findViewById(R.id.btn_24_hours_updates_national).performClick();
		Activity recent = Host.open(Host.nextStartedActivity());
		recent.findViewById(R.id.recent_article_list_24_hours_setting).performClick();
		Activity recentSettings = Host.open(Host.nextStartedActivity());
		assertEquals("SettingsRecentItemsActivity", recentSettings.getClass().getSimpleName());
		assertTrue(Host.texts(recentSettings).contains("Notifications"));
	}

	// ---------------------------------------------------------------- helpers

	private static Intent launcher() {
		// The same intent a launcher sends, so every start goes through the splash first.
		return Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
	}

	/** A later start from the launcher: the splash, then MainActivity. */
	private static Activity startAgain() {
		Host.open(launcher());
		Host.advance(2000);
		Activity main = Host.open(Host.nextStartedActivity());
		// A short pump lets the startup dialogs appear before callers inspect them.
		Host.pump(300, null);
		return main;
	}

	private static void setInstalledVersion(String versionName) {
		// Changes the version name that the shadow package manager reports for the app's own
		// package; only later starts see it.
		shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName()).versionName = versionName;
	}

	private static int tileCount(Activity home, int id) {
		try {
			// The tile's count is not exposed, so it is read by reflection. A missing field
			// becomes an IllegalStateException that fails the test.
			java.lang.reflect.Field f = RectangularImageView.class.getDeclaredField("newMessagesCount");
			f.setAccessible(true);
			return f.getInt(home.findViewById(id));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<String> dialogTexts(Dialog dialog) {
		// Collects the texts from the dialog's whole decor view, title and body together.
		return Host.texts(dialog.getWindow().getDecorView());
	}

	/** The first text (the title) of every dialog shown so far. */
	private static List<String> dialogTitles() {
		List<String> titles = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			List<String> t = dialogTexts(d);
			// Dialogs with no text are skipped. Titles keep the order shown and keep duplicates,
			// which lets Collections.frequency count repeats.
			if (!t.isEmpty()) {
				titles.add(t.get(0));
			}
		}
		return titles;
	}

	private static int count(String sql, String... args) {
		// Each call opens the app's database file read-only on its own connection, so it sees
		// committed rows without touching the app's helper; finally closes it even when the query
		// throws.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Host.app().getDatabasePath("AAPsqlite.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, args)) {
			// A count query always returns one row, so the result of moveToFirst is not checked.
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	private static String get(String path) throws Exception {
		try (InputStream in = new URL("http://localhost:8089/" + path).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only the start of the input, so next returns the whole
			// body. An empty body would throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	private static ShadowAlarmManager.ScheduledAlarm syncAlarm() {
		AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
		// The sync alarm is identified by the receiver component in its saved PendingIntent, and
		// the first match is returned.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (AlarmReceiver2SyncService.class.getName().equals(intent.getComponent().getClassName())) {
				return alarm;
			}
		}
		// Fails the test when no alarm targets the sync receiver.
		throw new AssertionError("No sync alarm");
	}

	/** Taps a preference's row in the settings list. */
	private static void clickPreference(PreferenceFragment fragment, android.preference.Preference preference) {
		// Rows are matched by identity with the Preference object instead of a fixed index,
		// because headers and other rows can shift positions.
		ListView list = fragment.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("No row for " + preference.getKey());
	}
}
