/*
 * Lets the user attach one photo, enter a name, a mobile number and comments, and send them as an
 * ECI violation report through a Volley request. onCreate first computes the static temp and final
 * photo paths under the public DCIM folder, then fills the views. Every photo picker starts with
 * request code 16, so onActivityResult gets each result; it makes sure the picked image is in the
 * temp file, then writes a downscaled JPEG copy to the final file. Whether the temp file exists
 * decides which photo container is visible. onPostClick needs the final file, and a successful
 * submit deletes both files.
 */
package com.k3s.aap.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.k3s.aap.misc.CameraHelper;
import com.k3s.aap.misc.EciViolationSubmit;
import com.k3s.aap.misc.Helper;
import com.k3s.aap.misc.ImageHelper;
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.PhoneDetailsHelper;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.network.NetworkRequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo state lives in two fixed files rather than in fields, so it carries over between
 * instances of this screen until it is removed or submitted.
 */
public class ReportToEciPhotoActivity extends BaseActivity {

    /**
     * Supplies the layout resource for this screen, so every view id looked up in setViews and
     * setIssueImageViews must exist in it.
     */
    @Override
    protected int getBaseLayout() {
        return R.layout.activity_report_to_eci_imaging_photo_details;
    }

    /**
     * These paths are static, so every instance of the activity shares them. The absolute paths
     * stay empty until generateOutputImageNameAndPath fills them in.
     */
    private static String eci_temp_photo_name = "ECI_TEMP_PHOTO.png";
    private static String eci_temp_photo_absolute_path = "";
    private static String pathSeparator = "/";
    private static String eci_final_photo_name = "ECI_FINAL_PHOTO.png";
    /**
     * Holds the downscaled JPEG copy that is uploaded. It is written only in onActivityResult and
     * removed in deletePhoto.
     */
    private static String eci_final_photo_absolute_path = "";

    /**
     * Used both as the analytics screen name and as the log tag.
     */
    public static final String TAG = ReportToEciPhotoActivity.class
            .getSimpleName();
    /**
     * Shown when a submit starts and dismissed by whichever Volley listener answers first.
     */
    ProgressDialog pdia = null;
    private String reporting_place_address;
    private String auto_address;
    AlertDialogManager adm = null;

    private ViewGroup takeImageContainer;
    private ViewGroup imageTakenContainer;

    // UI Elements

    private RequestQueue mRequestQueue;

    private EditText reportingPersonNameET;

    private EditText reportingPersonMobileNumberET;

    private Button postButton;

    private TextView mReporting_place_photo_captured_addressTV;

    private TextView mReporting_place_photo_capture_addressTV;

    /**
     * Starts as an empty string. On a fresh start it is replaced by the intent extra, and a null
     * result later triggers a lookup on the device.
     */
    String phoneNumber = "";

    String phoneOwnerName = "";

    private ImageView chosen_pic_thumbnail;

    private EditText extraCommentsET;

    private String path;

    CameraHelper cameraHelper;

    String eci_image_folder_name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get tracker.

        Tracker t = ((ApplicationContext) getApplication())
                .getTracker(ApplicationContext.TrackerName.APP_TRACKER);

        // Set screen name.

        t.setScreenName(TAG);

        // Send a screen view.

        t.send(new HitBuilders.AppViewBuilder().build());

        // The addresses are read on every creation. The other extras are only read on a fresh
        // start. On recreation, phoneNumber and phoneOwnerName keep their empty-string defaults,
        // so the device lookups below do not run.
        reporting_place_address = getIntent().getStringExtra(
                "reporting_address");

        auto_address = getIntent().getStringExtra(
                "auto_address");

        if (savedInstanceState == null) {

            phoneNumber = getIntent().getStringExtra("phoneNumber");

            phoneOwnerName = getIntent().getStringExtra("phoneOwnerName");

        }

        // Must run before setViews, because setViews reaches displayImageIfAvailable, which checks
        // the temp photo path.
        generateOutputImageNameAndPath();

        // A missing extra gives null. Only then is the number read from the device, so an empty
        // string passed by another screen is kept as it is.
        if (phoneNumber == null) {
            phoneNumber = PhoneDetailsHelper
                    .getPhoneNumber(getApplicationContext());
        }

