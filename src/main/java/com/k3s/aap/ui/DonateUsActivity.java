/*
 * Shows the donate screen and logs a screen view to Analytics. The donate button reads the
 * donation URL from stored metadata and opens it in WebviewActivity, or shows a toast when no URL
 * is stored.
 */
package com.k3s.aap.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.SharedPrefHelper;

/**
 * Donate screen (drawer item 2, also where AlertDialogManager's donate dialog leads). The Donate
 * button opens the donation page named by metadata NATIONAL_DONATE in WebviewActivity, the same
 * way "Become a Member" uses NATIONAL_JOIN_US.
 */
public class DonateUsActivity extends BaseActivity {

    public static final String TAG = DonateUsActivity.class.getSimpleName();

    @Override
    protected int getBaseLayout() {
        return R.layout.activity_donate_us;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public void onDonateClicked(View v) {
        // The value comes from the stored metadata, so the link can change without a new build.
        String donateUrl = SharedPrefHelper.getMetadataValueFromSharedPref(this, "NATIONAL_DONATE");
        // An empty value means no donation page is set, and only the toast below is shown.
        if (!donateUrl.equals("")) {
            Intent webviewActivityIntent = new Intent(this, WebviewActivity.class);
            // CLEAR_TOP removes any activities stacked above an existing WebviewActivity in this
            // task instead of piling up another page on top of them.
            webviewActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            webviewActivityIntent.putExtra("url", donateUrl);
            webviewActivityIntent.putExtra("pageTitle", getString(R.string.screens_donate_title));
            startActivity(webviewActivityIntent);
        } else {
            // Reached only when the NATIONAL_DONATE value is empty.
            Toast.makeText(this, "Under Construction.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
