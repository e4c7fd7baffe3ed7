/*
 * Shows the dashboard for registered users with two image buttons: one only shows an "Under
 * Construction" toast, the other opens ReportToECILocationActivity. onAttach keeps the host
 * activity and the ImageLoader singleton, and onCreateView looks up the buttons and their wrapper.
 * onResume draws the images and attaches the click listeners through drawFragment, while
 * onActivityCreated reports a screen view and sizes the wrapper. drawFragment needs both the views
 * and the loader, and the fragment lifecycle runs onAttach and onCreateView before onResume.
 */
package com.k3s.aap.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.k3s.aap.ui.ApplicationContext;
import com.k3s.aap.ui.ReportToECILocationActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RegisteredUsersFragment extends Fragment {

    public static final String TAG = RegisteredUsersFragment.class.getSimpleName();

    ImageView btn_discussion_forum = null;
    ImageView btn_mcc_violation = null;
    LinearLayout discussion_forum_mcc_button_wrapper;
    /**
     * Host activity stored by onAttach and used as the context for the toast and the intent; it is
     * null before attach.
     */
    Activity mContext = null;
    ImageLoader mImageLoader;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Takes no arguments, so the fragment carries no argument Bundle.
     */
    public static RegisteredUsersFragment newInstance() {
        RegisteredUsersFragment f = new RegisteredUsersFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_aap_home_main_registred, container, false);
        btn_discussion_forum = (ImageView) v.findViewById(R.id.btn_discussion_forum);
        btn_mcc_violation = (ImageView) v.findViewById(R.id.btn_mcc_violation);
        discussion_forum_mcc_button_wrapper = (LinearLayout) v.findViewById(R.id.discussion_forum_mcc_button_wrapper);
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

        // Runs on every resume, so the images are set again and each button's listener is replaced
        // each time the fragment returns to the foreground.
        drawFragment();
    }

    public void drawFragment() {

        // Button images are loaded from drawable resources by resource id.
        mImageLoader.displayImage("drawable://" + R.drawable.dash_reg_discussion, btn_discussion_forum);
        mImageLoader.displayImage("drawable://" + R.drawable.dash_reg_mcc, btn_mcc_violation);

        btn_discussion_forum.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Toast.makeText(mContext, "Under Construction", Toast.LENGTH_SHORT).show();
            }
        });

        btn_mcc_violation.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Intent report2ECIntent = new Intent(mContext, ReportToECILocationActivity.class);
                // If ReportToECILocationActivity is already in the task, CLEAR_TOP removes the
                // activities above it instead of stacking another copy on top.
                report2ECIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(report2ECIntent);
            }

        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get tracker.
        Tracker t = ((ApplicationContext) getActivity().getApplication()).getTracker(
                ApplicationContext.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName(TAG);

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        Log.i(TAG, "onActivityCreated called");

        // The wrapper height is this dimen scaled by a device ratio from Helper. COMPLEX_UNIT_PX
        // returns the value unchanged, so 100 px × 1.5 gives 150, and 99 × 1.5 = 148.5 is
        // truncated to 148 by the int cast.
        int defltHeight = (int) getResources().getDimension(R.dimen.dashboard_button_height);
        float ratio = Helper.getDashboardIconHeightRatio(mContext);
        int finalIntendeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                defltHeight * ratio, getResources()
                        .getDisplayMetrics());

        // Changes the wrapper's existing LayoutParams in place, which relies on inflation in
        // onCreateView having given the wrapper layout params.
        discussion_forum_mcc_button_wrapper.getLayoutParams().height = finalIntendeight;
    }
}
