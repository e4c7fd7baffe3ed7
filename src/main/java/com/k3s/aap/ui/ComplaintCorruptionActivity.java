/*
 * Collects a corruption complaint for one constituency and sends it to a REST service through a
 * shared Volley request queue. The form is prefilled with the phone number, owner name and email
 * that PhoneDetailsHelper reads from the device. onCreate reads the state code before setViews,
 * because the constituency spinner is filled from it. A submit tap runs onComplaintSubmitClick,
 * which checks the state, the mandatory fields and connectivity, then opens a confirmation dialog.
 * Only that dialog's OK button calls executeComplaint4CorruptionRequest, which shows the progress
 * dialog held in pdia; the success and error listeners dismiss it before showing a result dialog.
 */
package com.k3s.aap.ui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.ConstituencyDataHelper;
import com.k3s.aap.misc.CorruptionComplaintSubmit;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.PhoneDetailsHelper;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.network.NetworkRequestQueue;

public class ComplaintCorruptionActivity extends BaseActivity{

    public static final String TAG = ComplaintCorruptionActivity.class.getSimpleName();

    /**
     * Created only in executeComplaint4CorruptionRequest, before the request is queued, so it is
     * set by the time either listener runs.
     */
    ProgressDialog pdia = null;
    Button btn_report_to_election_commission =  null;
    private Button backButton = null;
    private Button complaintsubmitButton = null;

    private RequestQueue mRequestQueue;
    private EditText reporterNameET;
    private EditText reporterMEmailIdET;
    private EditText reporterMobileNumET;
    private EditText descriptionET;
    private Spinner constituencySpinner;
    /**
     * These start as empty strings; the PhoneDetailsHelper results may replace them with null,
     * which setViews checks before prefilling.
     */
    String mobileNumber="",phoneOwnerName="",email_id="";
    /**
     * State code from the default shared preferences, or "" when none is stored;
     * onComplaintSubmitClick accepts only "DL".
     */
    String state_name="";
    /**
     * Filled from the spinner's selected item at submit time and copied into the request data
     * object.
     */
    String constituency="";

