/*
 * Works out where the user is and fills an editable address field before the photo step of a
 * report. onResume starts locating only while no fix is held. startLocating takes the last known
 * fix of the chosen provider, or else asks for one update through locationListener. Each fix, from
 * either path, goes through showLocation, which stores it, shows its coordinates and starts a
 * GeocodeTask. That task's result lands in both autoAddress and the field. onNextClicked passes
 * the edited address and the automatic one onward, along with phone details.
 */
package com.k3s.aap.ui;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.AlertDialogManager;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.PhoneDetailsHelper;

import java.util.List;
import java.util.Locale;

/**
 * First step of an MCC violation report: finds the device's location and address, lets the user
 * correct the address, then opens ReportToEciPhotoActivity.
 */
public class ReportToECILocationActivity extends BaseActivity {

    public static final String TAG = ReportToECILocationActivity.class.getSimpleName();

    LocationManager locationManager;
    /**
     * Null until the first fix arrives. onResume checks this, so once a fix is held, returning to
     * the screen does not locate again.
     */
    Location currentLocation = null;
    /**
     * Holds the geocoded text, or the coordinates, as set before any user edit. It is sent beside
     * the edited text so both versions reach the next screen.
     */
    String autoAddress = "";

    TextView statusTextView;
    EditText addressEditText;

    /**
     * Receives the single update requested in startLocating; only onLocationChanged does anything.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            showLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected int getBaseLayout() {
        return R.layout.activity_report_to_eci_location;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

        statusTextView = (TextView) findViewById(R.id.eci_location_status);
        addressEditText = (EditText) findViewById(R.id.eci_location_address);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on return from the location settings screen.
        if (currentLocation == null) {
            startLocating();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending single update while the screen is hidden. If none had arrived,
        // currentLocation is still null, so onResume asks again.
        locationManager.removeUpdates(locationListener);
    }

    private void startLocating() {
        boolean gpsEnabled = NetworkHelper.isGpsEnabled(this);
        // The method gives up only when both checks fail. With GPS off but location access on, it
        // goes on with the network provider.
        if (!gpsEnabled && !NetworkHelper.isLocationAccessEnabled(this)) {
            statusTextView.setText(R.string.screens_eci_location_disabled);
            AlertDialogManager.displaySettingsDialogToEnableGpsSignalDialog(this,
                    getString(R.string.screens_eci_gps_dialog_title), getString(R.string.screens_eci_gps_dialog_message));
            return;
        }
        // Example: GPS off and location access on gives NETWORK_PROVIDER; GPS on always picks
        // GPS_PROVIDER.
        String provider = gpsEnabled ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            // A cached fix skips the wait; a fresh update is requested only when the provider has
            // none.
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            if (lastKnown != null) {
                showLocation(lastKnown);
            } else {
                statusTextView.setText(R.string.screens_eci_location_finding);
                // A null looper makes the callback run on the calling thread's looper, here the
                // main thread, so showLocation can touch views.
                locationManager.requestSingleUpdate(provider, locationListener, null);
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; its message takes the place of a status
            // text.
            statusTextView.setText(e.getMessage());
        }
    }

    private void showLocation(Location location) {
        currentLocation = location;
        statusTextView.setText(getString(R.string.screens_eci_location_found, coordinates(location)));
        // The field is refilled when the task finishes, replacing whatever is typed there at that
        // moment.
        new GeocodeTask().execute(location);
    }

    private static String coordinates(Location location) {
        // Plain double concatenation: latitude 28.6139 and longitude 77.209 give "28.6139,
        // 77.209".
        return location.getLatitude() + ", " + location.getLongitude();
    }

    /**
     * Reverse-geocodes the location; without a geocoder or an address the coordinates are used.
     */
    private class GeocodeTask extends AsyncTask<Location, Void, String> {
        @Override
        protected String doInBackground(Location... params) {
            Location location = params[0];
            // The coordinates are the fallback. They stay when no geocoder exists, no address
            // comes back, the joined lines are empty or the lookup throws.
            String address = coordinates(location);
            if (Geocoder.isPresent()) {
                try {
                    // Asks for at most one address; it runs here on the worker thread because the
                    // lookup can block.
                    List<Address> addresses = new Geocoder(ReportToECILocationActivity.this, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address a = addresses.get(0);
                        StringBuilder sb = new StringBuilder();
                        // getMaxAddressLineIndex is inclusive and is -1 when there are no lines,
                        // so the loop then runs zero times. Example: lines "line one" and "line
                        // two" join as "line one, line two".
                        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                            if (i > 0) sb.append(", ");
                            sb.append(a.getAddressLine(i));
                        }
                        if (sb.length() > 0) address = sb.toString();
                    }
                } catch (Exception e) {
                    // no address found, keep the coordinates
                }
            }
            return address;
        }

        @Override
        protected void onPostExecute(String address) {
            // Runs on the main thread after doInBackground, so the views can be updated here.
            autoAddress = address;
            addressEditText.setText(address);
        }
    }

    public void onNextClicked(View v) {
        Intent photoIntent = new Intent(this, ReportToEciPhotoActivity.class);
        // With CLEAR_TOP, a photo screen already in the task is brought back and the activities
        // above it are closed, instead of a second copy being stacked.
        photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Whatever the user typed, even if empty, is sent; autoAddress stays empty if geocoding
        // never finished.
        photoIntent.putExtra("reporting_address", addressEditText.getText().toString());
        photoIntent.putExtra("auto_address", autoAddress);
        photoIntent.putExtra("phoneNumber", PhoneDetailsHelper.getPhoneNumber(getApplicationContext()));
        // The owner name is looked up only on API 14 and above, as in the other callers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            photoIntent.putExtra("phoneOwnerName", PhoneDetailsHelper.getPhoneOwnerName(getApplicationContext()));
        }
        startActivity(photoIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
