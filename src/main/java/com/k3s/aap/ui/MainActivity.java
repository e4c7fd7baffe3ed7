/*
 * Hosts the app's main screen: a toolbar and navigation drawer over a content area that shows
 * either the all-users or the registered-users fragment, while the other drawer and menu entries
 * open separate activities. onCreate first reads shared-preference flags for the one-time data
 * setup; if that setup has not run, it downloads data behind a progress dialog and then relaunches
 * this activity. Once setup is done, it selects the start item, registers for push messages,
 * schedules the sync and cleanup alarms and shows the version dialogs. The drawer position, tab
 * and click source pass through intent extras and shared preferences, so a refresh or a
 * notification reopens the same item. Each resume recounts new messages into a shared map and then
 * redraws the all-users fragment.
 */
package com.k3s.aap.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.ServerUtilities;
import com.k3s.aap.db.mgrs.DatabaseManager;
import com.k3s.aap.interfaces.OnFirstTimeDataSetupListener;
import com.k3s.aap.loaders.FirstTimeDataSetupTask;
import com.k3s.aap.misc.AlarmManagerHelper;
import com.k3s.aap.misc.Constants;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.service.SyncIntentService;
import com.k3s.aap.ui.fragments.AllUsersFragment;
import com.k3s.aap.ui.fragments.FragmentDrawer;
import com.k3s.aap.ui.fragments.RegisteredUsersFragment;
import com.kopfgeldjaeger.ratememaybe.RateMeMaybe;

import java.util.HashMap;

