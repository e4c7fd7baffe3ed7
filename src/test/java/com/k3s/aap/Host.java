package com.k3s.aap;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

/**
 * Does the Android host's part under Robolectric: starts the stand-in server, builds the
 * activities and services that the app starts, lets the clock and the background threads run,
 * and reads or saves what a screen shows.
 */
public final class Host {

	public static final int PORT = 8089;
	private static StandInServer server;

	private Host() {
	}

	/** The stand-in server, started once for the whole run. */
	public static synchronized StandInServer server() {
		if (server == null) {
			try {
				server = StandInServer.start(PORT, new File("stubs/server/data"));
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			mapFacebookHosts();
		}
		return server;
	}

	/**
	 * This machine's network, as the app sees it: Facebook's Graph and login hosts answer from the stand-in
	 * server's graph/ and facebook/ routes, through Android's own HTTP stack (on the JVM's, the SDK's chunked
	 * GET requests fail); no other https host is reachable, as before.
	 */
	private static void mapFacebookHosts() {
		try {
			URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					String route = url.getHost().equals("graph.facebook.com") ? "graph" : url.getHost().equals("m.facebook.com") ? "facebook" : null;
					if (route == null) {
						throw new UnknownHostException(url.getHost());
					}
					return new URL(null, "http://localhost:" + PORT + "/" + route + url.getFile(), new com.android.okhttp.HttpHandler()).openConnection();
				}
			});
		} catch (Error alreadyMapped) {
			// set once per JVM
		}
	}

	/**
	 * Takes a fresh install the way a user does: picks Delhi and the preselected constituency,
	 * lets MainActivity run the first-time setup against the stand-in server, and returns the
	 * home screen that it restarts into.
	 */
	public static Activity installed() {
		newProcess();
		server();
		Activity select = launch(com.k3s.aap.ui.SelectStateAndConstituencyActivity.class, null);
		click(select, "Continue");
		Activity setup = open(nextStartedActivity());
		if (!pump(120000, setup::isFinishing)) {
			throw new AssertionError("First-time setup did not finish: " + texts(setup));
		}
		Activity home = open(nextStartedActivity());
		pump(3000, null);
		return home;
	}

	/**
	 * Each Robolectric test is a new install, but the JVM and the app's statics live on: drop the old
	 * process's pending requests, forget the database singleton, which keeps the context (and so the
	 * database file) it was first given, and log out of the Facebook SDK, which keeps its login.
	 */
	public static void newProcess() {
		com.k3s.aap.network.NetworkRequestQueue.getInstance(app()).getRequestQueue().cancelAll(request -> true);
		ReflectionHelpers.setStaticField(com.k3s.aap.db.mgrs.DatabaseManager.class, "instance", null);
		if (FacebookSdk.isInitialized()) {
			LoginManager.getInstance().logOut();
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(app(), cls);
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		controller.setup();
		idle();
		return controller.get();
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the main thread's clock, running what falls due. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Keeps the main thread running for up to maxMillis of real time, while background threads (HTTP, AsyncTask) work, until done says so. */
	public static boolean pump(long maxMillis, java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + maxMillis;
		while (System.currentTimeMillis() < end) {
			idle();
			if (done != null && done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		idle();
		return done == null || done.getAsBoolean();
	}

	/** The next activity the app asked to start, or null. */
	public static Intent nextStartedActivity() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Starts, as Android would, the activity an Intent names. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			ComponentName c = intent.getComponent();
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
			return launch(cls, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs, as Android would, each service the app asked to start; returns how many ran. */
	@SuppressWarnings("unchecked")
	public static int runStartedServices() {
		int n = 0;
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (intent.getComponent() == null) {
				continue;
			}
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(cls, intent).create().startCommand(0, ++n);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return n;
	}

	/** Fires, as the alarm service would, every alarm set so far; returns how many fired. */
	public static int fireAlarms() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(android.content.Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> due = new ArrayList<>(alarms.getScheduledAlarms());
		for (ShadowAlarmManager.ScheduledAlarm alarm : due) {
			try {
				alarm.operation.send();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		idle();
		return due.size();
	}

	/** The texts of the visible TextViews (buttons included) under a view, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Clicks the visible view whose text is the given one, as a user's tap would. */
	public static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("No \"" + text + "\" on " + activity.getClass().getSimpleName() + ": " + texts(activity));
		}
		view.performClick();
		idle();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Takes the user's part on the sign-in page that the app opened in a WebView of its newest dialog: loads the
	 * page from the stand-in server, follows its link with the given text, and hands the redirect that this
	 * answers to the WebView's client, as the WebView would.
	 */
	public static void authorize(String link) {
		WebView[] webView = new WebView[1];
		if (!pump(60000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& (webView[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class)) != null
				&& shadowOf(webView[0]).getLastLoadedUrl() != null)) {
			throw new AssertionError("No sign-in page");
		}
		try {
			URL page = new URL(shadowOf(webView[0]).getLastLoadedUrl());
			String html = get(page.toString());
			Matcher a = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(link) + "</a>").matcher(html);
			if (!a.find()) {
				throw new AssertionError("No \"" + link + "\" on " + page + ": " + html);
			}
			HttpURLConnection follow = (HttpURLConnection) new URL(page, a.group(1).replace("&amp;", "&")).openConnection();
			follow.setInstanceFollowRedirects(false);
			String redirect = follow.getHeaderField("Location");
			shadowOf(webView[0]).getWebViewClient().shouldOverrideUrlLoading(webView[0], redirect);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		idle();
	}

	/**
	 * Runs the Facebook login that caller started, as Android and the user would: the SDK's FacebookActivity,
	 * its login page (continued as the stand-in server's user), and its result handed back to caller.
	 */
	public static void facebookLogin(Activity caller) {
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(app()).grantPermissions(Manifest.permission.INTERNET); // granted at install; Robolectric grants none
		ActivityController<FacebookActivity> login = Robolectric.buildActivity(FacebookActivity.class, request);
		shadowOf(login.get()).setCallingActivity(caller.getComponentName());
		login.setup();
		authorize("Continue");
		if (!pump(60000, login.get()::isFinishing)) {
			throw new AssertionError("Facebook's login did not finish");
		}
		shadowOf(caller).receiveResult(request, shadowOf(login.get()).getResultCode(), shadowOf(login.get()).getResultIntent());
		idle();
	}

	/** On the Accounts screen: "Login to Twitter", then "Authorize app" on Twitter's page. */
	public static void twitterLogin(Activity accounts) {
		click(accounts, "Login to Twitter");
		authorize("Authorize app");
		if (!pump(60000, () -> texts(accounts).stream().anyMatch(t -> t.startsWith("Twitter: logged in")))) {
			throw new AssertionError("No Twitter login: " + texts(accounts));
		}
	}

	/** On the Accounts screen: "Login with Google", then the account picker answered as the device would, with this account. */
	public static void googleLogin(Activity accounts, String account) {
		click(accounts, "Login with Google");
		Intent picker = shadowOf(accounts).getNextStartedActivityForResult().intent;
		shadowOf(accounts).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account)
				.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
		if (!pump(60000, () -> texts(accounts).stream().anyMatch(t -> t.startsWith("YouTube (Google): logged in")))) {
			throw new AssertionError("No Google login: " + texts(accounts));
		}
	}

	/** The body of a GET, as a string. */
	public static String get(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first view of the type under v. */
	public static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Draws the activity's window into target/screens/name.png. */
	public static File screenshot(Activity activity, String name) {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return file;
	}
}
