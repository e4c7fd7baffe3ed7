/*
 * Lets a user attach one video, enter a name, mobile number and comments, and send the report with
 * a Volley request before a background service uploads the video. chooseVideo, captureVideo and
 * retakeVideo start pick or capture activities. onActivityResult stores the returned URI, its size
 * and a thumbnail, and displayImageIfAvailable then switches the visible container. A non-null
 * video_thumbnail is the shared state that marks a video as attached; the display, the mandatory
 * checks in onPostClick and onSaveInstanceState all read it. onPostClick validates the form and
 * asks for confirmation, executeComplaintToEciRequest posts the report, and only the success
 * listener starts the video upload, once it has parsed an id from the reply.
 */
package com.k3s.aap.ui;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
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
import com.k3s.aap.misc.NetworkHelper;
import com.k3s.aap.misc.PhoneDetailsHelper;
import com.k3s.aap.misc.SharedPrefHelper;
import com.k3s.aap.network.NetworkRequestQueue;
import com.k3s.aap.service.UploadService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportToEciVideoActivity extends BaseActivity{
	public static final String TAG = ReportToEciVideoActivity.class.getSimpleName();
	/**
	 * Request codes tell onActivityResult which launcher returned: 11 for capture, 12 for the
	 * plain gallery pick, and 13 for the chooser built by openImageIntent.
	 */
	private static final int REQUEST_VIDEO_CAPTURE = 11;
	private static final int REQUEST_VIDEO_GALLERY = 12;
	private static final int GET_VIDEO_INTENTS_LIST = 13;
	private String auto_address;
	private static String eci_temp_video_thumbnail_name = "ECI_TEMP_VIDEO_THUMBNAIL.png";
	private static String eci_temp_video_thumbnail_absolute_path = "";
	private static String pathSeparator = "/";
	private Button postButton;	
	private ImageView chosen_pic_thumbnail;
	private TextView mReporting_place_photo_capture_addressTV;
	private TextView mReporting_place_photo_captured_addressTV;
	private EditText reportingPersonMobileNumberET;
	private EditText reportingPersonNameET;
	private EditText extraCommentsET;
	private ViewGroup takeImageContainer;
	private ViewGroup imageTakenContainer;
	/**
	 * Progress dialog opened by executeComplaintToEciRequest and closed by whichever Volley
	 * listener fires first.
	 */
	ProgressDialog pdia = null;
	AlertDialogManager adm = null;
	private RequestQueue mRequestQueue;
	String phoneNumber = "";
	String phoneOwnerName = "";
	String eci_image_folder_name = "";
	private String reporting_place_address;
	CameraHelper cameraHelper;
	File mediaFile;
	/**
	 * Thumbnail of the attached video. Non-null is the only test this class uses for an attached
	 * video, so it drives the container swap, the mandatory check in onPostClick and what
	 * onSaveInstanceState keeps.
	 */
	Bitmap video_thumbnail = null;
	private String path;
	/**
	 * URI of the chosen video. After a successful submit it becomes the data of the UploadService
	 * intent.
	 */
	public Uri videoFileUri = null;
	/**
	 * Size in megabytes as text, shown in the preview label; it stays "" when the size could not
	 * be read.
	 */
	String videoFileSize = "";
	
	@Override
	protected int getBaseLayout() {
		return R.layout.activity_report_to_eci_imaging_video_details;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sends a screen view hit named after the class each time the activity is created.
		Tracker menuItemActionTracker = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);    
    	menuItemActionTracker.setScreenName(TAG);
    	menuItemActionTracker.send(new HitBuilders.AppViewBuilder().build());
		// The addresses are read on every creation. The name and number extras are read only on
		// first creation: after recreation the fields show what was typed, and phoneNumber and
		// phoneOwnerName are "" rather than null, so the device lookups below are skipped. A video
		// chosen before the recreation is taken up again from the saved state.
		reporting_place_address = getIntent().getStringExtra("reporting_address");
		auto_address = getIntent().getStringExtra("auto_address");
		if(savedInstanceState == null){				
			phoneNumber = getIntent().getStringExtra("phoneNumber");
			phoneOwnerName = getIntent().getStringExtra("phoneOwnerName");			
		}
		else if(savedInstanceState.getParcelable("videoFileUri") != null){
			videoFileUri = savedInstanceState.getParcelable("videoFileUri");
			String realPath = CameraHelper.getPath(this, videoFileUri);
			this.videoFileSize = getFilesize(realPath);
			this.video_thumbnail = ThumbnailUtils.createVideoThumbnail(realPath,MediaStore.Video.Thumbnails.MINI_KIND);
		}
		// The number comes from the device only when no extra was passed on first creation. The
		// owner name lookup also needs API 14 or later, so on older devices the name stays null
		// and its field keeps its layout text.
		if(phoneNumber == null){
			phoneNumber = PhoneDetailsHelper.getPhoneNumber(getApplicationContext());			
		}
		if(phoneOwnerName == null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				phoneOwnerName = PhoneDetailsHelper.getPhoneOwnerName(getApplicationContext());
			}
		}

		// setViews reads phoneNumber and phoneOwnerName, so the lookups above must finish before
		// it runs, and it must run before any view field is used.
		setViews();
		this.mRequestQueue = NetworkRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
		this.adm = new AlertDialogManager(ReportToEciVideoActivity.this);
		// A missing card only produces a warning here; the form stays usable, and captureVideo
		// repeats the check before recording.
		boolean isExtCardAvailable = NetworkHelper.isExternalCardAvailableAndWritable();		
		if(!isExtCardAvailable){
			Toast.makeText(this, getString(R.string.no_sd_card_function_not_work),
					Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Get an Analytics tracker to report app starts & uncaught exceptions etc.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Passes the typed name and number, not the original extras, plus both addresses to the photo
	 * report screen, so switching modes keeps what was entered; this screen finishes itself first.
	 */
	public void onPhotoPressed(View view){
		Intent report2ECIntentImage = new Intent(this,ReportToEciPhotoActivity.class);
		report2ECIntentImage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		report2ECIntentImage.putExtra("reporting_address", reporting_place_address);
		report2ECIntentImage.putExtra("auto_address", auto_address);
		report2ECIntentImage.putExtra("phoneNumber", reportingPersonMobileNumberET.getText().toString());
		report2ECIntentImage.putExtra("phoneOwnerName", reportingPersonNameET.getText().toString());
		finish();
		startActivity(report2ECIntentImage);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any action bar item click goes back
        int id = item.getItemId();        
        // Every item, not just home, ends in onBackPressed, which finishes the activity; returning
        // true marks the click as handled.
        switch (id) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }                                
            default: {
            	onBackPressed();
                break;
            }
        }
        return true;
    }
	
	//This will initialize all the UI components
    private void setViews(){
    	mReporting_place_photo_capture_addressTV = (TextView)findViewById(R.id.reporting_photo_capture_address);
    	mReporting_place_photo_captured_addressTV = (TextView)findViewById(R.id.reporting_photo_captured_address);
		postButton = (Button)findViewById(R.id.eci_submit_to_eci);
		reportingPersonMobileNumberET = (EditText)findViewById(R.id.eci_type_mobile_number_edittext);
		reportingPersonNameET = (EditText)findViewById(R.id.eci_type_full_name_edittext);
		
		// Null only when neither the extra nor the device lookup gave a value; the field then
		// keeps its layout text.
		if(phoneNumber != null){
			reportingPersonMobileNumberET.setText(phoneNumber);
		}
		
		if(phoneOwnerName != null){
			reportingPersonNameET.setText(phoneOwnerName);
		}
		
		extraCommentsET = (EditText)findViewById(R.id.eci_extra_comment_edittext);
		setIssueImageViews();
    }
	
	/**
	 * Looks up both containers and the thumbnail view before the first display, since
	 * resetIssusImageView changes their visibility.
	 */
	private void setIssueImageViews(){
		takeImageContainer = (ViewGroup)findViewById(R.id.take_video_container_ref);
		imageTakenContainer = (ViewGroup)findViewById(R.id.video_taken_container_ref);
		chosen_pic_thumbnail = (ImageView) findViewById(R.id.chosen_pic); 
		
		
		displayImageIfAvailable();
	}
	
	
	/**
	 * Fills the preview only when a thumbnail exists. For a size string of "4.5" the label becomes
	 * the preview text followed by " (4.5 MB)". Tapping the thumbnail opens VideoReUploadActivity
	 * with ACTION_VIEW on the current videoFileUri.
	 */
	private void displayImageIfAvailable(){
		resetIssusImageView();		
		if(isImageFileExistsInExternalFolder()){
			
			TextView previewAndSizeText = (TextView) findViewById(R.id.videoSizeAndPreviewText);
			
			String finalText = getString(R.string.eci_click_to_preview_label_video)+ " (" + videoFileSize +" MB)";
			
			previewAndSizeText.setText(finalText);
			
			chosen_pic_thumbnail.setImageBitmap(this.video_thumbnail);			
			
			  chosen_pic_thumbnail.setOnClickListener(
					  new View.OnClickListener() {
						    @Override
						    public void onClick(View v) {
						           Intent intent = new Intent(ReportToEciVideoActivity.this,VideoReUploadActivity.class);
						           intent.setAction(Intent.ACTION_VIEW);
						           intent.setData(videoFileUri);
						            startActivity(intent);
						    }
						   });
			
		}
	}
	
	/**
	 * Shows the capture container when no video is attached and the preview container otherwise,
	 * then writes the reporting address into the address view of whichever container is visible.
	 */
	private void resetIssusImageView(){		
		
			if(!isImageFileExistsInExternalFolder()){
				takeImageContainer.setVisibility(View.VISIBLE);
				imageTakenContainer.setVisibility(View.GONE);
				mReporting_place_photo_capture_addressTV = (TextView) findViewById(R.id.reporting_photo_capture_address);
				if(reporting_place_address != null){
					mReporting_place_photo_capture_addressTV.setText(reporting_place_address);
				}
			}
				
			else{				
				takeImageContainer.setVisibility(View.GONE);
				imageTakenContainer.setVisibility(View.VISIBLE);
				mReporting_place_photo_captured_addressTV = (TextView) findViewById(R.id.reporting_photo_captured_address);
				if(reporting_place_address != null){
					mReporting_place_photo_captured_addressTV.setText(reporting_place_address);
				}
				
			}
		 
		
	}	
	
	
	/**
	 * Picks from the gallery only, so the result comes back under REQUEST_VIDEO_GALLERY.
	 */
	public void chooseVideo(View v){		
		openOnlyGalleryIntent();
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Each branch acts only on RESULT_OK with a non-null URI, so a cancelled or empty result
	 * leaves the previous URI size and thumbnail as they were, apart from the URI field itself
	 * being overwritten by data.getData().
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		String realPath="";
		if (resultCode == RESULT_OK
				&& requestCode == REQUEST_VIDEO_CAPTURE) {					
			
			videoFileUri = data.getData();
			if (videoFileUri != null){				
				
				realPath =CameraHelper.getPath(this, videoFileUri); // From File Path URI, get real path
				
				// The size and thumbnail must both be set before onCameraVideoTaken, because the
				// display reads them. A path that yields no thumbnail leaves the video counted as
				// not attached.
				this.videoFileSize = getFilesize(realPath);
				
				//Get thumbnail					
				this.video_thumbnail=  ThumbnailUtils.createVideoThumbnail(realPath,MediaStore.Video.Thumbnails.MINI_KIND);															
				
				onCameraVideoTaken();
			}
		}
		else if (resultCode == RESULT_OK
				&& requestCode == REQUEST_VIDEO_GALLERY) {			
			
			videoFileUri = data.getData();
			
			if (videoFileUri != null){
				
				// Only warns about URIs containing "http"; the URI is still processed below and
				// attaches if a thumbnail can be made from it.
				displayInternetVideoMessage(videoFileUri);
				
				realPath =CameraHelper.getPath(this, videoFileUri); // From File Path URI, get real path
				
				this.videoFileSize = getFilesize(realPath);
				
				//Get thumbnail					
				this.video_thumbnail=  ThumbnailUtils.createVideoThumbnail(realPath,MediaStore.Video.Thumbnails.MINI_KIND);
			
			onGalleryPicChosen();
		}
	}
	else if (resultCode == RESULT_OK
			&& requestCode == GET_VIDEO_INTENTS_LIST) {			
		
		// Reached from the chooser built by openImageIntent, which may return a gallery pick or a
		// recording; both take the gallery display path.
		videoFileUri = data.getData();
		
		if (videoFileUri != null){				
			
			displayInternetVideoMessage(videoFileUri);
			
			realPath =CameraHelper.getPath(this, videoFileUri); // From File Path URI, get real path
			
			this.videoFileSize = getFilesize(realPath);
			
			//Get thumbnail					
			this.video_thumbnail=  ThumbnailUtils.createVideoThumbnail(realPath,MediaStore.Video.Thumbnails.MINI_KIND);	
			
		onGalleryPicChosen();
	}
}
	}
	
	/**
	 * Any exception here is printed and swallowed, so the result handling in onActivityResult
	 * carries on.
	 */
	private void displayInternetVideoMessage(Uri videoFileUri){
		try{			
			if(videoFileUri.toString().contains("http")){
				Toast.makeText(this,"Can't attach internet (Picasa, Google Plus) Video . Please attach from Gallery-> AAP folder only" ,Toast.LENGTH_LONG).
			show();
			}
			
			Log.i(TAG, "file : " + videoFileUri.toString());
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * File.length gives 0 for a missing file. A null path makes the File constructor throw, which
	 * is caught, so the method returns "" and the label shows " ( MB)".
	 */
	private String getFilesize(String realPath){
		String fieSize = "" ;
			try{
				File file = new File(realPath);
				long fileSize = file.length();
				double fileSizeInMB = Helper.getPhotoVideoSizeInMb(fileSize);
				Log.i(TAG, "fileSize : " + fileSizeInMB);
				fieSize = fileSizeInMB+"";
			}
			 catch(Exception ex){
				 ex.printStackTrace();
		 }
		
		return fieSize;
	}
	
	/**
	 * Builds one chooser with the gallery pick as the main target, plus a copy of the camera
	 * intent pinned to each activity that resolves it. Below API 11 that camera intent is the
	 * system recorder writing to a new file's content URI at quality 0, the low setting; from API
	 * 11 it is the in-app VideoCaptureActivity. The result returns under GET_VIDEO_INTENTS_LIST.
	 */
	public void openImageIntent() {
		List<Intent> allIntents = new ArrayList<Intent>();
		Intent cameraSelectedIntent = null;
	    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				  
				  cameraSelectedIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				  cameraSelectedIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,0);
                   File mediaFile = getOutputMediaFile();
                   Uri uri = CameraHelper.getImageContentUri(this, mediaFile);
                   cameraSelectedIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
		}
	    else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			//for API Level 11 and above use the in-app video capture activity
			cameraSelectedIntent = new Intent(this,VideoCaptureActivity.class);
            
		}
	    
	    PackageManager packageManager = getPackageManager();
	    // For the explicit VideoCaptureActivity intent, the query can match only that activity, so
	    // the list holds at most one entry.
	    List<ResolveInfo> listCam = packageManager.queryIntentActivities(cameraSelectedIntent, 0);
	    for (ResolveInfo res : listCam) {
	        final String packageName = res.activityInfo.packageName;
	        final Intent intent = new Intent(cameraSelectedIntent);
	        intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
		    intent.setPackage(packageName);
		    allIntents.add(intent);
	    }
	    
	    Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
	    
		// Create a chooser from the gallery intent
	    Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
	    
	    // Add the camera intents
	    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
	 
	    startActivityForResult(chooserIntent, GET_VIDEO_INTENTS_LIST);
	}
	
	/**
	 * Both branches report under REQUEST_VIDEO_CAPTURE, so onActivityResult treats the system
	 * recorder and VideoCaptureActivity alike and reads the URI from the returned data.
	 */
	public void openOnlyCameraIntent() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			Intent cameraSelectedIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			cameraSelectedIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,0);
            File mediaFile = getOutputMediaFile();
            Uri uri = CameraHelper.getImageContentUri(this, mediaFile);
            cameraSelectedIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            startActivityForResult(cameraSelectedIntent, REQUEST_VIDEO_CAPTURE);
		}
		else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			//for API Level 11 and above use the in-app video capture activity
			Intent cameraSelectedIntent = new Intent(this,VideoCaptureActivity.class);
            startActivityForResult(cameraSelectedIntent, REQUEST_VIDEO_CAPTURE);
		}
	}
	
	/**
	 * open only Gallery activity that should show list of all applications that can be used as gallery.
	 */
	public void openOnlyGalleryIntent() {
	    Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
	    startActivityForResult(galleryIntent, REQUEST_VIDEO_GALLERY);
	}
	
	/**
	 * Once the camera returns a video, close the capture container and display the taken video
	 */
	public void onCameraVideoTaken(){
		
		displayImageIfAvailable();
	}
	
	/**
	 * Decides from the thumbnail alone and checks no file, so a video whose thumbnail could not be
	 * made counts as absent.
	 */
	public boolean isImageFileExistsInExternalFolder(){
		if(this.video_thumbnail == null)
			return false;
		else
			return true;
	}
	
	/**
	 * Once the gallery returns a video, display the selected video
	 */
	public void onGalleryPicChosen(){
		displayImageIfAvailable();
		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a video that is still attached (it has a thumbnail) is kept for the recreation.
		if(video_thumbnail != null){
			outState.putParcelable("videoFileUri", videoFileUri);
		}
	}
	
	/**
	 * Counts the three required items. For example, an empty name and no thumbnail give 2, so the
	 * toast shows and nothing is sent. Only with 0 missing is the network checked and then the
	 * confirmation shown.
	 */
	public void onPostClick(View v){
		int mandatoryFieldsMissingCount = 0;
		if(reportingPersonNameET.getText().toString().equals(""))
			mandatoryFieldsMissingCount ++;
		if(reportingPersonMobileNumberET.getText().toString().equals(""))
			mandatoryFieldsMissingCount ++;
		if(this.video_thumbnail == null){			
			mandatoryFieldsMissingCount ++;
		}		
		
		
		if(mandatoryFieldsMissingCount == 0){
		//checking if the network is connected or not and then submitting accordingly
		boolean isNetAvailable = NetworkHelper.isInternetAvailable(this);
		if(!isNetAvailable){
			Toast.makeText(this, getString(R.string.INTERNET_CONNECTION_PROBLEM),
					Toast.LENGTH_SHORT).show();			
		}

		else{			
			   askForConfirmation();
			}
		}else{
			Toast.makeText(this, getString(R.string.eci_person_name_mobile_number_violation_photos_mandatory),
					Toast.LENGTH_SHORT).show();
		}
	}	
	
	/**
	 * The submission starts only from this dialog's callback, so the form has already passed
	 * onPostClick's checks when the request is built.
	 */
	private void askForConfirmation(){
		MaterialDialog.Builder matDialog = generateDialog("Sumbit to Election Commision","Make sure all informations provided are correct.\n\nPlease preview the provided video and make sure it is clear and not too big (In size) before you submit."
				+ "\n\n"+"Click OK, if you are ready to report this violation to Election Commission now.");
		// Positive and negative labels are swapped: positive cancels, negative submits
		matDialog.positiveText(R.string.alert_dialog_cancel);
        matDialog.negativeText(R.string.alert_dialog_ok);	        
        matDialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                dialog.dismiss();
            }
            @Override
            public void onNegative(MaterialDialog dialog) {             	
                
            	
            	 // The submission goes ahead unless the stored flag is exactly "false"; null, ""
            	 // and "true" all submit.
            	 String reportingEnabled = SharedPrefHelper.getMetadataValueFromSharedPref(mContext,"ECI_REPORTING_ENABLED");
            	 if(reportingEnabled == null || reportingEnabled.equals("") || !reportingEnabled.equals("false"))
            		 executeComplaintToEciRequest();
            	 else
            		 Toast.makeText(mContext, "This is disabled now and would be enabled again when elections are nearer.",
        					Toast.LENGTH_SHORT).show();
            	                
            }
        });
        
        matDialog.show(); // Display the dialog				
	}
	
	
	/**
	 * Does nothing without a URI. Otherwise UploadService receives the video as intent data and
	 * the server id as the "id" extra.
	 */
	public void uploadVideo(String id){
		 if(videoFileUri != null){               
        	 Intent serviceIntent = new Intent(this,UploadService.class);
        	 
        	 //Set the Data
        	 serviceIntent.setData(videoFileUri);        	 
        	 
        	 // Set the complaint id
        	 serviceIntent.putExtra("id",id);               	
        	 
        	 // Start the upload service
        	 this.startService(serviceIntent);	                     	 
            
         }                                    
	}
	
	/**
	 * The progress dialog opened here stays up until a listener dismisses it. The text fields are
	 * read now, so edits made while the request runs are not sent.
	 */
	private void executeComplaintToEciRequest(){
		pdia = ProgressDialog.show(this, "", "Submitting. Please wait..");		
			
			EciViolationSubmit.EciViolationDataObject eciViolationDataObject = new EciViolationSubmit.EciViolationDataObject();		
			eciViolationDataObject.reportingAddress = reporting_place_address;			
			eciViolationDataObject.auto_address = auto_address;
			eciViolationDataObject.reporterName = reportingPersonNameET.getText().toString();
			eciViolationDataObject.reporterMobileNum = reportingPersonMobileNumberET.getText().toString(); 
			eciViolationDataObject.description = extraCommentsET.getText().toString();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// State code from the default preferences, or "" when none has been chosen.
			String state = prefs.getString(getString(R.string.current_selected_state_code), "");
			eciViolationDataObject.state = state;			
			String email_id = PhoneDetailsHelper.getEmailId(this);
			// The email is set only when the lookup returned one; otherwise the data object keeps
			// its own value.
			if(email_id!=null){
				eciViolationDataObject.reporterMEmailId = email_id;
			}
			
			 // A stored server URL overrides the bundled resource, and an empty stored value falls
			 // back to it. The video submit path is appended to either.
			 String app_rest_ws_server_url = SharedPrefHelper.getMetadataValueFromSharedPref(getApplicationContext(),"AAP_REST_WS_SERVER_URL");
		        if(app_rest_ws_server_url.equals(""))
		        	app_rest_ws_server_url = getResources().getString(R.string.AAP_REST_WS_SERVER_URL);
		    
		        String app_eci_complaints_submit_service_url = app_rest_ws_server_url+getString(R.string.AAP_ECI_SUBMIT_COMPLAINT_VIDEO_URL);
		       Log.i(TAG+" - app_eci_complaints_submit_service_url", app_eci_complaints_submit_service_url);
			EciViolationSubmit eciViolationSubmitRequest = new EciViolationSubmit(reportToEciViolationReqErrorListener(),reportToEciViolationReqSuccessListener(),
					eciViolationDataObject,app_eci_complaints_submit_service_url);
			// Volley's policy: a 6000 ms initial timeout, DEFAULT_MAX_RETRIES (1) retry and a
			// backoff of 3.0, so the retry waits 6000 + 6000 × 3 = 24000 ms.
			eciViolationSubmitRequest.setRetryPolicy(new DefaultRetryPolicy(6000 ,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,3.0f));
			mRequestQueue.add(eciViolationSubmitRequest);
		
	}
	
	@Override
    public void onBackPressed() {
		finish();			
    }
	
	public void onBackPressed(View v) {
		onBackPressed();
    }
	
	private Response.ErrorListener reportToEciViolationReqErrorListener(){
		return new Response.ErrorListener(){			
			@Override
			public void onErrorResponse(VolleyError error) {				
				// A null error shows the unexpected error text. Otherwise the progress dialog is
				// closed and the server message is shown if there is one, else a generic server
				// error text.
				if(error != null){
					try{
						if(pdia.isShowing())
							pdia.dismiss();
						if(error.getMessage() != null){
								displayGenericDialog(getString(R.string.eci_submission_title), error.getMessage().toString());			
								Log.e("reportToEciViolationReqErrorListener - Details",error.getMessage().toString());
							}
							else{
								displayGenericDialog(getString(R.string.eci_submission_title), getString(R.string.eci_submission_server_error));
								Log.e("reportToEciViolationReqErrorListener - Details",error.toString());
							}
						}
						catch(Exception ex){
							displayGenericDialog(getString(R.string.eci_submission_title), getString(R.string.eci_submission_unexpected_error));
							displayGenericDialog(getString(R.string.eci_submission_title), error.getMessage().toString());
							ex.printStackTrace();
						}										
				}
				else{					
					displayGenericDialog(getString(R.string.eci_submission_title), getString(R.string.eci_submission_unexpected_error));
				}
			}
			 
		 };			
	}
	
	/**
	 * Returns the raw Listener type holding a String listener, which is what the
	 * EciViolationSubmit constructor receives.
	 */
	private Response.Listener reportToEciViolationReqSuccessListener(){
		return new Response.Listener<String>() {
	         @Override
	         public void onResponse(String response) {	  
	        	 int idEndIndex;
	        	 try{	                	 
	        		 if(pdia.isShowing())
	    					pdia.dismiss();

		            	 Log.d("reportToEciViolationReqSuccessListener - details", "response: " + response);		            	 
		            	 if (response != null) {		                         
		            		 try {
		            			 // Splits at the first colon: "Saved:57" gives status "Saved" and
		            			 // id "57", shown as "Saved : ECN57", and "57" is passed to
		            			 // uploadVideo. Without a colon the index is -1, substring throws,
		            			 // and the catch skips both the dialog and the upload.
		            			 idEndIndex = response.indexOf(":"); // The response contains two parts , 1) status message and 2) id
		            			 String statusMessage = response.substring(0, idEndIndex);
		            			 String id = response.substring(idEndIndex + 1);
		            			 		
		            			 displayGenericDialog(getString(R.string.eci_submission_title), statusMessage + " : " + "ECN"+ id);
		            			 uploadVideo(id);
		            			 	            			 
		            		} catch (Exception e) {
		            			e.printStackTrace();		       
		            		}
		            	}		            	 
		              
		            	 // Runs whether or not parsing worked. It only re-syncs the containers
		            	 // with the thumbnail, which is still set, so the preview stays visible.
		            	 resetIssusImageView();
		            	 
	        	 }
	        	 catch(Exception e){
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
	 * Title bar back button; like the options menu, it finishes the activity through
	 * onBackPressed.
	 */
	public void onTitleBarLeftButtonClick(View v) {
		onBackPressed();		
	}
    
    public void onTitleBarRightButtonClick(View v) {
       
    }
    
    /**
     * Clears only the thumbnail. videoFileUri stays set, but without a thumbnail the video counts
     * as absent for display, posting and saved state.
     */
    private void deleteVideo(){
		if(video_thumbnail!=null){			
			
			video_thumbnail = null;
		}
		
	} 
    
    /**
     * After clearing, the reset shows the capture container again because the thumbnail is now
     * null.
     */
    public void removeVideo(View v){
		deleteVideo();		
		resetIssusImageView();
	}
	
    
	/**
	 * Opens the combined chooser rather than the camera alone, so a retake may also come from the
	 * gallery.
	 */
	public void retakeVideo(View v){
		openImageIntent();
	}

	
	/**
	 * Recording needs writable external storage; without it only a toast is shown.
	 */
	public void captureVideo(View v){
		boolean isExtCardAvailable = NetworkHelper.isExternalCardAvailableAndWritable();		
		if(!isExtCardAvailable){
			Toast.makeText(this, getString(R.string.no_sd_card_function_not_work),
					Toast.LENGTH_SHORT).show();
		}
		else
		openOnlyCameraIntent();
	}
	
	/**
	 * File URI for a new output file from getOutputMediaFile, which also records that file in
	 * mediaFile.
	 */
	public Uri getOutputMediaFileUri() { 
		  return Uri.fromFile(getOutputMediaFile());	    
	}
	
	/** Create a File for saving a video */
	private File getOutputMediaFile() {
			// Creates the AAP folder under the public Pictures directory if needed and returns
			// null when mkdirs fails. Files are named VID_ plus a yyyyMMdd_HHmmss timestamp and
			// .3gp, so two calls within the same second get the same name.
			File mediaStorageDir = new File(
					Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"AAP");
			if (!mediaStorageDir.exists()) {
				
				boolean isDirectoryCreated = mediaStorageDir.mkdirs();
				if(!isDirectoryCreated){
					Log.d("MyCameraApp", "failed to create directory");
					return null;
				}
				mediaStorageDir.setExecutable(true);
			}
			
				// Create a media file name
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				
				File mediaFileTemp = new File(mediaStorageDir.getPath() + File.separator
						 + "VID_" + timeStamp + ".3gp");
				
				mediaFile = new File(mediaFileTemp.getAbsolutePath());
				
				mediaFile.setExecutable(true);
				
				return mediaFile;
		
	}
}
