/*
 * Presents a manifesto form prefilled with the device's phone number, owner name and email, plus a
 * constituency spinner filled for the state code saved in default preferences. The submit button
 * handler only shows a toast. The submission path runs from askForConfirmation to
 * executeComplaint4CorruptionRequest, which shows a progress dialog, packs the form fields into a
 * CorruptionComplaintDataObject and queues a Volley request. Its error and success listeners
 * dismiss that same dialog through the shared pdia field and report the outcome in a dialog. Back,
 * Up and any menu item finish the activity.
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
import com.k3s.aap.misc.AlertDialogManager;
import com.k3s.aap.misc.ConstituencyDataHelper;
import com.k3s.aap.misc.CorruptionComplaintSubmit;
import com.k3s.aap.misc.PhoneDetailsHelper;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.network.NetworkRequestQueue;

/**
 * This activity allows the user to input all relevant information and submits the details of user's manifesto design.
 * 
 */
public class ManifestoBuilderActivity extends BaseActivity {

	public static final String TAG = ManifestoBuilderActivity.class.getSimpleName();
	
	// Views
	private EditText reporterNameET;
	private EditText reporterMobileNumET;
	private EditText reporterMEmailIdET;
	private EditText descriptionET;
	private Spinner constituencySpinner;
	// Progress dialog
	ProgressDialog pdia=null;
	AlertDialogManager adm = null;
	Button btn_report_to_election_commission = null;
	private Button backButton = null;
	private Button complaintsubmitButton = null;
	
	String phoneNumber="";
	String phoneOwnerName="";
	String email_id = "";
	/**
	 * Holds the saved state code read from preferences; it chooses the spinner's contents and is
	 * sent with the submission.
	 */
	String state_name = "";
	/**
	 * Set from the spinner selection only at submission time.
	 */
	String constituency = "";
	
	/**
	 * Obtained from the NetworkRequestQueue instance in onCreate. Requests added to it complete
	 * asynchronously and answer through the listeners below.
	 */
	private RequestQueue mRequestQueue;

	@Override
	protected int getBaseLayout() {
	    return R.layout.activity_manifesto_builder;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Setup Analytics
		ApplicationContext application = (ApplicationContext) getApplication();
        Tracker t = application.getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());
		
		// Get the phone Details to prefill the form
		phoneNumber = PhoneDetailsHelper.getPhoneNumber(getApplicationContext());
		// The owner-name lookup runs only on API 14 and above; on older devices phoneOwnerName
		// stays an empty string.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		phoneOwnerName = PhoneDetailsHelper.getPhoneOwnerName(getApplicationContext());
		email_id = PhoneDetailsHelper.getEmailId(this);	
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Read before setViews, because the spinner is filled for this state code; an empty string
		// means no state was saved.
		state_name = prefs.getString(getString(R.string.current_selected_state_code), "");
		
		// Initialize Views
		setViews();
		
		// Create the Request queue for REST WS
		mRequestQueue = NetworkRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
		// Create the AlertDialogManager
		adm = new AlertDialogManager(this);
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
		
