/*
 * Shows a full-screen splash layout for two seconds and then routes the user onward. If no state
 * code or constituency is stored in default shared preferences, the next screen is
 * TutorialActivity, marked as coming from the splash; otherwise it is MainActivity. The delayed
 * Runnable is posted to mHandler, and onDestroy clears that handler, so a splash destroyed within
 * the delay launches nothing.
 */
package com.k3s.aap.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SplashActivity extends FragmentActivity {

	public static final String TAG = SplashActivity.class.getSimpleName();

	ImageLoader mImageLoader;
	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper
	 * and the posted Runnable runs on the UI thread.
	 */
	Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

		mImageLoader = ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
		// These window calls come after super.onCreate but before setContentView, which is the
		// order Android needs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.activity_splash_screen);

		/** Redirect to the main screen, or to the tutorial when no
		 *  state and AC are stored yet, after a 2 second delay
		 */
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// finish only schedules the close, so startActivity below still works and the
				// splash is kept out of the back stack.
				SplashActivity.this.finish();
                // Check for current state AC information
                SharedPreferences default_shared_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // An empty-string default treats a missing key and an empty stored value alike:
                // either one sends the user to the tutorial.
                String stateCode = default_shared_pref.getString(SplashActivity.this.getString(R.string.current_selected_state_code),"");
                String acCode = default_shared_pref.getString(SplashActivity.this.getString(R.string.current_selected_state_ac),"");

                if(stateCode.equals("") || acCode.equals(""))
                {
                    Intent intent = new Intent(SplashActivity.this,
                            TutorialActivity.class);
                    // SOURCE "SPLASH" makes TutorialActivity go on to state and constituency
                    // selection instead of simply closing.
                    intent.putExtra("SOURCE", "SPLASH");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(SplashActivity.this,
                            MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

			}
		}, 2000);
	}

	@Override
	protected void onDestroy()
	{
		// Left within the delay (back, or recreated): the redirect is not made for this screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		GoogleAnalytics.getInstance (this).reportActivityStart (this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance (this).reportActivityStop(this);
	}

}
