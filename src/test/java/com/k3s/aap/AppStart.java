package com.k3s.aap;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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

	/** Starts the activity the app asked for last, as Android would, and shows it. */
	private Activity follow() {
		Intent next = Host.nextStartedActivity();
		if (next == null) {
			return null;
		}
		return show(Host.open(next));
	}

	@Test
	public void start() {
		Host.server();
		Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		show(Host.open(launcher));
		Host.advance(2000);
		Activity tutorial = follow();
		tutorial.findViewById(R.id.skip_intro_text).performClick();
		Activity select = follow();
		Host.click(select, "Continue");
		Activity main = follow();
		Host.pump(180000, main::isFinishing);
		show(main);
		Activity home = follow();
		Host.pump(5000, null);
		show(home);
	}
}
