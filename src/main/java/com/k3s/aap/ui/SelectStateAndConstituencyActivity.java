/*
 * Lets the user choose a state and an assembly constituency from two spinners, saves the choice,
 * and then returns to MainActivity. onCreate loads the layout, records a screen view with the app
 * tracker and preselects both spinners. onSelectStateAndConstituency is the click handler: it maps
 * the chosen state position to a code, writes the code and the constituency name to default shared
 * preferences, and then starts MainActivity. onStart and onStop report the activity's visible
 * lifetime to Google Analytics.
 */
package com.k3s.aap.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.SharedPrefHelper;

public class SelectStateAndConstituencyActivity extends AppCompatActivity{

    public static final String TAG = SelectStateAndConstituencyActivity.class.getSimpleName();

    Spinner spinnerState;
    Spinner spinnerAC;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added, so this
        // call comes ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_state_constituency);

        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

        spinnerState = (Spinner) findViewById(R.id.spinner_state);
        spinnerAC = (Spinner) findViewById(R.id.spinner_ac);

        // Both spinners open at index 9 rather than at their first entry.
        spinnerState.setSelection(9);
        spinnerAC.setSelection(9);
    }

    public void onSelectStateAndConstituency(View view)
    {
        // The code is picked by the spinner's position, so this array must list codes in the same
        // order as the state spinner's entries; for example, position 3 stores state_code[3].
        String[] state_code = getResources().getStringArray(R.array.current_active_state_code);
        int statePosition = spinnerState.getSelectedItemPosition();
        String selectedStateCode = state_code[statePosition];

        // The constituency is stored by its displayed text, not by a code.
        String acName = (String) spinnerAC.getSelectedItem();

        SharedPreferences default_shared_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor default_shared_pref_editor = default_shared_pref.edit();
        default_shared_pref_editor.putString(this.getString(R.string.current_selected_state_code),selectedStateCode);
        default_shared_pref_editor.putString(this.getString(R.string.current_selected_state_ac),acName);
        // commit writes synchronously, so both values are saved before the next screen is started.
        default_shared_pref_editor.commit();

        // Resets the runtime tracking value "leftMenuSelected" to 0, which matches the extra
        // passed to MainActivity below.
        SharedPrefHelper.updateRuntimeUserTrackingDetailsInSharedPref(getApplicationContext(),"leftMenuSelected",0);

        String runtimeUserTracking_shared_file_name = "RUNTIME_USER_TRACKING_SHARED_PREF";
        SharedPreferences runtimeUserTracking_shared_pref = getSharedPreferences(runtimeUserTracking_shared_file_name,
                Context.MODE_PRIVATE);
        // Logs every entry of the runtime tracking file; this has no effect on the flow.
        Log.i(TAG, "SelectStateAndConstituencyActivity  "+runtimeUserTracking_shared_pref.getAll().toString());

        finish();
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and removes the
        // screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("leftMenuSelected",0);
        startActivity(intent);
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
