package com.k3s.aap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs the app under Robolectric the way Android starts it, with the
 * stand-in server, printing and saving each screen. Not one of `mvn test`'s default tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private int screen;

	private Activity show(Activity activity) {
		String name = String.format("%02d_%s", ++screen, activity.getClass().getSimpleName());
		System.out.println("== " + name + " " + Host.texts(activity));
		Host.screenshot(activity, name);
		return activity;
	}

	/** Starts the activity the app asked for last, as Android would. */
	private Activity follow() {
		Intent next = Host.nextStartedActivity();
		if (next == null) {
			return null;
		}
		return Host.open(next);
	}

	@Test
	public void start() {
		Host.server();
		Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		show(Host.open(launcher));
		Host.advance(2000);
		Activity tutorial = show(follow());
		tutorial.findViewById(R.id.skip_intro_text).performClick();
		Activity select = show(follow());
		Host.click(select, "Continue");
		Activity main = show(follow());
		Host.pump(180000, main::isFinishing);
		show(main);
		Activity home = Host.open(Host.nextStartedActivity());
		Host.pump(5000, null);
		show(home);

		// Each dashboard tile, then the first row of the list it opens.
		int[] tiles = {R.id.btn_24_hours_updates_national, R.id.btn_24_hours_updates_state, R.id.btn_24_hours_updates_local,
				R.id.btn_social_facebook, R.id.btn_social_twitter, R.id.btn_social_videos, R.id.btn_social_events,
				R.id.btn_social_website_news, R.id.btn_candidate_profiles, R.id.btn_radios, R.id.btn_track_roadshow};
		for (int tile : tiles) {
			home.findViewById(tile).performClick();
			Host.idle();
			visit(follow(), 1);
		}
		// The registered users' dashboard and its report tile.
		Host.click(home, "Registered");
		show(home);
		home.findViewById(R.id.btn_mcc_violation).performClick();
		visit(follow(), 0);
		Host.click(home, "Public");
		// Each drawer item.
		ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
		for (int i = 1; i < drawer.getCount(); i++) {
			shadowOf(drawer).performItemClick(i);
			Host.idle();
			visit(follow(), 1);
		}
		// The options menu.
		for (int item : new int[] {R.id.menu_settings, R.id.menu_about_us, R.id.menu_share_app, R.id.menu_tutorial}) {
			shadowOf(home).clickMenuItem(item);
			visit(follow(), 0);
		}
		// Account login: Facebook, Twitter and Google, each on its own sign-in page.
		shadowOf(drawer).performItemClick(3);
		Host.idle();
		Activity accounts = follow();
		Host.click(accounts, "Login to Facebook");
		Host.facebookLogin(accounts);
		Host.pump(10000, () -> !Host.texts(accounts).contains("Facebook: logged in as"));
		Host.twitterLogin(accounts);
		Host.googleLogin(accounts, "volunteer@example.com");
		show(accounts).finish();
		// The writes that they unlock: a retweet, a favourite and a reply; a comment on a post; a like and a comment on a video.
		Activity tweet = first(home, R.id.btn_social_twitter);
		tweet.findViewById(R.id.twitter_retweet).performClick();
		Host.pump(10000, () -> tweet.findViewById(R.id.twitter_retweeted).isShown());
		tweet.findViewById(R.id.twitter_favorite).performClick();
		Host.pump(10000, () -> tweet.findViewById(R.id.twitter_favorited).isShown());
		tweet.findViewById(R.id.twitter_reply).performClick();
		send(" Count me in");
		show(tweet).finish();
		Activity post = first(home, R.id.btn_social_facebook);
		Host.click(post, "Write a comment...");
		send("Well done");
		Activity again = Host.open(post.getIntent());
		ListView comments = (ListView) again.findViewById(R.id.comment_list);
		for (int i = 0; i < 10; i++) {
			comments.setSelection(comments.getCount() - 1);
			Host.pump(1000, null);
		}
		show(again).finish();
		post.finish();
		Activity video = first(home, R.id.btn_social_videos);
		video.findViewById(R.id.like_icon).performClick();
		Host.pump(10000, () -> video.findViewById(R.id.liked_icon).isShown());
		Host.click(video, "Write a comment...");
		send("Good speech");
		show(video).finish();
		System.out.println("== posted: " + Host.server().getPosted());

		shadowOf(home).clickMenuItem(R.id.menu_refresh);
		System.out.println("== sync services run: " + Host.runStartedServices());
		Host.pump(15000, null);
		Host.advance(16000);
		System.out.println("== alarms fired: " + Host.fireAlarms() + ", services run: " + Host.runStartedServices());
		Host.pump(5000, null);
	}

	/** Shows a screen the app opened, then, depth levels down, what its first list row opens; then leaves it. */
	private void visit(Activity activity, int depth) {
		if (activity == null) {
			return;
		}
		Host.pump(3000, null);
		show(activity);
		if (depth > 0) {
			ListView list = firstList(activity.getWindow().getDecorView());
			if (list != null && list.getCount() > list.getHeaderViewsCount()) {
				shadowOf(list).performItemClick(list.getHeaderViewsCount());
				Host.idle();
				visit(follow(), depth - 1);
			}
		}
		activity.finish();
		Host.idle();
	}

	/** Taps a dashboard tile, then the first row of the list it opens; returns that row's screen. */
	private Activity first(Activity home, int tile) {
		home.findViewById(tile).performClick();
		Host.idle();
		Activity list = follow();
		Host.pump(3000, null);
		ListView rows = firstList(list.getWindow().getDecorView());
		shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
		Host.idle();
		Activity detail = follow();
		Host.pump(3000, null);
		list.finish();
		return detail;
	}

	/** Adds the text to the comment dialog on screen, sends it and waits until the dialog closes. */
	private static void send(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.edit_post_comment);
		edit.append(text);
		dialog.findViewById(R.id.btn_submit_comment).performClick();
		Host.pump(10000, () -> !dialog.isShowing());
	}

	private static ListView firstList(View v) {
		if (v instanceof ListView && v.getVisibility() == View.VISIBLE && v.isShown()) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = firstList(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
