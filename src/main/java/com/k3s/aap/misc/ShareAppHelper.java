/*
 * Launches share intents for the app's text or its bundled logo image through SMS, WhatsApp,
 * Twitter, Google+ and Gmail, and builds contact pickers that feed the SMS and email senders. The
 * picker dialogs query the device contacts, drop duplicates, and hand the checked numbers or
 * addresses to invokeSpreadSms or invokeSpreadEmail. Most senders list the activities that accept
 * an intent and pin it to the first one whose class name matches a target, showing an error toast
 * when none does. The logo is first copied from a raw resource into an app file so its file Uri
 * can be attached. A titleAndLink equal to the share_app string selects the canned app-promotion
 * texts instead of the caller's text.
 */
package com.k3s.aap.misc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.plus.PlusShare;
import com.k3s.aap.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ShareAppHelper {
	/**
	 * Package names of target apps; of these, only the Gmail one is read in this class, as a
	 * substring match on activity class names in invokeSpreadEmail.
	 */
	public static final String PKG_NAME_WHATSAPP = "com.whatsapp";
	public static final String PKG_NAME_FACEBOOK = "com.facebook.katana";
	public static final String PKG_NAME_GOOGLE_PLUS = "com.google.android.apps.plus";
	public static final String PKG_NAME_GOOGLE_MAIL = "com.google.android.gm";
	public static final String PKG_NAME_SMS = "com.android.mms";
	public static final String PKG_NAME_TWITTER = "com.twitter.android";
	/**
	 * Request code for the Google+ share's startActivityForResult, so the calling activity's
	 * onActivityResult can tell that result apart.
	 */
	private final static int REQ_GOOGLE_PLUS_START_SHARE = 2;
	
	static private boolean isAppInstalledA(Activity act) {
		PackageManager pm = act.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			Log.i("getInstalledAppsList" , "pkg name is : " + packageInfo.packageName);
		}
		
		return false;
	}
	
	
	
	
	/**
	 * Copies the raw logo resource into the app's files directory as aap_mobile_logo.png, opened
	 * world-readable so another app can read it through a file Uri. The share methods rely on this
	 * exact name when they call getFileStreamPath. Any error during the copy is swallowed, so
	 * callers cannot tell whether the file exists or is complete.
	 */
	public static void copyPrivateRawResourceToPubliclyAccessibleFile(Activity act) {
        InputStream in = null;
        FileOutputStream out = null;
        String SHARED_FILE_NAME = "aap_mobile_logo.png";

        try{
	        in = act.getResources().openRawResource(R.raw.aap_mobile_logo);
	        out = act.openFileOutput(SHARED_FILE_NAME, Context.MODE_WORLD_READABLE);

	        // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
	        byte[] buff = new byte[1024];
	        int read = 0;

	        while ((read = in.read(buff)) > 0) {
	            out.write(buff, 0, read);
	        }
        } catch (Exception e){
            // copy failures are ignored
        } finally {
	        try{
	        	// Each stream is closed only if it was opened, since a failed open leaves it null.
	        	if(in != null){
	        		in.close();
	        	}
	        	if(out != null){
	        		out.close();
	        	}
	        } catch (IOException ex){
	        	// close failures are ignored
            }
        }
    } 
	
	// converting Mobile Nos array into "; " separated String
	private static String convertMobileNoArray2String(String[] cellNos){
		// Joins the numbers in order, e.g. {"111","222","333"} gives "111", then "111; 222", then
		// "111; 222; 333"; null or empty input returns "". The result becomes the recipient part
		// of an sms: Uri.
		String finalMobileNosList = "";

		// If mobile nos array is not null and length is > 0 than process further, otherwise "" will return
		String separator = "; ";
		
		if((cellNos != null) && (cellNos.length > 0)){
			finalMobileNosList = cellNos[0];

			for (int i = 1; i < cellNos.length; i++) {
				finalMobileNosList = finalMobileNosList + separator + cellNos[i];
			}
		}
		Log.i("convertMobileNoArray2String", finalMobileNosList);
		return finalMobileNosList;
	}
	
	/**
	 * Opens the SMS composer with the recipients and a body: the canned share_extra_text_sms when
	 * TitleAndLink equals the share_app string, otherwise the given text plus a suffix, so a null
	 * TitleAndLink becomes "null (Sent from Mobile App)". The view intent goes to the first
	 * resolved activity whose class name contains "mms"; if none matches, a toast reports the
	 * error and nothing starts. Exceptions are printed and swallowed.
	 */
	public static void invokeSpreadSms(Activity act, String[] cellNos, String TitleAndLink) {
		try {
			String finalMobileNosList = convertMobileNoArray2String(cellNos);
			// With no recipients the Uri is just "sms:".
			Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + finalMobileNosList));
			if(TitleAndLink != null && TitleAndLink.equals(act.getString(R.string.share_app))){
				shareIntent.putExtra("sms_body", act.getResources().getString(R.string.share_extra_text_sms));
			}else{
				shareIntent.putExtra("sms_body", TitleAndLink + " (Sent from Mobile App)");
			}
			
			// Lists every activity that can handle the intent, so the loop can pick one by class
			// name instead of showing a chooser.
			List<ResolveInfo> activityList = act.getPackageManager().queryIntentActivities(shareIntent, 0);
			
			int mms = 0;
			for (final ResolveInfo app : activityList) {

				if (app.activityInfo.name.contains("mms")) {
					mms++;
					final ActivityInfo activity = app.activityInfo;
					final ComponentName name =  new ComponentName(activity.applicationInfo.packageName, activity.name);
					// Setting the component makes the intent explicit; NEW_TASK with CLEAR_TASK
					// starts the target as the root of a fresh task. The break means only the
					// first match is launched.
					shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					shareIntent.setComponent(name);
					act.startActivity(shareIntent);
					break;
				}
			}
			
			// The counter stays 0 only when no class name matched, so nothing was launched.
			if(mms == 0){
				Toast.makeText(act.getApplicationContext(), act.getResources().getString(R.string.share_sms_error), Toast.LENGTH_SHORT).show();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Asks whether to send the text or the image to WhatsApp, since they go as separate shares;
	 * Cancel, on the positive button, only dismisses. Share Image calls shareOnWhatsApp with
	 * messageStringForImage and isPhoto true, Share Text with messageStringForNoImage and isPhoto
	 * false; the other arguments pass through unchanged.
	 */
	public static void displayDialogForWhatsAppSharingOption(final Activity context, String messageStringForNoImage,
			final boolean isPhoto, final File imageFilePath, final boolean shareMobileAppItself, final String messageStringForImage) {
		MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(context);
			materialDialog.title("Select Content Type to Share");
			String content = "Your message contents both TEXT and IMAGE. \n\nWhatsApp accept only one at a time (TEXT/IMAGE). \n\nPlease Share TEXT now and later stage IMAGE";
			materialDialog.content(content);
			materialDialog.positiveText(R.string.alert_dialog_cancel);
			materialDialog.negativeText("Share Image");
			materialDialog.neutralText("Share Text");
			materialDialog.callback(new MaterialDialog.ButtonCallback() {
			     @Override
			     public void onPositive(MaterialDialog dialog) {
			    	 dialog.dismiss();
			     }
			     @Override
			     public void onNegative(MaterialDialog dialog) {
			    	 shareOnWhatsApp(context, messageStringForImage, true, imageFilePath, shareMobileAppItself);
			     }
			     @Override
		 		 public void onNeutral(MaterialDialog dialog) {
		 			 shareOnWhatsApp(context, messageStringForNoImage, false, imageFilePath, shareMobileAppItself);
		 		 }
		});
		materialDialog.show();
	}

		
	/**
	 * Sends an ACTION_SEND intent restricted to the WhatsApp package: plain text when isPhoto is
	 * false, otherwise an image stream with the message as caption. For the image,
	 * shareMobileAppItself selects the bundled logo, copied out first so the file is present,
	 * while false uses imageFilePath. If WhatsApp is not installed, startActivity throws
	 * ActivityNotFoundException and a toast reports share_whatsapp_error.
	 */
	public static void shareOnWhatsApp(Activity context, String messageString, boolean isPhoto,
			File imageFilePath, boolean shareMobileAppItself) {
		try {
			Uri aamPhotoURI = null;
			if(isPhoto){
				// If building the Uri throws, the error is printed and aamPhotoURI stays null, so
				// the intent is still sent with a null stream extra.
				try {
					if(shareMobileAppItself){
						// copy the raw logo into a world-readable app file..
						ShareAppHelper.copyPrivateRawResourceToPubliclyAccessibleFile(context);
						// share this image file in WhatsApp..
						aamPhotoURI = Uri.fromFile(context.getFileStreamPath("aap_mobile_logo.png"));
					} else {
						aamPhotoURI = Uri.fromFile(imageFilePath);
					}
				} catch(Exception e){
					e.printStackTrace();
				}
			}
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			// Target whatsapp:
			shareIntent.setPackage("com.whatsapp");
			// Add text and then Image URI
			if(!isPhoto){
				shareIntent.setType("text/plain");	
				shareIntent.putExtra(Intent.EXTRA_TEXT, messageString);
			} else {
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, aamPhotoURI);
				shareIntent.putExtra(Intent.EXTRA_TEXT, messageString);
			}
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// Because setPackage limits resolution to one package, no chooser appears; a missing
			// app surfaces as the exception caught below.
			context.startActivity(shareIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.share_whatsapp_error), Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * Builds a plain-text ACTION_SEND and launches it in the first resolved activity whose class
	 * name contains "com.twitter", toasting share_twitter_error when none does. The text is the
	 * canned share_extra_text_twitter for the share_app case, otherwise TitleAndLink followed by a
	 * space and the short shared-via suffix.
	 */
	public static void invokeSpreadTwitter(Activity act, String TitleAndLink) {
		try {
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			if(TitleAndLink != null && TitleAndLink.equals(act.getString(R.string.share_app))){
				shareIntent.putExtra(Intent.EXTRA_TEXT, act.getResources().getString(R.string.share_extra_text_twitter));
			}else{
				shareIntent.putExtra(Intent.EXTRA_TEXT, TitleAndLink + " " + act.getResources().getString(R.string.shared_via_mobile_app_short));
			}
			
			List<ResolveInfo> activityList = act.getPackageManager().queryIntentActivities(shareIntent, 0);
			
			int twitter = 0;
			for (final ResolveInfo app : activityList) {

				if (app.activityInfo.name.contains("com.twitter")) {
					twitter++;
					final ActivityInfo activity = app.activityInfo;
					final ComponentName name =  new ComponentName(activity.applicationInfo.packageName, activity.name);
					shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					shareIntent.setComponent(name);
					act.startActivity(shareIntent);
					break;
				}
			}
			
			if(twitter == 0){
				Toast.makeText(act.getApplicationContext(), act.getResources().getString(R.string.share_twitter_error), Toast.LENGTH_SHORT).show();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * Builds a Google+ share intent with the PlusShare builder and starts it for a result under
	 * REQ_GOOGLE_PLUS_START_SHARE. The logo copy runs on every call, but only the share_app case
	 * attaches it, as an image stream with the canned Google+ text; any other text goes out as
	 * plain text with the long shared-via suffix. Failures, such as no activity to handle the
	 * intent, are printed and swallowed.
	 */
	public static void invokeSpreadGooglePlus(Activity act, String TitleAndLink) {
		try {
			copyPrivateRawResourceToPubliclyAccessibleFile(act);
			PlusShare.Builder share = new PlusShare.Builder(act);
			if(TitleAndLink != null && TitleAndLink.equals(act.getString(R.string.share_app))){
				share.setType("image/*");
				Uri uri = Uri.fromFile(act.getFileStreamPath("aap_mobile_logo.png"));
				share.addStream(uri);
				share.setText(act.getString(R.string.share_extra_text_g_plus));
			}else{	
				share.setType("text/plain");
				share.setText(TitleAndLink + " \n\n " + act.getString(R.string.shared_via_mobile_app));
			}
			Intent loginIntent = share.getIntent();
			act.startActivityForResult(loginIntent, REQ_GOOGLE_PLUS_START_SHARE);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Composes an email in the first resolved activity whose class name contains the Gmail package
	 * name, toasting share_gmail_error when none matches. A non-null emailIds becomes the To
	 * recipients. TitleAndLink picks the content: the share_app string attaches the copied logo
	 * with the canned subject and text, any other non-empty value is read as "title|link", and
	 * null or empty leaves subject and text unset.
	 */
	public static void invokeSpreadEmail(Activity act, String[] emailIds, String TitleAndLink) {
		try {
			copyPrivateRawResourceToPubliclyAccessibleFile(act);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/plain");
			Log.i("invokeSpreadEmail", "emaildIds: " + emailIds);
			if(emailIds != null){
				shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailIds);
			}
			if(TitleAndLink != null && TitleAndLink.equals(act.getString(R.string.share_app))){
				Uri uri = Uri.fromFile(act.getFileStreamPath("aap_mobile_logo.png"));
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, act.getResources().getString(R.string.share_extra_subject));
				shareIntent.putExtra(Intent.EXTRA_TEXT, act.getResources().getString(R.string.share_extra_text_email));
			}else if (TitleAndLink != null && !TitleAndLink.equals("")) {
				// Split "title|link" into Title and Link
				String title = TitleAndLink.substring(0, TitleAndLink.indexOf("|"));
				String link2Share = TitleAndLink.substring(TitleAndLink.indexOf("|") +1);
				if(title.equals("")){
					title = "Aam Aadmi Party";
				}
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, title );
				shareIntent.putExtra(Intent.EXTRA_TEXT, link2Share + " \n\n " + act.getResources().getString(R.string.shared_via_mobile_app));
			}
			
			List<ResolveInfo> activityList = act.getPackageManager().queryIntentActivities(shareIntent, 0);
			
			int googleMail = 0;
			for (final ResolveInfo app : activityList) {

				if (app.activityInfo.name.contains(PKG_NAME_GOOGLE_MAIL)) {
					googleMail++;
					final ActivityInfo activity = app.activityInfo;
					final ComponentName name =  new ComponentName(activity.applicationInfo.packageName, activity.name);
					shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					shareIntent.setComponent(name);
					act.startActivity(shareIntent);
					break;
				}
			}
			
			if(googleMail == 0){
				Toast.makeText(act.getApplicationContext(), act.getResources().getString(R.string.share_gmail_error), Toast.LENGTH_SHORT).show();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Opens a message to the developer_email_id resource with the standard share subject, launched
	 * only in the activity whose class name is exactly the Gmail compose class; otherwise a toast
	 * reports share_gmail_error. It has no try/catch, so an exception from startActivity reaches
	 * the caller.
	 */
	public static void invokeDeveloperEmail(Activity act){
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("image/plain");
		final String mailToId = act.getResources().getString(R.string.developer_email_id);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mailToId });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, act.getResources().getString(R.string.share_extra_subject));
		final PackageManager pm = act.getPackageManager();
		final List<ResolveInfo> activityList = pm.queryIntentActivities(emailIntent, 0);

		int confirm = 0;
		for (final ResolveInfo app : activityList) {
			if ("com.google.android.gm.ComposeActivityGmail".equals(app.activityInfo.name)) {
				confirm++;
				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				emailIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				emailIntent.setComponent(name);
				act.startActivity(emailIntent);
				break;
				}
		}
		if(confirm == 0){
			Toast.makeText(act.getApplicationContext(), act.getResources().getString(R.string.share_gmail_error), Toast.LENGTH_SHORT).show();	
		}
	}
	

	/**
	 * Reads every email row from the contacts provider, keeps the first occurrence of each address
	 * compared without regard to case, and shows the survivors in a multi-choice dialog. The label
	 * list and the address list grow in step, so index i in both names the same contact, which the
	 * click listener depends on. The neutral button passes the checked addresses and titleAndLink
	 * to invokeSpreadEmail; Cancel only dismisses.
	 */
	public static void invokeSpreadEmailDialog(final Activity act, final String titleAndLink) {
		ArrayList<String> emailAndNameArrayList = new ArrayList<String>();
		ArrayList<String> emailArrayList = new ArrayList<String>();
		HashSet<String> emlRecsHS = new HashSet<String>();
		ContentResolver cr = act.getContentResolver();
		String[] PROJECTION = new String[] { "_id", ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.PHOTO_ID, ContactsContract.CommonDataKinds.Email.DATA, "contact_id" };
		// Rows whose display name has no '@' come first, then rows named by an address; within
		// each group they sort by name and then by address, the address compared without regard to
		// case.
		String order = "CASE WHEN "
				+ ContactsContract.CommonDataKinds.Email.DISPLAY_NAME
				+ " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
				+ ContactsContract.CommonDataKinds.Email.DISPLAY_NAME
				+ ", "
				+ ContactsContract.CommonDataKinds.Email.DATA
				+ " COLLATE NOCASE";
		String filter = null;
		Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				PROJECTION, filter, null, order);
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					// names comes in hand sometimes
					String name = cur.getString(1);
					String emlAddr = cur.getString(3);

					// keep unique only
					if ((emlAddr != null) && (!emlAddr.equals(""))) {
						// HashSet.add returns false for a lowercased address already seen, so an
						// address differing from an earlier one only in letter case is skipped and
						// both lists stay aligned.
						if (emlRecsHS.add(emlAddr.toLowerCase())) {
							emailArrayList.add(emlAddr);
							// The label is the name, a newline and the address, or just the
							// address when the name equals it or is missing.
							if ((name != null) && (!name.equals(""))) {
								String nameAndEmailStr = "";
								if(!name.equals(emlAddr)){
									nameAndEmailStr = name + "\n" + emlAddr;
								} else{
									nameAndEmailStr = emlAddr;
								}
								// add combination only if name is present..
								emailAndNameArrayList.add(nameAndEmailStr);
							} else {
								// no name, show the address only
								emailAndNameArrayList.add(emlAddr);
							}
						}
					}
				} while (cur.moveToNext());
			}

			cur.close();
		}
		
		// Create array of String from above ArrayLists..
		final ArrayList<String> selectedEmails = new ArrayList<String>();
		// The final arrays are what the anonymous listeners below capture.
		final String nameAndEmail[] = emailAndNameArrayList.toArray(new String[emailAndNameArrayList.size()]);
		final String emailIds[] = emailArrayList.toArray(new String[emailArrayList.size()]);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
		alertDialog.setTitle("Contact/Email List");

		// Checking item i adds emailIds[i]; once 20 are held, a further check only shows the limit
		// toast and adds nothing. Unchecking removes the first equal string from the selection.
		alertDialog.setMultiChoiceItems(nameAndEmail, null, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int whichButton,boolean isChecked) {
						if (isChecked) {
							// if less than 20 Emails are selected, then proceed
							// otherwise toast msg.
							if(selectedEmails.size() < 20){
								selectedEmails.add(emailIds[whichButton]);
							} else {
								Toast.makeText(act, act.getString(R.string.shareit_email_max_20_email_id_in_one_go), Toast.LENGTH_SHORT).show();
							}
						} else {
							selectedEmails.remove(emailIds[whichButton]);
						}
					}
				}).create();

		// Passes the current selection, which may be empty; an empty array still reaches
		// invokeSpreadEmail and yields no To recipients.
		alertDialog.setNeutralButton(R.string.alert_dialog_copy_selected_users,	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// convert into string
						String emailIds[] = selectedEmails.toArray(new String[selectedEmails.size()]);
						invokeSpreadEmail(act, emailIds, titleAndLink);
						dialog.dismiss();
					}
				});

		alertDialog.setPositiveButton(R.string.alert_dialog_cancel,	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		alertDialog.show();
	}

	
	/**
	 * Same picker as the email dialog but over phone rows: only mobile-type numbers that are
	 * non-empty and longer than 8 characters are kept, deduplicated by exact string. The neutral
	 * button sends the checked numbers and titleAndLink to invokeSpreadSms; Cancel only dismisses.
	 */
	public static void invokeSpreadSMSDialog(final Activity act, final String titleAndLink) {
		ArrayList<String> cellNoAndNameArrayList = new ArrayList<String>();
		ArrayList<String> cellNoArrayList = new ArrayList<String>();
		HashSet<String> cellNoRecsHS = new HashSet<String>();
		ContentResolver cr = act.getContentResolver();
		String[] PROJECTION = new String[] { "_id", ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.TYPE};
		// Email.DISPLAY_NAME and Email.DATA name the same columns as the phone display name and
		// number, so this sorts named contacts first, then by name and number.
		String order = "CASE WHEN "
				+ ContactsContract.CommonDataKinds.Email.DISPLAY_NAME
				+ " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
				+ ContactsContract.CommonDataKinds.Email.DISPLAY_NAME
				+ ", "
				+ ContactsContract.CommonDataKinds.Email.DATA
				+ " COLLATE NOCASE";
		String filter = null;
		Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, filter, null, order);
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					// names comes in hand sometimes
					String name = cur.getString(1);
					String cellNo = cur.getString(2);
					String phoneNoType = cur.getString(3);
					// 1: Home phoneNo, 2: mobile Phone No. 3: Work Phone....
					int phoneNoTypeIntValur = 0;
					try { 
						phoneNoTypeIntValur = Integer.parseInt(phoneNoType);
					} catch(NumberFormatException nfe) {
						// but everything defaults to phoneNoTypeIntValur = 0...
					}
					
					// keep unique only..make validations...
					// 1. Only Mobile Nos
					// 2. Not null, not Blank 
					// 3. more than 8 digit
					if(phoneNoTypeIntValur == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE ) {
						if((cellNo != null) && (!cellNo.equals(""))  ){
							// Length counts every character, including spaces or '+'; e.g.
							// "12345678" (8) is rejected and "123456789" (9) kept.
							if((cellNo.length() > 8)){
								// Deduplicates on the exact string, so one number written with
								// different spacing appears twice.
								if (cellNoRecsHS.add(cellNo)) {
									cellNoArrayList.add(cellNo);
									// If name is present & NOT equal to Cell No, then use both name & Cell No.
									// otherwise use only Cell No(Decimal String)..
									String nameAndCellNoStr = "";
									if ((name != null) && (!name.equals(""))){
										if(!name.equals(cellNo)){
											nameAndCellNoStr = name + "\n" + cellNo;
										} else{
											// name is the same as the Cell No, so show the Cell No only
											nameAndCellNoStr = cellNo;
										}
									} else {
										nameAndCellNoStr = cellNo;
									}
									cellNoAndNameArrayList.add(nameAndCellNoStr);
								}
							}
						}
					}
				} while (cur.moveToNext());
			}

			cur.close();
		}
		
		// Create array of String from above ArrayLists..
		final ArrayList<String> selectedCellNos = new ArrayList<String>();
		final String nameAndCellNo[] = cellNoAndNameArrayList.toArray(new String[cellNoAndNameArrayList.size()]);
		final String cellNos[] = cellNoArrayList.toArray(new String[cellNoArrayList.size()]);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
		alertDialog.setTitle("Contact/Mobile Nos.");

		// Same selection rule as the email dialog: at most 20 numbers, picked by index into
		// cellNos.
		alertDialog.setMultiChoiceItems(nameAndCellNo, null, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int whichButton,boolean isChecked) {
						if (isChecked) {
							// if less than 20 Mobile Nos are selected, then proceed
							// otherwise toast msg.
							if(selectedCellNos.size() < 20){
								selectedCellNos.add(cellNos[whichButton]);
							} else {
								Toast.makeText(act, act.getString(R.string.shareit_email_max_20_mobile_nos_in_one_go), Toast.LENGTH_SHORT).show();
							}
						} else {
							selectedCellNos.remove(cellNos[whichButton]);
						}
					}
				}).create();

		alertDialog.setNeutralButton(R.string.alert_dialog_copy_selected_users,	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// convert into array of mobile nos.
						String cellNosOnly[] = selectedCellNos.toArray(new String[selectedCellNos.size()]);
						// With nothing checked the array is empty and the SMS Uri carries no
						// recipients.
						invokeSpreadSms(act, cellNosOnly, titleAndLink);
						dialog.dismiss();
					}
				});

		alertDialog.setPositiveButton(R.string.alert_dialog_cancel,	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		alertDialog.show();
	}
}
