/*
 * Runs a full-screen tutorial: a ViewPager of nine pages, each pairing an image with a caption,
 * with a circle indicator beneath it. A page-change listener shows a "skip intro" label on every
 * page except the last, where a "done" label replaces it. skipOrDoneClicked is the click handler
 * for leaving the tutorial. When the screen was opened with SOURCE "SPLASH", it goes on to
 * SelectStateAndConstituencyActivity; otherwise it just closes and returns to the previous screen.
 */
package com.k3s.aap.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.ui.adapters.TutorialPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialActivity extends BaseActivity {

    public static final String TAG = TutorialActivity.class.getSimpleName();
    ViewPager mViewPager;
    String mPageSource;

    @Override
    protected int getBaseLayout() {
        // Besides returning the layout id, this clears the inherited hasActionBar flag so that
        // this screen has no action bar.
        hasActionBar = false;
        return R.layout.activity_tutorial;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so they are set ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The images and tutorialText arrays are parallel: page i shows imagesGallery[i] with
        // tutorialText[i]. Both hold nine entries, and imagesGallery.length also marks the last
        // page.
        final int[] imagesGallery = new int[] {R.drawable.tutorial_dashboard,
                R.drawable.tutorial_social_media_news,
                R.drawable.tutorial_social_media_comment,
                R.drawable.tutorial_roadshow,
                R.drawable.tutorial_national,
                R.drawable.tutorial_mcc_violation_reporting,
                R.drawable.tutorial_radio,
                R.drawable.tutorial_news,
                R.drawable.tutorial_sharing};

        String[] tutorialText = new String[] {"All in one Mobile App for AAP, covers all types of party updates and send notification",
                "Covers all Social media news, video and others at National, State and Local level",
                "Provides option to like, comment and tweet on social media directly from Mobile App",
                "Display any planned roadshows on map along with route, photos and video",
                "Provides consolidated list of all types of updates happened in last 24 hours at each level",
                "Provides option to report any Model Code of Conduct violation during election time",
                "Covers AAP's Mango Radio",
                "Covers any AAP news from party websites and other media websites",
                "Custom sharing option which allow to share news as well as images"};

        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

        Intent input = getIntent();
        // Without a SOURCE extra, mPageSource stays null and leaving the tutorial simply closes
        // it.
        if( input != null ) {
            mPageSource = input.getStringExtra("SOURCE");
        }

        mViewPager = (ViewPager)findViewById(R.id.viewPager);
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(TutorialActivity.this, imagesGallery, tutorialText);
        mViewPager.setAdapter(adapter);

        CirclePageIndicator circleIndicator = (CirclePageIndicator) findViewById(R.id.vpPagerIndicator);
        circleIndicator.setViewPager(mViewPager);

        final TextView skipIntroText = (TextView) findViewById(R.id.skip_intro_text);
        final TextView doneText = (TextView) findViewById(R.id.done_text);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The check uses the pager's current item, not the callback's position, and it
                // runs on every scroll callback. With nine pages, index 8 hides skip and shows
                // done, and moving back to index 7 restores skip.
                if( mViewPager.getCurrentItem() == imagesGallery.length - 1) {
                    skipIntroText.setVisibility(View.GONE);
                    doneText.setVisibility(View.VISIBLE);
                }
                else {
                    skipIntroText.setVisibility(View.VISIBLE);
                    doneText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void skipOrDoneClicked(View view)
    {
        // The null check comes first so that a missing extra takes the else branch instead of
        // throwing.
        if( mPageSource != null && mPageSource.equals("SPLASH")) {
            Intent intent = new Intent(TutorialActivity.this,
                    SelectStateAndConstituencyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // The tutorial finishes after starting the selection screen, so it is not left in the
            // back stack.
            finish();
        }
        else {
            finish();
        }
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
