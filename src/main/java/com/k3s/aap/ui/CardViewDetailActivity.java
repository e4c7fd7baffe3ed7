/*
 * Detail screen that shows a title and description passed in the launching Intent and picks the
 * screen title from its "source" extra. It reports a screen view on creation and activity start
 * and stop to Google Analytics, and any menu item, including the up button, closes it.
 */
package com.k3s.aap.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;

public class CardViewDetailActivity extends BaseActivity {

    public final static String TAG = CardViewDetailActivity.class.getSimpleName();


    @Override
    protected int getBaseLayout() {
        return R.layout.activity_cardview_detail;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;


        //Log Event
        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(TAG);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());


        TextView titleTextView = (TextView) findViewById(R.id.cardview_id);
        TextView descTextView = (TextView) findViewById(R.id.cardview_detail);

        String source = "";
        String title = "";
        String desc = "";

        // Missing or empty extras leave the layout's own text in place.
        Intent i = getIntent();
        source = i.getStringExtra("source");
        title = i.getStringExtra("title");
        desc = i.getStringExtra("desc");

        if (title != null && !title.equals("")) titleTextView.setText(title);
        if (desc != null && !desc.equals("")) descTextView.setText(desc);


        // The source is compared with string resources; a value matching neither keeps the default
        // title.
        if (source != null && !source.equals("")) {

            if (source.equals(getString(R.string.faqs))) {
                setTitle(R.string.title_activity_Faq);
            } else if (source.equals(getString(R.string.party_agenda))) {
                setTitle(R.string.title_activity_party_agenda);
            }
        }

    }

    /**
     * Start and stop reports are paired so Google Analytics can track the visible span of the
     * screen.
     */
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
     * Finishes the activity for any selected menu item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                finish();
        }
        return true;
    }


}