public class MainActivity extends BaseActivity
		implements FragmentDrawer.FragmentDrawerListener {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Drawer positions matched by selectItem's switch; a position outside 0..7 falls to the
	 * default case and does nothing.
	 */
	public static final int OPTION_HOME = 0;
	public static final int OPTION_BECOME_MEMBER = 1;
	public static final int OPTION_DONATE = 2;
	public static final int OPTION_ACCOUNT_LOGIN = 3;
	public static final int OPTION_NATIONAL_EXECUTIVE_TEAM = 4;
	public static final int OPTION_CONTACT_US = 5;
	public static final int OPTION_AGENDA = 6;
	public static final int OPTION_FAQ = 7;

	/**
	 * Analytics tracker fetched from the application object in onCreate and also handed to the
	 * first-time setup task.
	 */
	Tracker tracker;

	/**
	 * Pending server-registration task; onPostExecute sets it back to null, so onDestroy cancels
	 * it only while it is still running.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * leftMenuSelected, tabNumberedSelected and sourceOfClick are filled from the launch intent by
	 * getIntentValues, and selectItem reads them.
	 */
	int leftMenuSelected = 0;

	int tabNumberedSelected = 0;

	String sourceOfClick = "";

	private FragmentDrawer drawerFragment;

	private Toolbar mToolbar;

	/**
	 * Count of failed first-time setups. It is read from preferences only on the not-yet-set-up
	 * path, so on every other launch it keeps its initial 0.
	 */
	int mFailureCount = 0;

	@Override
	protected int getBaseLayout() {
		// Clears the inherited hasActionBar flag before the layout is returned, because this
		// activity installs its own Toolbar as the action bar in onCreate.
		hasActionBar = false;
		return R.layout.activity_main;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Google Analytics
		tracker = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
		// Reports one screen view under this class's simple name on each creation.
		tracker.setScreenName(TAG);
		tracker.send(new HitBuilders.AppViewBuilder().build());

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// The drawer fragment is declared in the layout, so it is looked up by id rather than
		// created. setUp ties it to the DrawerLayout and the toolbar, and drawer clicks come back
		// through onDrawerItemSelected.
		drawerFragment = (FragmentDrawer)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

		// The database manager is initialised here, before the setup branch and the message-count
		// task that call DatabaseManager.getInstance().
		DatabaseManager.init(getApplicationContext());

		boolean v6firstSetupDone = SharedPrefHelper.getFirstTimeSetupStatusFromSharedPref(mContext, "V6_FIRST_TIME_SETUP_COMPLETED");

		Log.i(TAG, "First time App setup Task  : Already completed : " + v6firstSetupDone);
		/**
		 * First time decide if App setup needs to be performed or not
		 */
		if (!v6firstSetupDone) {
			// A count above zero means an earlier setup attempt failed. The user is then only
			// shown an error dialog, setup is not retried, and the rest of startup is skipped.
			mFailureCount = SharedPrefHelper.getFirstTimeSetupStatusFromSharedPrefIntVal(mContext, "V6_FIRST_TIME_SETUP_FAILURE_COUNT");

			// setup failed once or more times
			if (mFailureCount > 0) {
				displayGenericDialog("Error", "App installation was not successful due to Internet / Server connectivity. \n\nPls uninstall and install the App again.");
			}
			// First time setup happening
			else {
				downloadAndSetupFirstTimeMobileApp();
			}

		}
		else {
			startTaskOnceFirstStepCompleted(savedInstanceState);
		}

	}

	/**
	 * Runs only once the setup flag is already set. Nothing is selected when a saved state exists,
	 * because selectItem(OPTION_HOME) is called only for a fresh start.
	 */
	private void startTaskOnceFirstStepCompleted(Bundle savedInstanceState) {
		// This code runs both during 1st time run as well as subsequent runs

		if (savedInstanceState == null) {
			selectItem(OPTION_HOME);
		}

		getIntent();

		checkDeviceRegistred4Notification();

		// An empty value, seen when no value is stored yet, or "Y" cancels any scheduled sync
		// alarm, stores "N" and schedules the alarm again. Later launches, which read "N", skip
		// this block.
		String resetSyncTimer = SharedPrefHelper.getRuntimeUserTrackingSourceFromSharedPref(getApplicationContext(), "RESET_SYNC_SERVICE_TIMER");
		/**
		 * When App upgrade happens the RESET timer wont be there. When ever timer is reset, cancel the older pendigng items.
		 */
		if (resetSyncTimer.equals("") || resetSyncTimer.equals("Y")) {
			AlarmManagerHelper.cancelAlarmReceiver2StartSyncService(getApplicationContext());
			SharedPrefHelper.updateRuntimeUserTrackingSourceInSharedPref(getApplicationContext(), "RESET_SYNC_SERVICE_TIMER", "N");
			AlarmManagerHelper.startAlarmReceiver2StartSyncService(this, "");
		}

		// Independently of the reset, the sync and cleanup alarms are each scheduled only when the
		// helper reports they are not already set up.
		if (!AlarmManagerHelper.isSyncAlarmsAlreadySetup(this)) {
			AlarmManagerHelper.startAlarmReceiver2StartSyncService(this, "");
		}

		if (!AlarmManagerHelper.isCleanupAlarmsAlreadySetup(this)) {
			AlarmManagerHelper.startAlarmReceiver2StartCleanupService(this);
		}

		startRateUsTask();

		/**
		 * First time release launch show welcome message
		 */
		if (mFailureCount == 0) {
			showWelcomeDialog();
			checkForNewVersion();
		}

		/**
		 * Initialize the Facebook tracker Listeners
		 */

		facebookProfileTracker = new ProfileTracker() {
			@Override
			public void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
				saveFacebookInfo(currentProfile);

			}
		};

		facebookAccessTokenTracker = new AccessTokenTracker() {

			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				saveFacebookTokenInfo(oldAccessToken, currentAccessToken);
			}

		};
	}

	@Override
	public void onDrawerItemSelected(View view, int position) {
		selectItem(position);
	}

	/**
	 * Copies the database's per-category new-message counts into the shared
	 * Constants.categoryCountsMap in the background, then redraws the all-users fragment so it can
	 * show them.
	 */
	private class GetNewMessgeGroupedByTypeCount extends AsyncTask<String, String, HashMap<String, Integer>> {

		@Override
		protected HashMap<String, Integer> doInBackground(String... param) {
			HashMap<String, Integer> categoryCountsMap = null;
			try {
				// The shared map is cleared and refilled only when the query returns a map. Either
				// way the shared map itself is returned, and null is returned only if an exception
				// occurs.
				HashMap<String, Integer> newCountsMap = DatabaseManager.getInstance().getNewMessgeCount();

				if (newCountsMap != null) {
					categoryCountsMap = Constants.categoryCountsMap;
					categoryCountsMap.clear();
					categoryCountsMap.putAll(newCountsMap);
				}
				categoryCountsMap = Constants.categoryCountsMap;
			}
			catch (Exception e) {
				e.printStackTrace();
				categoryCountsMap = null;
			}
			return categoryCountsMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, Integer> map) {
			// The task can finish after the activity has gone, so no fragment transaction is
			// attempted once it is finishing.
			if (mContext == null || mContext.isFinishing()) {
				return;
			}

			Log.i(TAG, "GetNewMessgeGroupedByTypeCount : onPostExecute : complete map is : " + Constants.categoryCountsMap.toString());

			try {
				// Both transactions are committed inside a try, so a failed commit is only printed
				// and does not crash the activity.
				getSupportFragmentManager().beginTransaction().remove(AllUsersFragment.newInstance()).commit();

				getSupportFragmentManager().beginTransaction().replace(R.id.content, AllUsersFragment.newInstance(), AllUsersFragment.TAG).commit();

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void allUsersFragmentClicked(View v) {
		// Recounts the new messages first; the all-users fragment is shown in that task's
		// onPostExecute, not here.
		new GetNewMessgeGroupedByTypeCount().execute();
	}

	public void allRegistredUsersFragmentClicked(View v) {

		getSupportFragmentManager().beginTransaction().replace(R.id.content, RegisteredUsersFragment.newInstance(), RegisteredUsersFragment.TAG).commit();

	}

	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment allUsersFragment = fragmentManager.findFragmentByTag(AllUsersFragment.TAG);
		if (allUsersFragment == null) {// all users not displayed as of now
			getSupportFragmentManager().beginTransaction().replace(R.id.content, AllUsersFragment.newInstance(), AllUsersFragment.TAG).commit();
			SharedPrefHelper.updateRuntimeUserTrackingDetailsInSharedPref(getApplicationContext(), "leftMenuSelected", 0);
		}
		else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.ab_share_action, menu);

		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    //  Tutorial
			case R.id.menu_tutorial:
				Intent tutorialIntent = new Intent(this, TutorialActivity.class);
				tutorialIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(tutorialIntent);
				break;

			// Refresh needs a network connection. If the sync-in-progress flag is "Y", the refresh
			// goes ahead only when the helper says the lock can be released within the 15 * 1000 =
			// 15000 ms window passed in; otherwise the user is told to wait.
			case R.id.menu_refresh:
				boolean isConnected = NetworkHelper.isInternetAvailable(getApplicationContext());

				if (isConnected) {
					if (SharedPrefHelper.getSyncProgressStatusFromSharedPref(this, this.getString(R.string.sync_progress_status)).equals("Y")) {
						Log.i(TAG, "Sync is already in progress and going to unlock after 10 secs");

						if (SharedPrefHelper.isSyncProgressStatusUnlockable(this, 15 * 1000)) {
							SharedPrefHelper.unLockSyncProgressStatus(this);
							triggerTheSyncServiceAndRefresh();
						} else {
							Toast.makeText(getApplicationContext(), "Data sync is already in progress. Pls wait", Toast.LENGTH_LONG).show();
						}
					} else {
						Log.i(TAG, "No sync is in progress");
						triggerTheSyncServiceAndRefresh();
					}
				}
				else {
					Toast.makeText(getApplicationContext(), getString(R.string.INTERNET_CONNECTION_PROBLEM), Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.menu_settings:
				Intent settingsIntent = null;

				// The two SDK checks together cover every version, so settingsIntent is always set
				// before its flags are added.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					settingsIntent = new Intent(this, SettingsHeaderFragmentActivity.class);
				}
				else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					settingsIntent = new Intent(this, SettingsHeaderPreferenceActivity.class);
				}
				settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(settingsIntent);
				break;

			case R.id.menu_about_us:
				Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
				aboutUsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(aboutUsIntent);
				break;

			case (R.id.menu_share_app):
				Intent sbhareItIntent = new Intent(this, ShareItMobileAppActivity.class);
				sbhareItIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(sbhareItIntent);
				break;

			case (R.id.menu_rate_us):
				// The market link is opened only when the store package is present. If no activity
				// handles the link, a toast is shown and no exception escapes.
				boolean isGPlatStoreInstalled = isPlayStoreInstalled();
				if (isGPlatStoreInstalled) {
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(myAppLinkToMarket);
					}
					catch (ActivityNotFoundException e) {
						Toast.makeText(MainActivity.this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
					}
				}
				break;

		}

		// Every branch falls through to the superclass handler, so its return value becomes the
		// result even for items handled here.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts a background sync without restarting the screen, and only when online and when the
	 * sync-in-progress flag is not "Y".
	 */
	private void check4RefreshOPtionAndStartRefresh() {

		boolean isConnected = NetworkHelper.isInternetAvailable(getApplicationContext());

		if (isConnected && !SharedPrefHelper.getSyncProgressStatusFromSharedPref(this, this.getString(R.string.sync_progress_status)).equals("Y")) {
			Intent SyncIntentService = new Intent(getApplicationContext(), SyncIntentService.class);
			startService(SyncIntentService);

		}

	}

	/**
	 * Records the refresh string as SOURCE, so that selectItem in the relaunched activity restores
	 * the stored menu position and tab. The activity then finishes and starts itself again with
	 * CLEAR_TOP.
	 */
	private void triggerTheSyncServiceAndRefresh() {
		SharedPreferences revSharedPref = SharedPrefHelper.getV6RevHistorySharedPref(mContext);
		Log.i(TAG, "Prior to sync " + revSharedPref.getAll().toString());

		Intent SyncIntentService = new Intent(getApplicationContext(), SyncIntentService.class);
		startService(SyncIntentService);
		SharedPrefHelper.updateRuntimeUserTrackingSourceInSharedPref(getApplicationContext(), "SOURCE", this.getString(R.string.refresh));

		Intent intentRefresh;
		intentRefresh = new Intent(this, MainActivity.class);

		intentRefresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intentRefresh);

	}

	/**
	 * Without a network connection nothing is registered at all, including the broadcast receiver;
	 * onDestroy therefore unregisters inside a try.
	 */
	public void checkDeviceRegistred4Notification() {
		boolean isNetworkAvailable = NetworkHelper.isInternetAvailable(this);
		if (isNetworkAvailable) {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);

			registerReceiver(mHandleMessageReceiver, new IntentFilter("com.androidhive.pushnotifications.DISPLAY_MESSAGE"));
			final String regId = GCMRegistrar.getRegistrationId(this);

			// An empty registration id means the device has no id yet, so registration is
			// requested. With an id present, the id is sent to the server in the background only
			// when the server-registered flag is unset.
			if (regId.equals("")) {
				// not exist, so register
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

			}
			else {
				// it exists.
				if (!GCMRegistrar.isRegisteredOnServer(this)) {
					final MainActivity activity = this;
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							ServerUtilities.register(activity, "", "", regId);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}
					};
					mRegisterTask.execute(null, null, null);
				}
			}
		}
	}

	/**
	 * Logs the "message" and "msgsrc" extras of each display broadcast and takes no other action.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			String msgsrc = intent.getExtras().getString("msgsrc");

			// managing push messages gcm server is not handled
			Log.i("HomeActivity", "message = " + newMessage);
			Log.i("HomeActivity", "msgsrc = " + msgsrc);

		}
	};

	/**
	 * Any exception from the rating prompt is caught and printed, so it can never stop startup.
	 */
	private void startRateUsTask() {
		try {
			RateMeMaybe rmm = new RateMeMaybe(this);

			rmm.setPromptMinimums(7, 1, 21, 7);
			rmm.setDialogTitle("Rate this app on Play Store");
			rmm.setPositiveBtn("Yes");
			rmm.run();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void printValues(String state) {

		Log.i(TAG + " " + state, "leftMenuSelected : " + leftMenuSelected);
		Log.i(TAG + " " + state, "tabNumberedSelected : " + tabNumberedSelected);
		Log.i(TAG + " " + state, "sourceOfClick : " + sourceOfClick);
	}

	/**
	 * Copies the drawer position, tab and source from the launch intent, then removes those extras
	 * so a later selectItem call does not apply them again. Missing ints read as 0, and a missing
	 * SOURCE reads as null.
	 */
	private void getIntentValues() {
		Intent intent = getIntent();
		if (intent != null) {
			leftMenuSelected = intent.getIntExtra("leftMenuSelected", 0);
			tabNumberedSelected = intent.getIntExtra("tabNumberedSelected", 0);
			sourceOfClick = intent.getStringExtra("SOURCE");

			intent.removeExtra("leftMenuSelected");
			intent.removeExtra("tabNumberedSelected");
			intent.removeExtra("SOURCE");
		}
	}

	/**
	 * Returns the three intent-derived fields to their defaults: 0, 0 and an empty string.
	 */
	private void emptyTheIntentValues() {
		leftMenuSelected = 0;
		tabNumberedSelected = 0;
		sourceOfClick = "";
	}

	/**
	 * Fires when the stored version differs from the installed one, including when no version is
	 * stored yet. For example, installed "7.0" and stored "6.5" show the dialog and store "7.0",
	 * and the matching "7.0" branch then resets three revision-history entries.
	 */
	private void showWelcomeDialog() {
		try {
			String appVersionName = this.getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			String appversionFromRuntime = SharedPrefHelper.getRuntimeUserTrackingSourceFromSharedPref(this, "MOBILE_APP_VERSION");
			if (appVersionName != null && appversionFromRuntime != null && !appVersionName.equals(appversionFromRuntime)) {

				displayGenericDialog("Whats New", getString(R.string.mobile_app_welcome_text));

				SharedPrefHelper.updateRuntimeUserTrackingSourceInSharedPref(this, "MOBILE_APP_VERSION", appVersionName);

				if (appVersionName.equals("7.0")) {
					SharedPrefHelper.updateRevisionHistoryStatusInSharedPref(mContext, "ROAD_SHOW", 5);
			        SharedPrefHelper.updateRevisionHistoryStatusInSharedPref(mContext, "VIDEO_CLIPS", 0);
			        SharedPrefHelper.updateRevisionHistoryStatusInSharedPref(mContext, "VIDEO_HANGOUT", 0);
				}

				// Refresh the content after an app upgrade
				check4RefreshOPtionAndStartRefresh();

				PreferenceManager.getDefaultSharedPreferences(mContext);
				// With readAgain set to true, the settings XML defaults are applied again after an
				// upgrade; the platform only fills keys that have no stored value.
				PreferenceManager.setDefaultValues(mContext, R.xml.settings, true);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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
	 * Only when the metadata version is non-empty and differs from the installed one are both
	 * parsed as floats. For example, metadata "7.1" against installed "7.0" gives 7.1 > 7.0 and
	 * shows the dialog. A value that is not a float, such as "7.0.1", throws inside the try, and
	 * no dialog is shown.
	 */
	private void checkForNewVersion() {
		try {

			String appVersionName = this.getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			String appversionFromMetadata = SharedPrefHelper.getMetadataValueFromSharedPref(this, "APP_VERSION");
			String date = SharedPrefHelper.getMetadataValueFromSharedPref(this, "APP_VERSION_LAUNCHED_DATE");
			if (!appversionFromMetadata.equals("") && !appVersionName.equals(appversionFromMetadata)) {
				float currentVersionFromApp = Float.parseFloat(appVersionName);
				float currentVersionFromMetadata = Float.parseFloat(appversionFromMetadata);

				// metadata version is higher than the installed version
				if (currentVersionFromMetadata > currentVersionFromApp) {
					String message = "New Version " + appversionFromMetadata + " of this mobile App launched on " + date + ". Pls upgrade from play store. Do you want to upgrade now ?";
					displayGenericDialog("New Version Available", message);
				}

			}
		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume called ");
		// The counts are recomputed on each resume, so returning from another screen redraws the
		// all-users fragment with fresh numbers.
		new GetNewMessgeGroupedByTypeCount().execute();

		if (facebookProfileTracker != null) {
			facebookProfileTracker.startTracking();
		}

		if (facebookAccessTokenTracker != null) {
			facebookAccessTokenTracker.startTracking();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (facebookProfileTracker != null) {
			facebookProfileTracker.stopTracking();
		}

		if (facebookAccessTokenTracker != null) {
			facebookAccessTokenTracker.stopTracking();
		}

	}

	@Override
	protected void onDestroy() {
		// Cancels a registration still in flight before teardown.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// Unregistering fails if the receiver was never registered, which happens when there was
		// no network at startup, so the error is only logged.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(getApplicationContext());
		}
		catch (Exception e) {
			Log.e(TAG, "UnRegister Receiver Error > " + e.getMessage());
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * First time System Setup start - No need to check for dates.
	 */
	private void downloadAndSetupFirstTimeMobileApp() {

		// The dialog is passed both to the setup task and to the listener; the listener dismisses
		// it only if it is still showing.
		ProgressDialog pdia = ProgressDialog.show(mContext, "", "Setting up APP. Could take 2-5 mins.");
		FirstTimeDataSetupTask loader = new FirstTimeDataSetupTask(new OnFirstTimeDataSetupListener() {

			@Override
			public void onSucecssfulFirstTimeDataSetupResponse(boolean status, String response, Object object) {
				Log.i(TAG, "result : " + status + " response : " + response);
				// Nothing is touched if the activity has been closed while the setup was running.
				if (!isFinishing()) {
					if (pdia != null && pdia.isShowing()) pdia.dismiss();

					// A true status can still carry a String object; it is shown as a toast and
					// setup carries on.
					if (true == status) {
						if (object instanceof String) {
							Log.i(TAG, "result has error " + object.toString());
							Toast.makeText(getApplicationContext(), object.toString(), Toast.LENGTH_LONG).show();
						}

						boolean isNetAvailable = NetworkHelper.isInternetAvailable(getApplicationContext());
						boolean isExtCardAvailable = NetworkHelper.isExternalCardAvailableAndWritable();

						if (isNetAvailable && !isExtCardAvailable) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_sd_card), Toast.LENGTH_SHORT).show();
						}

						// With readAgain set to false, the defaults from the settings XML are
						// written only if they have never been applied.
						PreferenceManager.setDefaultValues(mContext, R.xml.settings, false);

						//start the alarm receiver service
						AlarmManagerHelper.startAlarmReceiver2StartSyncService(mContext, "");
						AlarmManagerHelper.startAlarmReceiver2StartCleanupService(mContext);

						// Schedules both alarms, then finishes and relaunches this activity, so
						// that onCreate checks the setup flag again. A false status only dismisses
						// the dialog.
						finish();

						Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
						intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent2);

					}
				}

			}

		}, mContext, tracker, pdia);
		loader.execute("");
	}

	/**
	 * Checks for a fixed package name: getApplicationInfo throws NameNotFoundException when that
	 * package is absent, and the method then returns false.
	 */
	private Boolean isPlayStoreInstalled() {
		PackageManager packageManager = getPackageManager();
		Boolean isInstalled;
		try {
			packageManager.getApplicationInfo("com.android.vending", 0);
			isInstalled = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}

		return isInstalled;
	}

	// Facebook
	AccessTokenTracker facebookAccessTokenTracker;

	ProfileTracker facebookProfileTracker;

	ListView mDrawerList;

	/**
	 * Sends list-item clicks into selectItem, the same path the drawer listener uses.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			selectItem(position);
		}
	}

	/**
	 * The position may be replaced before the switch. A notification source takes the position
	 * from the intent's leftMenuSelected, and a stored refresh source, which is checked second and
	 * so wins, takes the position and tab saved in preferences. For example, after a refresh with
	 * 0 stored, position 0 opens Home.
	 */
	private void selectItem(int position) {

		getIntentValues();

		String notificationStr = this.getString(R.string.notification);

		String refreshStr = this.getString(R.string.refresh);

		if (sourceOfClick != null && !sourceOfClick.equals("")
				&& sourceOfClick.equals(notificationStr)) {
			position = leftMenuSelected;
		}

		String sourceOfClickidRefresh = SharedPrefHelper.getRuntimeUserTrackingSourceFromSharedPref(getApplicationContext(), "SOURCE");
		if (sourceOfClickidRefresh != null && !sourceOfClickidRefresh.equals("")
				&& sourceOfClickidRefresh.equals(refreshStr)) {
			position = SharedPrefHelper.getRuntimeUserTrackingDetailsFromSharedPref(getApplicationContext(), "leftMenuSelected");
			tabNumberedSelected = SharedPrefHelper.getRuntimeUserTrackingDetailsFromSharedPref(getApplicationContext(), "tabNumberedSelected");

			// The stored source, position and tab are cleared once they are used, so the next
			// launch starts from Home.
			SharedPrefHelper.updateRuntimeUserTrackingSourceInSharedPref(getApplicationContext(), "SOURCE", "");
			SharedPrefHelper.updateRuntimeUserTrackingDetailsInSharedPref(getApplicationContext(), "leftMenuSelected", 0);
			SharedPrefHelper.updateRuntimeUserTrackingDetailsInSharedPref(getApplicationContext(), "tabNumberedSelected", 0);
		}

		switch (position) {

			// Home --AllUsers
			case OPTION_HOME:
				getSupportFragmentManager().beginTransaction().replace(R.id.content, AllUsersFragment.newInstance(), AllUsersFragment.TAG).commit();
				// Stores Home as the current menu position; onBackPressed resets it the same way.
				SharedPrefHelper.updateRuntimeUserTrackingDetailsInSharedPref(getApplicationContext(), "leftMenuSelected", 0);
				break;

			case OPTION_BECOME_MEMBER:
				Intent webviewActivityIntent = new Intent(this, WebviewActivity.class);
				webviewActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				String joinUsUrl = SharedPrefHelper.getMetadataValueFromSharedPref(this, "NATIONAL_JOIN_US");
				// An empty join-us URL in the metadata shows a toast instead of opening the web
				// page.
				if (!joinUsUrl.equals("")) {
					webviewActivityIntent.putExtra("url", joinUsUrl);
					webviewActivityIntent.putExtra("pageTitle", "Become A Member");
					startActivity(webviewActivityIntent);
				}
				else {
					Toast.makeText(this, "Under Construction.", Toast.LENGTH_SHORT).show();
				}
				break;

			case OPTION_DONATE: // Donate
				Intent donteUsIntent = new Intent(this, DonateUsActivity.class);
				donteUsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(donteUsIntent);
				break;

			case OPTION_ACCOUNT_LOGIN: // Login
				Intent accountLoginIntent = new Intent(this, AccountsLoginActivity.class);
				accountLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(accountLoginIntent);
				break;

			case OPTION_NATIONAL_EXECUTIVE_TEAM: // Team
				Intent nationalExecutiveProfileActivityIntent = new Intent(this, NationalExecutiveProfileActivity.class);
				nationalExecutiveProfileActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(nationalExecutiveProfileActivityIntent);
				break;

			case OPTION_CONTACT_US: // Contact Us
				Intent contactUsIntent = new Intent(this, ContactUsActivity.class);
				contactUsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(contactUsIntent);
				break;

			case OPTION_AGENDA: // Party Agenda
				Intent agendaIntent = new Intent(this, PartyAgendaListActivity.class);
				agendaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(agendaIntent);
				break;

			case OPTION_FAQ: // FAQ
				Intent faqIntent = new Intent(this, FaqListActivity.class);
				faqIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(faqIntent);
				break;

			default:
				break;

		}

	}

}