		reporterNameET = (EditText)findViewById(R.id.reporterName);
		reporterMEmailIdET = (EditText)findViewById(R.id.reporterMEmailId);
		reporterMobileNumET = (EditText)findViewById(R.id.reporterMobileNum);
		descriptionET = (EditText)findViewById(R.id.description);
		constituencySpinner = (Spinner)findViewById(R.id.constituencySpinner);
		ConstituencyDataHelper.setupSpinner(state_name, constituencySpinner, this);
		backButton = (Button)findViewById(R.id.backButton);
		complaintsubmitButton = (Button)findViewById(R.id.complaintsubmitButton);
		// Set the Values for fields in form
		if(phoneNumber != null)
		reporterMobileNumET.setText(phoneNumber);
		if(phoneOwnerName != null)
		reporterNameET.setText(phoneOwnerName);
		if(email_id != null)
		reporterMEmailIdET.setText(email_id);
	}
	
	/**
	 * To show ActionBar and for it's clicks
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		    // Respond to the action bar's Up/Home button
		    case android.R.id.home:
		    	// Every menu item goes through onBackPressed, which finishes the screen; returning
		    	// true marks the item as handled.
		    	onBackPressed();
			   break;
			default:
				onBackPressed();
			break;
		}
		return true;
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onBackPressed(){
		// Finishes directly instead of calling the superclass, so back always closes this screen.
		finish();
	}
	
	/**
	* onClick action for back to main activity action button
	*/
	public void onBackPressed(View view){
		onBackPressed();
	}
	
	/**
	* onClick action for submit complaint to election commission
	*/
	public void onComplaintSubmitClick(View view){
		// Only informs the user; this button sends no request.
		Toast.makeText(this, "This functionality is diabled right now and would be enabled when elections are nearer.", Toast.LENGTH_SHORT).show();
	}
	
	/**
     * Asks the user to confirm before submitting
     */
    private void askForConfirmation() {   

        MaterialDialog.Builder matDialog = generateDialog("Submit Manifesto Builder",
                "Make sure all provided informations are correct. \n\nClick OK, if you are ready to submit this Manifesto builder activity now.");
        // The positive slot carries the cancel label and only dismisses, while the negative slot
        // carries the OK label and starts the submission. Labels and callbacks must therefore be
        // changed together.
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
	
	private void executeComplaint4CorruptionRequest(){
		
		// Shown before the request is queued, so both listeners find a dialog to dismiss.
		pdia = ProgressDialog.show(this, "", "Submitting. Please wait..");
		
		CorruptionComplaintSubmit.CorruptionComplaintDataObject corruptionComplaintDataObject = new CorruptionComplaintSubmit.CorruptionComplaintDataObject();
		corruptionComplaintDataObject.reporterName = reporterNameET.getText().toString();
		corruptionComplaintDataObject.reporterMobileNum = reporterMobileNumET.getText().toString();
		corruptionComplaintDataObject.reporterMEmailId = reporterMEmailIdET.getText().toString();
		corruptionComplaintDataObject.description = descriptionET.getText().toString();
		// The cast requires the spinner's adapter, filled by ConstituencyDataHelper.setupSpinner
		// in setViews, to hold Strings.
		constituency = (String) constituencySpinner.getSelectedItem();
		corruptionComplaintDataObject.constituency = constituency;
		corruptionComplaintDataObject.state_name = state_name;
		
		String app_rest_ws_server_url = SharedPrefHelper.getMetadataValueFromSharedPref(getApplicationContext(), "AAP_REST_WS_SERVER_URL");
		// A server URL stored in metadata preferences takes priority, and only an empty value
		// falls back to the string resource. The submit path resource is then appended to
		// whichever base was chosen.
		if(app_rest_ws_server_url.equals("")){
			app_rest_ws_server_url = getResources().getString(R.string.AAP_REST_WS_SERVER_URL);
		}
        String corruption_complaints_submit_service_url = app_rest_ws_server_url + getString(R.string.AAP_SUBMIT_CORRUPTION_COMPLAINT_URL);
        Log.i(TAG, corruption_complaints_submit_service_url);
        // After construction, the request gets a 6000 ms timeout, one retry and a backoff
        // multiplier of 3.0. Volley grows the timeout by the timeout times the multiplier, so the
        // retry waits up to 6000 + 18000 = 24000 ms.
        CorruptionComplaintSubmit corruptionComplaintSubmitRequest = new CorruptionComplaintSubmit(
        		complaint4CorruptionReqErrorListener(),
        		complaint4CorruptionReqSuccessListener(),
                                            corruptionComplaintDataObject, 
                                            corruption_complaints_submit_service_url);

        // increase the default timeout
        corruptionComplaintSubmitRequest.setRetryPolicy(new DefaultRetryPolicy(6000,
                1, 3.0f));
        // Add the request to the queue
        mRequestQueue.add(corruptionComplaintSubmitRequest);
	}
	
	private Response.ErrorListener complaint4CorruptionReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The outcome sets the dialog text: a null error gives the unexpected-error text,
                // a non-null Volley message is shown as is, a null message gives the server-error
                // text, and any exception while handling falls back to the unexpected-error text.
                if (error != null) {
                    try {
                        if (pdia.isShowing())
                        	pdia.dismiss();
                        if (error.getMessage() != null) {
                            displayGenericDialog(getString(R.string.eci_submission_title), 
                            		error.getMessage().toString());
                            Log.e(TAG, error.getMessage().toString());
                        } else {
                            displayGenericDialog(getString(R.string.eci_submission_title), 
                            		getString(R.string.eci_submission_server_error));
                            Log.e(TAG, error.toString());
                        }
                    } catch (Exception e) {
                        displayGenericDialog(getString(R.string.eci_submission_title), 
                        		getString(R.string.eci_submission_unexpected_error));
                        e.printStackTrace();
                    }
                } else {
                    displayGenericDialog(getString(R.string.eci_submission_title), 
                    		getString(R.string.eci_submission_unexpected_error));
                }
            }
        };
    }

    /**
     * Declared with the raw Listener type but built as Listener<String>, so the request must
     * deliver its body as a String.
     */
    private Response.Listener complaint4CorruptionReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (pdia.isShowing())
                    	pdia.dismiss();
                    Log.d(TAG, "response: " + response);
                    // The raw server response body becomes the dialog message.
                    displayGenericDialog(getString(R.string.eci_submission_title), 
                    		response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
    
    
}
