/*
 * Shows the about/help screen, logs a screen view to the app's Analytics tracker and closes when
 * the toolbar's home button is pressed.
 */
package com.k3s.aap.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.ui.fragments.HelpFragment;

/**
 * About / help screen: hosts HelpFragment, which shows R.string.mobile_app_help_text.
 */
public class AboutUsActivity extends BaseActivity {

    public static final String TAG = AboutUsActivity.class.getSimpleName();

    @Override
    protected int getBaseLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

        // HelpFragment.newInstance() is package-private; it only adds empty arguments.
        if (savedInstanceState == null) {
            // Only on a fresh start; after recreation the fragment manager restores the fragment
            // itself, so adding it again would stack a second copy.
            getSupportFragmentManager().beginTransaction().replace(R.id.about_us_container, new HelpFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home (up) button just closes this screen and goes back to the caller.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