    @Override
    protected int getBaseLayout() {
        return R.layout.activity_corruption_complaint;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Get tracker.
        Tracker t = ((ApplicationContext) getApplication()).getTracker(
                ApplicationContext.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(TAG);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        mobileNumber = PhoneDetailsHelper.getPhoneNumber(getApplicationContext());
        // The owner name is read only on API 14 and later; on older devices it stays "" and the
        // name field starts empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            phoneOwnerName = PhoneDetailsHelper.getPhoneOwnerName(getApplicationContext());
        }
        email_id = PhoneDetailsHelper.getEmailId(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // This must run before setViews, because ConstituencyDataHelper.setupSpinner reads
        // state_name to build the spinner entries.
        state_name = prefs.getString(getString(R.string.current_selected_state_code), "");
        setViews();
        // The queue is only used when a complaint is submitted.
        mRequestQueue = NetworkRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
    }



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

    private void setViews(){
        reporterNameET=(EditText)findViewById(R.id.reporterName);
        reporterMEmailIdET=(EditText)findViewById(R.id.reporterMEmailId);
        reporterMobileNumET=(EditText)findViewById(R.id.reporterMobileNum);
        descriptionET=(EditText)findViewById(R.id.description);
        constituencySpinner=(Spinner) findViewById(R.id.constituencySpinner);
        ConstituencyDataHelper.setupSpinner(state_name, constituencySpinner, this);

        backButton = (Button) findViewById(R.id.backButton);
        complaintsubmitButton = (Button) findViewById(R.id.complaintsubmitButton);

        // Prefill reporter details known from the device
        if(mobileNumber!=null)
            reporterMobileNumET.setText(mobileNumber);
        if(phoneOwnerName!=null)
            reporterNameET.setText(phoneOwnerName);
        if(email_id!=null)
            reporterMEmailIdET.setText(email_id);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Both branches call onBackPressed, so any menu item, not just Home, closes the screen.
        switch (menuItem.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                onBackPressed();
        }

        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Takes a View so the layout's back button can bind to it as a click handler; it ends in
     * finish like the hardware back key.
     */
    public void onBackPressed(View backBtn) {
        onBackPressed();
    }

    public void onComplaintSubmitClick(View c4cs){

        // Any other state code, including "" when none was stored, stops here with a toast and no
        // validation.
        if(!state_name.equals("DL")){
            Toast.makeText(this, "As of now, this functionality is only available for Delhi State.", Toast.LENGTH_SHORT).show();
        } else {
            int mandatoryFieldsMissingCount = 0;

            reporterNameET=(EditText)findViewById(R.id.reporterName);
            reporterMEmailIdET=(EditText)findViewById(R.id.reporterMEmailId);
            reporterMobileNumET=(EditText)findViewById(R.id.reporterMobileNum);
            descriptionET=(EditText)findViewById(R.id.description);

            // Position 0 is the placeholder entry of the spinner
            int selectedPosition =  constituencySpinner.getSelectedItemPosition();
            // The placeholder at position 0 counts as one missing field.
            if (selectedPosition == 0){
                mandatoryFieldsMissingCount++;
            }
            // The item is stored even when it is the placeholder, but that case never reaches
            // submission because the count above is then non-zero.
            this.constituency = (String)constituencySpinner.getItemAtPosition(constituencySpinner.getSelectedItemPosition());

            // Only an exactly empty string counts as missing, so text made only of spaces passes
            // the check.
            if (reporterNameET.getText().toString().equals("")) {
                mandatoryFieldsMissingCount++;
            }
            if (reporterMEmailIdET.getText().toString().equals("")) {
                mandatoryFieldsMissingCount++;
            }

            if (reporterMobileNumET.getText().toString().equals("")) {
                mandatoryFieldsMissingCount++;
            }

            if (descriptionET.getText().toString().equals("")) {
                mandatoryFieldsMissingCount++;
            }

            // Example: an empty email and the placeholder constituency give a count of 2, and the
            // user sees a single "Mandatory Fields Missing" toast.
            if (mandatoryFieldsMissingCount == 0) {
                boolean isNetAvailable = NetworkHelper.isInternetAvailable(this);
                if (!isNetAvailable) {
                    Toast.makeText(this,getString(R.string.INTERNET_CONNECTION_PROBLEM) , Toast.LENGTH_SHORT).show();
                } else {
                    askForConfirmation();
                }
            } else{
                Toast.makeText(this, "Mandatory Fields Missing", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void askForConfirmation(){

        MaterialDialog.Builder matDialog = generateDialog(
                "Submit Corruption Complaint",
                "Make sure all provided informations are correct. \n\nClick OK, if you are ready to submit this Corruption Complaint now.");


        // Positive button is labelled Cancel, negative button is labelled OK
        matDialog.positiveText(R.string.alert_dialog_cancel);
        matDialog.negativeText(R.string.alert_dialog_ok);
        matDialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                executeComplaint4CorruptionRequest();
            }
        });
        matDialog.show();
    }

    private void executeComplaint4CorruptionRequest() {

        // The dialog is shown before the request is built, so the listeners always find pdia set.
        pdia = ProgressDialog.show(this, "", "Submitting. Please wait..");
        CorruptionComplaintSubmit.CorruptionComplaintDataObject corruptionComplaintDataObject = new CorruptionComplaintSubmit.CorruptionComplaintDataObject();
        corruptionComplaintDataObject.reporterName = reporterNameET.getText().toString();
        corruptionComplaintDataObject.reporterMobileNum = reporterMobileNumET.getText().toString();
        corruptionComplaintDataObject.reporterMEmailId = reporterMEmailIdET.getText().toString();
        corruptionComplaintDataObject.description = descriptionET.getText().toString();
        corruptionComplaintDataObject.constituency = constituency;
        corruptionComplaintDataObject.state_name = state_name;

        // A server URL stored as metadata takes priority; when it is "", the URL from the app
        // resources is used instead.
        String app_rest_ws_server_url = SharedPrefHelper.getMetadataValueFromSharedPref(getApplicationContext(), "AAP_REST_WS_SERVER_URL");
        if ( app_rest_ws_server_url.equals("")){
            app_rest_ws_server_url = getResources().getString(R.string.AAP_REST_WS_SERVER_URL);
        }

        // The strings are joined as they are, with no separator added, so the base must end where
        // the path is meant to begin.
        String corruption_complaints_submit_service_url =  app_rest_ws_server_url + getString(R.string.AAP_SUBMIT_CORRUPTION_COMPLAINT_URL);
        Log.i(TAG, corruption_complaints_submit_service_url);

        CorruptionComplaintSubmit corruptionComplaintSubmitRequest =
                new CorruptionComplaintSubmit(
                        complaint4CorruptionReqErrorListener(),
                        complaint4CorruptionReqSuccessListener(),
                        corruptionComplaintDataObject,
                        corruption_complaints_submit_service_url);

        // Volley uses a 6000 ms first timeout and one retry; the backoff multiplier of 3 makes the
        // retry timeout 6000 + 6000 × 3 = 24000 ms.
        corruptionComplaintSubmitRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 3));
        mRequestQueue.add(corruptionComplaintSubmitRequest);
    }

    private Response.ErrorListener complaint4CorruptionReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The server's message is shown when present, otherwise a generic server-error
                // string; anything thrown while doing this falls through to the unexpected-error
                // dialog.
                if (error != null)
                {
                    try {
                        if (pdia.isShowing())
                            pdia.dismiss();
                        if( error.getMessage() != null ){
                            displayGenericDialog(getString(R.string.eci_submission_title), error.getMessage().toString());
                            Log.e(TAG, error.getMessage().toString());
                        } else {
                            displayGenericDialog(getString(R.string.eci_submission_title), getString(R.string.eci_submission_server_error));
                            Log.e(TAG, error.toString());
                        }
                    } catch(Exception e){
                        displayGenericDialog(getString(R.string.eci_submission_title), getString(R.string.eci_submission_unexpected_error));
                        e.printStackTrace();
                    }
                }
                else {
                    displayGenericDialog(getString(R.string.eci_submission_title), getString(R.string.eci_submission_unexpected_error));
                }
            }
        };
    }

    /**
     * The raw response string from the service becomes the body of the result dialog; exceptions
     * here are only printed.
     */
    private Response.Listener complaint4CorruptionReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                if (pdia.isShowing())
                    pdia.dismiss();

                Log.d(TAG, "response: " + response);
                displayGenericDialog(getString(R.string.eci_submission_title), response);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }



}
