/*
 * Shows a list of events loaded in the background from XML. onCreateView wraps the inflated list
 * in a margined FrameLayout and calls loadPage("1"). That starts DownloadXmlTask, which fetches
 * and parses the data and returns either a List of events or an error String. onPostExecute turns
 * that result into a toast or an EventsAdapter and starts each event's image load. The click
 * listener set in onActivityCreated indexes the same eventsDataCollection to open
 * EventDetailsActivity. partNo and events_type_int are written on the background thread and later
 * read on the UI thread.
 */
package com.k3s.aap.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.datamodels.Event;
import com.k3s.aap.misc.Helper;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.parsers.XMLParserEvents;
import com.k3s.aap.ui.ApplicationContext;
import com.k3s.aap.ui.EventDetailsActivity;
import com.k3s.aap.ui.adapters.EventsAdapter;

import java.util.List;

public class EventsListFragment extends Fragment {
    public static final String TAG = EventsListFragment.class.getSimpleName();
    ListView list;
    /**
     * Assigned in doInBackground; the click handler indexes it by row position, which matches
     * because the adapter is built from the same list.
     */
    List<Event> eventsDataCollection;

    /**
     * Current page number, set by loadPage and again from the task parameters in doInBackground.
     */
    String partNo = "";
    /**
     * Resource value resolved from the "EVENTS" name in the background task, then used for the
     * per-event image loads.
     */
    int events_type_int = 0;

    Activity context = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    public EventsListFragment() {
    }

    public static EventsListFragment newInstance(String tabType) {
        EventsListFragment f = new EventsListFragment();
        // Supply the tab type as an argument.
        Bundle args = new Bundle();
        args.putString("tabType", tabType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity() is non-null here because onAttach has already run, so the tracker lookup
        // can use it.
        Log.i(TAG, "onCreate called");
        super.onCreate(savedInstanceState);

        // Get tracker.
        Tracker t = ((ApplicationContext) getActivity().getApplication()).getTracker(
                ApplicationContext.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(TAG);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One LayoutParams instance is shared by the outer frame and the inflated list view, so
        // the margins set by Helper apply to both.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);

        FrameLayout fl = new FrameLayout(context);
        fl.setLayoutParams(params);

        final int OFFSET = 8;
        Helper.setMarginOnFrameLayout(context, params, fl, OFFSET);

        View v = inflater.inflate(R.layout.list_generic_list, container, false);
        list = (ListView)v.findViewById(R.id.list);

        partNo = "1";
        // Loading starts while the view is still being created; the results arrive later on the UI
        // thread, after onActivityCreated has attached the click listener.
        loadPage(partNo);

        v.setLayoutParams(params);
        fl.addView(v);

        return fl;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onCreate called");

        // Start detail view
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The position comes straight from the list row; rows are built only after
                // eventsDataCollection has been set.
                Event vdo = eventsDataCollection.get(position);
                String eventTitle = vdo.getEvent_title();
                String eventDesc = vdo.getEvent_desc();
                String event_image = vdo.getEvent_image_path();
                String start_date_str = vdo.getEvent_start_date();
                String link2Share = vdo.getUrlLink2Share();

                Log.i(TAG, eventTitle + " Displaying details....");

                Intent i1 = new Intent(context, EventDetailsActivity.class);

                i1.putExtra("eventTitle", eventTitle);
                i1.putExtra("eventDesc", eventDesc);
                i1.putExtra("event_image", event_image);
                i1.putExtra("partNo", partNo);
                i1.putExtra("created_time", start_date_str);
                i1.putExtra("linkUrl2Share", link2Share);
                // The "source" extra marks these details as coming from the events list.
                i1.putExtra("source", "EVENTS");


                startActivity(i1);
            }
        });

    }

    public void loadPage(String partNo) {
        this.partNo = partNo;

        String events = "EVENTS";
        // doInBackground reads only the first parameter (the resource name) and the third (the
        // part number); the middle one is never read.
        new DownloadXmlTask().execute(events, "Events", partNo);

    }

    private void refreshPage() {
        Intent intent = new Intent(context, EventsListFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = context.getMenuInflater();
        inflater.inflate(R.menu.ab_share_action, menu);
        return true;
    }


    private class DownloadXmlTask extends AsyncTask<String, Void, Object> {
        ProgressDialog pdia;
        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background work starts, and dismissed in
            // onPostExecute.
            pdia = ProgressDialog.show(EventsListFragment.this.context, "", "Loading...");
        }

        @Override
        protected Object doInBackground(String... urls) {
            String event_type_str = urls[0];
            partNo = urls[2];

            try {
                // Any exception from resolving the type, downloading or parsing is caught below
                // and turned into a message String instead of a list.
                events_type_int = Helper.getIntValue4ResString(EventsListFragment.this.context, event_type_str);
                eventsDataCollection = new XMLParserEvents().getParsedEventsData(NetworkHelper.getXmlDataFile(context, events_type_int, partNo), "events");
                SharedPrefHelper.checkSyncProressStatusAndUnlockIfNeeded(context);

                Log.i(TAG, "all done, file display is under progress ");

            } catch (Exception ex) {
                Log.e(TAG, "Loading exception : " + ex.getMessage());

                // A failure with the message "timeout" returns "Unable to connect., timeout",
                // which onPostExecute shows as a toast.
                StringBuffer sb = new StringBuffer("Unable to connect.");
                sb.append(", ").append(ex.getMessage());

                return (sb.toString());

            }

            // May be null if the parser returned null; onPostExecute handles that in its null
            // branch with a generic error toast.
            return (eventsDataCollection);
        }

        @Override
        protected void onPostExecute(Object result) {

            // Stops before touching the dialog or the list once the host activity is gone or
            // finishing.
            if (context == null || context.isFinishing()) {
                return;
            }

            if (pdia.isShowing()) {
                pdia.dismiss();
            }

            if (result == null) {
                Log.i(TAG, "onPostExecute() result is null");
                Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_LONG).show();
            }
            else if (result != null && result instanceof String) {
                Log.i(TAG, "onPostExecute() result has error" + result.toString());
                Toast.makeText(context, result.toString(), Toast.LENGTH_LONG).show();
            }
            else if (result != null && result instanceof List) {
                Log.i(TAG, "onPostExecute() result is successful, further processing");

                // An empty parse result gives a "No data available." toast and leaves the list
                // without an adapter.
                if (((List<?>) result).size() == 0) {
                    final String errorMsg = "No data available.";
                    Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                }
                else {

                    boolean isNetAvailable = NetworkHelper.isInternetAvailable(context);

                    boolean isExtCardAvailable = NetworkHelper.isExternalCardAvailableAndWritable();

                    // The SD-card hint appears only when the network is up but external storage is
                    // not writable.
                    if (isNetAvailable && !isExtCardAvailable) {
                        Toast.makeText(EventsListFragment.this.context, "Pls insert SD card with 5 MB space for better performance and less internet usage.", Toast.LENGTH_SHORT).show();
                    }

                    EventsAdapter eventsAdapter = new EventsAdapter(context, (List)result);
                    list.setAdapter(eventsAdapter);

                    // Each event starts its own image load and receives the adapter, so it can
                    // refresh its row when the image arrives.
                    for (Event vdo : (List<Event>)result) {
                        vdo.loadImage(eventsAdapter, context, events_type_int, partNo);
                    }
                }
            }

        }
    } // end of class DownloadXmlTask



}