        // The owner-name lookup runs only on API 14 or later. On older devices a null name stays
        // null and the name field is left blank.
        if (phoneOwnerName == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            phoneOwnerName = PhoneDetailsHelper
                    .getPhoneOwnerName(getApplicationContext());
        }

        // Comes after the lookups above, because setViews copies phoneNumber and phoneOwnerName
        // into the edit texts.
        setViews();

        mRequestQueue = NetworkRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        adm = new AlertDialogManager(this);

        // A missing or read-only card only produces a warning here. capturePhoto is where the
        // camera is actually blocked.
        boolean isExtCardAvailable = NetworkHelper
                .isExternalCardAvailableAndWritable();

        if (!isExtCardAvailable) {
            Toast.makeText(
                    this,
                    getString(R.string.no_sd_card_function_not_work),
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Hook up Google Analytics.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // End the Google Analytics session.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Switches to the video report. It forwards the current edit text contents rather than the
     * original extras, so anything the user typed carries over. This activity finishes before the
     * next one starts, so it does not stay on the back stack.
     */
    public void onVideoPressed(View v) {
        // Create intent
        Intent report2ECIntentImage = new Intent(this,
                ReportToEciVideoActivity.class);

        // Set flags
        report2ECIntentImage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Pass any data to next activity
        report2ECIntentImage.putExtra("reporting_address",
                reporting_place_address);

        report2ECIntentImage.putExtra("auto_address",
                auto_address);

        report2ECIntentImage.putExtra("phoneNumber", reportingPersonMobileNumberET.getText()
                .toString());

        report2ECIntentImage.putExtra("phoneOwnerName", reportingPersonNameET.getText()
                .toString());

        finish();

        // Start next Activity

        startActivity(report2ECIntentImage);
    }

    /**
     * Both the home button and any other item lead to onBackPressed, which finishes the screen,
     * and the event is always reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Builds the two photo paths under the public DCIM directory. For example, a DCIM path of
     * /sdcard/DCIM gives /sdcard/DCIM/eci_complaints/ECI_TEMP_PHOTO.png and
     * /sdcard/DCIM/eci_complaints/ECI_FINAL_PHOTO.png.
     */
    public void generateOutputImageNameAndPath() {
        int eciResIntValue = Helper.getIntValue4ResString(this,
                getString(R.string.eci));

        eci_image_folder_name = Helper.getExternalStorageFolderName(this,
                eciResIntValue);

        // The folder name is fixed here. The value computed into eci_image_folder_name just above
        // does not affect these paths.
        File storagePath_eciImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) , "eci_complaints");

        // mkdirs creates any missing parent directories. Its boolean result is not checked, so a
        // failure only shows up later, when a file in the folder cannot be written.
        if (!storagePath_eciImage.exists()) {
            storagePath_eciImage.mkdirs();
        }

        String eci_image_storage_absolute_path = storagePath_eciImage
                .getAbsolutePath();

        // eci temp image

        File eci_temp_photo_absolute_file = new File(
                eci_image_storage_absolute_path + pathSeparator
                        + eci_temp_photo_name);

        eci_temp_photo_absolute_path = eci_temp_photo_absolute_file
                .getAbsolutePath();

        // eci final image

        File eci_final_photo_absolute_file = new File(
                eci_image_storage_absolute_path + pathSeparator
                        + eci_final_photo_name);

        eci_final_photo_absolute_path = eci_final_photo_absolute_file
                .getAbsolutePath();

    }

    /**
     * Looks up the form views and pre-fills name and number. A null value leaves the field as the
     * layout defines it.
     */
    private void setViews() {



        mReporting_place_photo_capture_addressTV = (TextView) findViewById(R.id.reporting_photo_capture_address);

        mReporting_place_photo_captured_addressTV = (TextView) findViewById(R.id.reporting_photo_captured_address);

        postButton = (Button) findViewById(R.id.eci_submit_to_eci);

        reportingPersonMobileNumberET = (EditText) findViewById(R.id.eci_type_mobile_number_edittext);

        reportingPersonNameET = (EditText) findViewById(R.id.eci_type_full_name_edittext);

        if (phoneNumber != null) {
            reportingPersonMobileNumberET.setText(phoneNumber);
        }

        if (phoneOwnerName != null) {
            reportingPersonNameET.setText(phoneOwnerName);
        }

        extraCommentsET = (EditText) findViewById(R.id.eci_extra_comment_edittext);

        setIssueImageViews();

    }

