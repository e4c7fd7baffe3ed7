/*
 * Shows the public home dashboard as a grid of image buttons, each of which opens another screen.
 * onAttach stores the host activity and the shared ImageLoader. onCreateView then binds the
 * buttons and the four row wrappers. onActivityCreated reports a screen view and rescales the row
 * heights, and every onResume calls drawFragment, which loads the icons and attaches click
 * listeners. Those listeners build Intents, in some cases adding a scope, the saved state code and
 * a constituency name read from preferences. drawFragment and onActivityCreated both dereference
 * the bound views, so they depend on onCreateView having run first.
 */
package com.k3s.aap.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.Helper;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.ui.ApplicationContext;
import com.k3s.aap.ui.FacebookListActivity;
import com.k3s.aap.ui.RecentActivityListActivity;
import com.k3s.aap.ui.RoadShowListActivity;
import com.k3s.aap.ui.TwitterListActivity;
import com.k3s.aap.ui.VideoListActivity;
import com.k3s.aap.ui.WebsiteNewsListActivity;
import com.k3s.aap.ui.WebviewActivity;
import com.k3s.aap.ui.WebviewCandidateProfileActivity;
import com.k3s.aap.ui.WebviewRadioActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Fragment that reads no arguments; all its per-click data comes from preferences or from
 * constants in the listeners.
 */
public class AllUsersFragment extends Fragment {
    public static final String TAG = AllUsersFragment.class.getSimpleName();
    /**
     * Set in onAttach and used by drawFragment; a null loader there would throw on the first icon.
     */
    ImageLoader mImageLoader;
    /**
     * The button fields stay null until onCreateView binds them, and drawFragment dereferences
     * each one.
     */
    ImageView btn_24_hours_updates_national = null;
    ImageView btn_24_hours_updates_state = null;
    ImageView btn_24_hours_updates_local = null;
    ImageView btn_social_facebook = null;
    ImageView btn_social_twitter = null;
    ImageView btn_social_videos = null;
    ImageView btn_social_events = null;
    ImageView btn_social_website_news = null;
    ImageView btn_social_photos = null;
    ImageView btn_candidate_profiles = null;

    ImageView btn_track_roadshow = null;
    ImageView btn_radios = null;

    /**
     * Row containers whose layout height onActivityCreated overwrites with the scaled dashboard
     * height.
     */
    LinearLayout last_24_hours_upadte_button_wrapper;
    LinearLayout facebook_twitter_videos_upadte_button_wrapper;
    LinearLayout event_news_radio_upadte_button_wrapper;
    LinearLayout candidate_roadshow_photo_upadte_button_wrapper;