    /**
     * Binds the two photo containers and the thumbnail, then brings them in line with whatever
     * temp file is already on disk.
     */
    private void setIssueImageViews() {
        takeImageContainer = (ViewGroup) findViewById(R.id.take_photo_container_ref);

        imageTakenContainer = (ViewGroup) findViewById(R.id.photo_taken_container_ref);

        chosen_pic_thumbnail = (ImageView) findViewById(R.id.chosen_pic);

        displayImageIfAvailable();

    }

    /**
     * Refreshes the photo area from the temp file. Visibility is reset first, so the containers
     * are right even when decoding fails. A thumbnail is decoded for a 250 by 250 request and
     * tapping it opens the full view.
     */
    private void displayImageIfAvailable() {

        resetIssusImageView();

        if (isImageFileExistsInExternalFolder()) {

            Bitmap thumbnail = ImageHelper.decodeSampledBitmapFromFile(
                    eci_temp_photo_absolute_path, 250, 250);

            // A null decode leaves the ImageView and its click listener as they were.
            if (thumbnail != null) {

                chosen_pic_thumbnail.setImageBitmap(thumbnail);

                chosen_pic_thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(
                                ReportToEciPhotoActivity.this,
                                PhotoDetailedViewActivity.class);

                        // The detail view gets the temp file, which is the full-size image, not
                        // the compressed upload copy.
                        intent.putExtra("url", eci_temp_photo_absolute_path);

                        intent.putExtra("source", "eci");

                        startActivity(intent);

                    }
                });
            }

        }

    }

    /**
     * The temp file's existence picks one of the two containers. Only the text view inside the
     * visible container gets the reporting address.
     */
    private void resetIssusImageView() {

        if (!isImageFileExistsInExternalFolder()) {

            takeImageContainer.setVisibility(View.VISIBLE);

            imageTakenContainer.setVisibility(View.GONE);

            mReporting_place_photo_capture_addressTV = (TextView) findViewById(R.id.reporting_photo_capture_address);

            if (reporting_place_address != null) {
                mReporting_place_photo_capture_addressTV
                        .setText(reporting_place_address);
            }

        } else {

            takeImageContainer.setVisibility(View.GONE);

            imageTakenContainer.setVisibility(View.VISIBLE);

            mReporting_place_photo_captured_addressTV = (TextView) findViewById(R.id.reporting_photo_captured_address);

            if (reporting_place_address != null) {
                mReporting_place_photo_captured_addressTV
                        .setText(reporting_place_address);
            }
        }
    }

    /**
     * Opens the gallery only. The toast asks for images stored on the phone, because the picked
     * image is later resolved to a file path and copied.
     */
    public void choosePhoto(View v) {

        Toast.makeText(this, "Pls attach only phone images. No picasa, facebook images", Toast.LENGTH_SHORT).show();
        openOnlyGalleryIntent();
    }

    @Override
    public void finish() {

        super.finish();

    }

    /**
     * Handles every picker, since all of them use request code 16. Cancelled results are ignored,
     * which leaves the files and views unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 16) {
                try {
                    final boolean isCamera;
                    // A camera given EXTRA_OUTPUT may return no data intent, so null means camera.
                    // A data intent with no action, which is typical for a gallery pick, means
                    // gallery. Otherwise the action is compared with ACTION_IMAGE_CAPTURE.
                    if (data == null) {
                        isCamera = true;
                    } else {
                        final String action = data.getAction();
                        if (action == null) {
                            isCamera = false;
                        } else {
                            isCamera = action
                                    .equals(MediaStore.ACTION_IMAGE_CAPTURE);
                        }
                    }

                    // The camera has already written its image to the temp path through
                    // EXTRA_OUTPUT, so only the display needs refreshing.
                    if (isCamera) {
                        onCameraPicTaken();
                    } else {
                        Uri selectedImageUri = (data == null ? null : data
                                .getData());
                        // The gallery returns a content URI. It is turned into a file path, and
                        // that file is copied to the temp path, so both branches end with the
                        // image in the same file.
                        String path = CameraHelper.getPath(this, selectedImageUri);
                        CameraHelper.copyImageFromGallaryToSdCard(path,
                                eci_temp_photo_absolute_path, this);
                        onGalleryPicChosen();
                    }

                    // Whichever branch ran, the temp file is decoded again, with 800 by 600 as the
                    // requested bounds, and becomes the source for the upload copy.
                    Bitmap bitmap = ImageHelper.decodeSampledBitmapFromFile(
                            eci_temp_photo_absolute_path, 800, 600);

                    // A photo that can't be decoded opens no stream and writes no empty final file.
                    if (bitmap != null) {
                        FileOutputStream out = new FileOutputStream(
                                eci_final_photo_absolute_path);

                        // Writes JPEG at quality 50 into the final path, overwriting any earlier
                        // copy. This file is the one onPostClick requires and the request uploads.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);

                        out.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a chooser whose main entry is the gallery. Each installed camera activity is added as
     * an extra option, targeted at its exact component, so the user can either shoot or pick.
     */
    public void openImageIntent() {

        // Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        List<ResolveInfo> allIntents = getPackageManager().queryIntentActivities(
                captureIntent, 0);

        // iterate over these intents to add packageName
        for (ResolveInfo res : allIntents) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            // The camera writes its full-size image straight to the temp file, which is why the
            // camera branch in onActivityResult copies nothing.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(eci_temp_photo_absolute_path)));
            cameraIntents.add(intent);
        }

        // Filesystem.
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent,
                "Select Source");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                cameraIntents.toArray(new Parcelable[]{}));

        // Uses the same request code as the other pickers, so the camera-or-gallery check in
        // onActivityResult is what tells the two sources apart.
        startActivityForResult(chooserIntent, 16);

    }

    /**
     * Offers camera apps only. For example, with camera apps A and B, B becomes the main intent
     * and A stays as an extra option.
     */
    public void openOnlyCameraIntent() {

        // Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        List<ResolveInfo> allIntents = getPackageManager().queryIntentActivities(
                captureIntent, 0);

        // iterate over these intents to add packageName
        for (ResolveInfo res : allIntents) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(eci_temp_photo_absolute_path)));
            cameraIntents.add(intent);
        }

        // The last camera app becomes the chooser's main intent. With no camera app the plain
        // capture intent does, and the chooser tells the user that no app can take the photo.
        final Intent galleryIntent = cameraIntents.isEmpty() ? captureIntent : cameraIntents.remove(cameraIntents
                .size() - 1);

        // Chooser of camera options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent,
                "Select Source");

        // Add the remaining camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                cameraIntents.toArray(new Parcelable[]{}));

        startActivityForResult(chooserIntent, 16);

    }

    /**
     * A plain gallery pick with no chooser. The result comes back without an action and takes the
     * gallery branch.
     */
    public void openOnlyGalleryIntent() {

        final Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, 16);
    }

    /**
     * Both callbacks only refresh the display. The files themselves are handled in
     * onActivityResult.
     */
    public void onCameraPicTaken() {

        displayImageIfAvailable();

    }

    /**
     * The temp file is the signal the UI uses for an attached photo, while onPostClick checks the
     * final file instead.
     */
    public boolean isImageFileExistsInExternalFolder() {

        File storagePath_eciImage = new File(eci_temp_photo_absolute_path);

        if (storagePath_eciImage.exists()) {

            return true;
        }
        return false;

    }

    public void onGalleryPicChosen() {

        displayImageIfAvailable();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Counts missing required inputs: name, mobile number and the final photo file. For example,
     * an empty name and no final photo give a count of 2 and a toast, and nothing is sent.
     */
    public void onPostClick(View v) {

        int mandatoryFieldsMissingCount = 0;

        // Only an exactly empty string counts as missing, so a name made only of spaces passes.
        if (reportingPersonNameET.getText().toString().equals("")) {
            mandatoryFieldsMissingCount++;
        }

        if (reportingPersonMobileNumberET.getText().toString().equals("")) {
            mandatoryFieldsMissingCount++;
        }

        File eci_final_photo_absolute_file = new File(
                eci_final_photo_absolute_path);

        if (!eci_final_photo_absolute_file.exists()) {

            mandatoryFieldsMissingCount++;
        }

        // When all three are present, network availability is checked before the confirmation
        // dialog appears, so the dialog never opens while offline.
        if (mandatoryFieldsMissingCount == 0) {

            boolean isNetAvailable = NetworkHelper
                    .isInternetAvailable(ReportToEciPhotoActivity.this);

            if (!isNetAvailable) {

                Toast.makeText(ReportToEciPhotoActivity.this,
                        getString(R.string.INTERNET_CONNECTION_PROBLEM),
                        Toast.LENGTH_SHORT).show();
            } else {

                askForConfirmation();

            }

        } else {
            Toast.makeText(
                    ReportToEciPhotoActivity.this,
                    getString(R.string.eci_person_name_mobile_number_violation_photos_mandatory),
                    Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Shows a confirmation dialog. Only the button labelled OK, which is wired as negative, can
     * start the submit.
     */
    private void askForConfirmation() {
        MaterialDialog.Builder matDialog = generateDialog(
                "Sumbit to Election Commision",
                "Make sure all informations provided are correct. \n\nPlease preview the provided photo and make sure it is clear before you submit. \n\nClick OK, if you are ready to report this violation to Election Commission now.");

        // The positive button is "cancel" and the negative one is "ok".
        matDialog.positiveText(R.string.alert_dialog_cancel);

        matDialog.negativeText(R.string.alert_dialog_ok);

        matDialog.callback(new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog materialDialog) {
                materialDialog.dismiss();
            }

            @Override
            public void onNegative(MaterialDialog materialDialog) {

                // Reads a server-controlled switch from stored metadata just before submitting.
                String reportingEnabled = SharedPrefHelper
                        .getMetadataValueFromSharedPref(mContext,
                                "ECI_REPORTING_ENABLED");

                // Only the exact value "false" blocks reporting. A missing, empty or any other
                // value lets the request go ahead.
                if (reportingEnabled != null && !reportingEnabled.equals("")
                        && reportingEnabled.equals("false")) {



                    Toast.makeText(
                            mContext,
                            "This is disabled now and would be enabled again when elections are nearer.",
                            Toast.LENGTH_SHORT).show();

                } else {
                    executeComplaintToEciRequest();
                }

            }

        });

        matDialog.show();

    }

    /**
     * Builds the report from the form, the addresses, the stored state code and the final photo,
     * then queues it. The progress dialog stays up until one of the listeners dismisses it.
     */
    private void executeComplaintToEciRequest() {

        pdia = ProgressDialog.show(this, "", "Submitting. Please wait..");

        EciViolationSubmit.EciViolationDataObject eciViolationDataObject = new EciViolationSubmit.EciViolationDataObject();

        eciViolationDataObject.reportingAddress = reporting_place_address;

        eciViolationDataObject.auto_address = auto_address;

        eciViolationDataObject.reporterName = reportingPersonNameET.getText()
                .toString();

        eciViolationDataObject.reporterMobileNum = reportingPersonMobileNumberET
                .getText().toString();

        eciViolationDataObject.description = extraCommentsET.getText()
                .toString();

        // The full path is for reading the file and the plain name is sent as its file name.
        eciViolationDataObject.violationProofImageFullName = eci_final_photo_absolute_path;

        eciViolationDataObject.violationProofImageName = eci_final_photo_name;

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        // The state code comes from default preferences, under a key taken from a string resource,
        // and is empty if it was never chosen.
        String state = prefs.getString(
                getString(R.string.current_selected_state_code), "");

        eciViolationDataObject.state = state;

        String email_id = PhoneDetailsHelper.getEmailId(this);

        // The email field is set only when the device lookup returns a value. Otherwise it stays
        // at whatever the data object starts with.
        if (email_id != null) {
            eciViolationDataObject.reporterMEmailId = email_id;
        }

        // A server URL in stored metadata takes priority. An empty value falls back to the bundled
        // resource, and the submit path is appended to either.
        String app_rest_ws_server_url = SharedPrefHelper
                .getMetadataValueFromSharedPref(getApplicationContext(),
                        "AAP_REST_WS_SERVER_URL");

        if (app_rest_ws_server_url.equals("")) {

            app_rest_ws_server_url = getResources().getString(
                    R.string.AAP_REST_WS_SERVER_URL);

        }

        String app_eci_complaints_submit_service_url = app_rest_ws_server_url
                + getString(R.string.AAP_ECI_SUBMIT_COMPLAINT_URL);

        Log.i(TAG, "url : " + app_eci_complaints_submit_service_url);

        EciViolationSubmit eciViolationSubmitRequest = new EciViolationSubmit(
                reportToEciViolationReqErrorListener(),
                reportToEciViolationReqSuccessListener(),
                eciViolationDataObject,
                app_eci_complaints_submit_service_url
        );

        // Volley allows a 6000 ms timeout and one retry with a multiplier of 3.0, so the retry
        // waits 6000 + 6000 × 3 = 24000 ms.
        eciViolationSubmitRequest.setRetryPolicy(new DefaultRetryPolicy(6000,
                1,
                3.0F));

        mRequestQueue.add(eciViolationSubmitRequest);

    }

    /**
     * Back always finishes the screen. The attached photo files stay on disk for the next visit.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Lets layout click handlers trigger the same back behaviour.
     */
    public void onBackPressed(View v) {
        onBackPressed();
    }

    /**
     * Error Listener for the ECI violation submit request
     */

    private Response.ErrorListener reportToEciViolationReqErrorListener() {

        // Dismisses the progress dialog, then shows the error's message if it has one, or a
        // generic server-error text. Any exception inside this handling shows an unexpected-error
        // dialog instead.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error != null) {

                    try {

                        if (pdia.isShowing()) {
                            pdia.dismiss();
                        }


                        if (error.getMessage() != null) {

                            displayGenericDialog(
                                    getString(R.string.eci_submission_title),
                                    error.getMessage().toString());

                            Log.e("reportToEciViolationReqErrorListener - Details",
                                    error.getMessage().toString());
                        } else {

                            displayGenericDialog(
                                    getString(R.string.eci_submission_title),
                                    getString(R.string.eci_submission_server_error));

                            Log.e("reportToEciViolationReqErrorListener - Details",
                                    error.toString());

                        }

                    } catch (Exception e) {

                        displayGenericDialog(
                                getString(R.string.eci_submission_title),
                                getString(R.string.eci_submission_unexpected_error));

                        e.printStackTrace();

                    }

                } else {

                    displayGenericDialog(
                            getString(R.string.eci_submission_title),
                            getString(R.string.eci_submission_unexpected_error));

                }

            }

        };

    }

    /**
     * Success Listener for the ECI violation submit request
     */
    private Response.Listener reportToEciViolationReqSuccessListener() {
        // On success the raw response text becomes the dialog body. Both photo files are then
        // deleted and the views reset, so the next report starts without a photo. The typed fields
        // are kept.
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    if (pdia.isShowing()) {
                        pdia.dismiss();
                    }

                    Log.d("reportToEciViolationReqSuccessListener - details",
                            "response: " + response);

                    displayGenericDialog(getString(R.string.eci_submission_title), response);

                    deletePhoto();

                    resetIssusImageView();


                } catch (Exception e) {

                    e.printStackTrace();

                }

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Title-bar back behaves like the system back button.
     */
    public void onTitleBarLeftButtonClick(View v) {

        onBackPressed();

    }

    public void onTitleBarRightButtonClick(View v) {

    }

    /**
     * Removes both the temp and the final file. Each is checked first so that a missing file is
     * skipped, and the result of delete is not checked.
     */
    private void deletePhoto() {
        File eci_temp_photo_absolute_file = new File(
                eci_temp_photo_absolute_path);

        if (eci_temp_photo_absolute_file.exists()) {

            eci_temp_photo_absolute_file.delete();
        }

        File eci_final_photo_absolute_file = new File(
                eci_final_photo_absolute_path);

        if (eci_final_photo_absolute_file.exists()) {

            eci_final_photo_absolute_file.delete();
        }
    }

    /**
     * The same cleanup as after a successful submit, but with no network call, so the take-photo
     * container shows again.
     */
    public void removePhoto(View v) {

        deletePhoto();

        resetIssusImageView();

    }

    /**
     * Offers both camera and gallery, unlike capturePhoto and choosePhoto, which offer one source
     * each.
     */
    public void retakePhoto(View v) {

        openImageIntent();

    }

    /**
     * The camera path is blocked without writable external storage, because the camera writes
     * directly to the temp file there.
     */
    public void capturePhoto(View v) {

        boolean isExtCardAvailable = NetworkHelper
                .isExternalCardAvailableAndWritable();

        if (!isExtCardAvailable) {
            Toast.makeText(this, getString(R.string.no_sd_card_function_not_work), Toast.LENGTH_SHORT).show();
        } else {
            openOnlyCameraIntent();
        }


    }

}