    /**
     * Host activity captured in onAttach; it is the context for most Intents, the preference reads
     * and the toasts.
     */
    Activity mContext = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        // Fetching the loader here guarantees it exists before onResume reaches drawFragment.
        mImageLoader = ImageLoader.getInstance();
    }




    public AllUsersFragment() {
    }

    public static AllUsersFragment newInstance() {
        AllUsersFragment fragment = new AllUsersFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_aap_home_main_public, container, false);

        // Each lookup is cast to ImageView or LinearLayout, so a view of another type under that
        // id throws ClassCastException, and a missing id leaves null for drawFragment to trip on.
        btn_24_hours_updates_national = (ImageView)v.findViewById(R.id.btn_24_hours_updates_national);
        btn_24_hours_updates_state = (ImageView)v.findViewById(R.id.btn_24_hours_updates_state);
        btn_24_hours_updates_local = (ImageView)v.findViewById(R.id.btn_24_hours_updates_local);
        btn_social_facebook = (ImageView)v.findViewById(R.id.btn_social_facebook);
        btn_social_twitter = (ImageView)v.findViewById(R.id.btn_social_twitter);
        btn_social_videos = (ImageView)v.findViewById(R.id.btn_social_videos);
        btn_social_events = (ImageView)v.findViewById(R.id.btn_social_events);
        btn_social_website_news = (ImageView)v.findViewById(R.id.btn_social_website_news);
        btn_candidate_profiles = (ImageView)v.findViewById(R.id.btn_candidate_profiles);
        btn_track_roadshow = (ImageView)v.findViewById(R.id.btn_track_roadshow);
        btn_radios = (ImageView)v.findViewById(R.id.btn_radios);

        last_24_hours_upadte_button_wrapper = (LinearLayout)v.findViewById(R.id.last_24_hours_upadte_button_wrapper);
        facebook_twitter_videos_upadte_button_wrapper = (LinearLayout)v.findViewById(R.id.facebook_twitter_videos_upadte_button_wrapper);
        event_news_radio_upadte_button_wrapper = (LinearLayout)v.findViewById(R.id.event_news_radio_upadte_button_wrapper);
        candidate_roadshow_photo_upadte_button_wrapper = (LinearLayout)v.findViewById(R.id.candidate_roadshow_photo_upadte_button_wrapper);

        return v;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume called ");
        // Runs on every resume, so the icons reload each time; setOnClickListener replaces the
        // previous listener, so listeners do not pile up.
        drawFragment();
    }

    private void drawFragment() {

        mImageLoader.displayImage("drawable://" + R.drawable.dash_24h_national,  btn_24_hours_updates_national);

        mImageLoader.displayImage("drawable://" + R.drawable.dash_24h_state,  btn_24_hours_updates_state);
        mImageLoader.displayImage("drawable://" + R.drawable.dash_24h_local,  btn_24_hours_updates_local);
        mImageLoader.displayImage("drawable://" + R.drawable.dash_facebook,  btn_social_facebook);
        mImageLoader.displayImage("drawable://" + R.drawable.dash_twitter,  btn_social_twitter);
        mImageLoader.displayImage("drawable://" + R.drawable.dash_videos,  btn_social_videos);
        mImageLoader.displayImage("drawable://" + R.drawable.dash_events,  btn_social_events);
        mImageLoader.displayImage("drawable://" + R.drawable.dash_website_news,  btn_social_website_news);
        mImageLoader.displayImage("drawable://" + R.drawable.dash_radio,  btn_radios);
        mImageLoader.displayImage("drawable://" + R.drawable.dash_candidates,  btn_candidate_profiles);
        mImageLoader.displayImage("drawable://" + R.drawable.dash_roadshow,  btn_track_roadshow);



        // Register the onClick listeners.
        btn_24_hours_updates_national.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing RecentActivityListActivity in the task
                // is reused and the activities above it are finished; NATIONAL scope sends no
                // state code.
                Intent recentActivityListIntent = new Intent(AllUsersFragment.this.mContext, RecentActivityListActivity.class);
                recentActivityListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                recentActivityListIntent.putExtra("scope", "NATIONAL");
                startActivity(recentActivityListIntent);
            }
        });

        // Register the onClick listeners.
        btn_24_hours_updates_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                // The state code is read at click time, so the latest saved selection is used; if
                // none was saved, an empty string is sent.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

                String stateCode = prefs.getString(getString(R.string.current_selected_state_code), "");

                Intent recentStateActivityListIntent = new Intent(AllUsersFragment.this.mContext, RecentActivityListActivity.class);
                recentStateActivityListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                recentStateActivityListIntent.putExtra("scope", "STATE");
                recentStateActivityListIntent.putExtra("stateCode", stateCode);
                startActivity(recentStateActivityListIntent);
            }
        });

        // Register the onClick listeners.
        btn_24_hours_updates_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

                String stateCode = prefs.getString(getString(R.string.current_selected_state_code), "");


                Intent recentStateActivityListIntent = new Intent(AllUsersFragment.this.mContext, RecentActivityListActivity.class);
                recentStateActivityListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // LOCAL scope sends the same state code as STATE plus the selected assembly
                // constituency name from SharedPrefHelper.
                recentStateActivityListIntent.putExtra("scope", "LOCAL");
                recentStateActivityListIntent.putExtra("stateCode", stateCode);
                recentStateActivityListIntent.putExtra("assemblyConstituencyName", SharedPrefHelper.getSelectedAssemblyConstituencyName(mContext));

                startActivity(recentStateActivityListIntent);
            }
        });

        // Register the onClick listeners.
        btn_social_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent facebookActivityListIntent = new Intent(AllUsersFragment.this.mContext, FacebookListActivity.class);
                facebookActivityListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(facebookActivityListIntent);
            }
        });

        // Register the onClick listeners.
        btn_social_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent twitterActivityListIntent = new Intent(AllUsersFragment.this.mContext, TwitterListActivity.class);
                twitterActivityListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(twitterActivityListIntent);
            }
        });

        // Register the onClick listeners.
        btn_social_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent videoActivityListIntent = new Intent(AllUsersFragment.this.mContext, VideoListActivity.class);
                videoActivityListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(videoActivityListIntent);
            }
        });


        // Register the onClick listeners.
        btn_social_events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                Toast.makeText(mContext, "Under Construction", Toast.LENGTH_SHORT).show();

            }
        });

        // Register the onClick listeners.
        btn_social_website_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent websiteNewsListActivityIntent = new Intent(AllUsersFragment.this.mContext, WebsiteNewsListActivity.class);
                websiteNewsListActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(websiteNewsListActivityIntent);
            }
        });


        btn_candidate_profiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent candidateIntent = null;

                // Below API 14 the plain WebviewActivity is opened, otherwise
                // WebviewCandidateProfileActivity; both receive the same url and pageTitle extras.
                // This listener uses getActivity() rather than mContext.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    candidateIntent = new Intent(AllUsersFragment.this.getActivity(), WebviewActivity.class);
                }
                else {
                    candidateIntent = new Intent(AllUsersFragment.this.getActivity(), WebviewCandidateProfileActivity.class);
                }
                candidateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                candidateIntent.putExtra("url", "http://portal.example/candidate/election/2.html");
                candidateIntent.putExtra("pageTitle", "AAP Delhi Candidate List");

                startActivity(candidateIntent);
            }
        });

        btn_radios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent radioIntent = null;

                // The radio page always opens in WebviewRadioActivity, whatever the API level.
                radioIntent = new Intent(AllUsersFragment.this.getActivity(), WebviewRadioActivity.class);
                radioIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                radioIntent.putExtra("url", "http://mango.radiojar.com/");
                radioIntent.putExtra("pageTitle", "Aam Aadmi Party Radio");

                startActivity(radioIntent);
            }
        });

        btn_track_roadshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent roadShowIntent = null;

                // The roadshow list is started without extras.
                roadShowIntent = new Intent(AllUsersFragment.this.getActivity(), RoadShowListActivity.class);
                roadShowIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(roadShowIntent);
            }
        });


    } // end of drawFragment



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        // The application object must be an ApplicationContext, or this cast throws before the
        // screen view is sent.
        super.onActivityCreated(savedInstanceState);
        // Get tracker.
        Tracker t = ((ApplicationContext) getActivity().getApplication()).getTracker(
                ApplicationContext.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(TAG);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        Log.i(TAG, "onActivityCreated called");

        // set the height
        int initialHeight = (int) getResources().getDimension(R.dimen.dashboard_button_height);
        // finalHeight is (int)(initialHeight * heightRatio), because COMPLEX_UNIT_PX makes
        // applyDimension return its input unchanged; for example, 120 px with a ratio of 1.5 gives
        // 180 px.
        float heightRatio = Helper.getDashboardIconHeightRatio(mContext);
        int finalHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, initialHeight * heightRatio,
                getResources().getDisplayMetrics());

        // The height is written straight into the existing LayoutParams without requesting a
        // layout; it takes effect because this runs before the views are first laid out.
        last_24_hours_upadte_button_wrapper.getLayoutParams().height = finalHeight;
        facebook_twitter_videos_upadte_button_wrapper.getLayoutParams().height = finalHeight;
        event_news_radio_upadte_button_wrapper.getLayoutParams().height = finalHeight;
        candidate_roadshow_photo_upadte_button_wrapper.getLayoutParams().height = finalHeight;


    }



}
