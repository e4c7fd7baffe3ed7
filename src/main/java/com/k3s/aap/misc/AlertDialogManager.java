/*
 * Shows alert dialogs for app messages. An instance bound to an activity routes a message to one
 * of several dialogs by comparing its type with string resources. Static helpers build Material
 * dialogs for app updates, location settings and social-account login. The routed dialogs either
 * start a sharing action, or close the current activity and reopen MainActivity on a chosen menu
 * and tab. In the static dialogs the positive button is labelled cancel and only dismisses, while
 * the negative button is labelled OK and carries the action.
 */
package com.k3s.aap.misc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.k3s.aap.R;
import com.k3s.aap.ui.AccountsLoginActivity;
import com.k3s.aap.ui.MainActivity;

public class AlertDialogManager {
	/**
	 * Activity used for string resources, building dialogs, finishing and starting activities;
	 * every instance method needs it to be non-null.
	 */
	Activity act = null;
	public AlertDialogManager(Activity act) {
		this.act = act;
	}
	
	 /**
     * Function to display simple Alert Dialog
     * @param title - alert dialog title
     * @param message - alert message
     * @param msgType - kind of message, decides which dialog is shown
     *      
     * */
        
	public void displayAlertDialog(String title, String message, String msgType) {
		  // Type names come from string resources, so routing compares msgType with the current
		  // resource values, not fixed constants.
		  String spread_sms = act.getString(R.string.spread_sms);
		  String spread_email = act.getString(R.string.spread_email);
		  String spread_facebook = act.getString(R.string.spread_facebook);
		  String spread_twitter = act.getString(R.string.spread_twitter);
		  String spread_whatsapp = act.getString(R.string.spread_whatsapp);
		  String spread_gplus = act.getString(R.string.spread_gplus); 
		  String donate_messages = act.getString(R.string.donate_messages);
		  String message_event = act.getString(R.string.message_event);
		  String generic_messages = act.getString(R.string.generic_messages);
		  String aap_message = act.getString(R.string.aap_message);
		  
		  // The six share types all go to one dialog, which picks its icon and action again from
		  // the same type; a type matching no branch shows no dialog.
		  if (msgType.equals(spread_sms) || msgType.equals(spread_email) || msgType.equals(spread_facebook) || msgType.equals(spread_twitter)
				|| msgType.equals(spread_whatsapp) || msgType.equals(spread_gplus)) {
			  displaySpreadItTypeDialog(title, message, msgType);
		  } else if (msgType.equals(donate_messages)) {
			  displayDonateTypeDialog(title, message);
		  } else if (msgType.equals(message_event)) {
			  displayEventTypeDialog(title, message);
		  } else if (msgType.equals(generic_messages)) {
			  displayGenericMessageDialog(title, message);
		  } else if (msgType.equals(aap_message)) {
			  displayAAPMessageToShareTypeDialog(title, message);
		  }
	}
	
	 /**
	  * msgType is final because the click listener reads it after this method has returned.
	  */
	 private void displaySpreadItTypeDialog(String title, String message, final String msgType) {
		    AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
		      
		    // Setting Dialog Title
		    alertDialog.setTitle(title);
		      
		    // Setting Dialog Message
		    alertDialog.setMessage(message);
		      
		    // Setting Icon to Dialog
		    if (msgType.equals(act.getString(R.string.spread_sms)))
		        alertDialog.setIcon(R.drawable.share_sms_s);
		    else if (msgType.equals(act.getString(R.string.spread_email)))
		        alertDialog.setIcon(R.drawable.share_email_s);
		    else if (msgType.equals(act.getString(R.string.spread_facebook)))
		    	alertDialog.setIcon(R.drawable.share_facebook_s);
		    else if (msgType.equals(act.getString(R.string.spread_twitter)))
		    	alertDialog.setIcon(R.drawable.share_twitter_s);
		    else if (msgType.equals(act.getString(R.string.spread_whatsapp)))
		    	alertDialog.setIcon(R.drawable.share_whatsapp_s);
		    else if (msgType.equals(act.getString(R.string.spread_gplus)))
		    	alertDialog.setIcon(R.drawable.share_google_plus_s);
		      
		    // Setting Yes Button
		    alertDialog.setNeutralButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
		        
				
				// Dismisses first, then starts the share action matching the type, each with the
				// share_app text except WhatsApp.
				public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();
		    	
		    	if (msgType.equals(act.getString(R.string.spread_sms))) 
	    				ShareAppHelper.invokeSpreadSMSDialog(act, act.getString(R.string.share_app));
	    		else if (msgType.equals(act.getString(R.string.spread_email))) 
	    				ShareAppHelper.invokeSpreadEmailDialog(act, act.getString(R.string.share_app));
		  		 else if (msgType.equals(act.getString(R.string.spread_facebook))) {
		  			
			 		} else if (msgType.equals(act.getString(R.string.spread_twitter))) { 
	    				ShareAppHelper.invokeSpreadTwitter(act, act.getString(R.string.share_app));
			 		}
			 		else if (msgType.equals(act.getString(R.string.spread_whatsapp))) { 
			 			// WhatsApp gets its own extra text resource rather than the share_app
			 			// string used by the other share types.
			 			ShareAppHelper.shareOnWhatsApp(act, act.getString(R.string.share_extra_text_whatsapp), 
			        				true, null, true);
		    		} 
					else if (msgType.equals(act.getString(R.string.spread_gplus))) { 
		 				ShareAppHelper.invokeSpreadGooglePlus(act, act.getString(R.string.share_app));
		    		}
		    }
		    });
		    
		    // The positive slot is labelled cancel and only dismisses.
		    alertDialog.setPositiveButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
		        
				
				public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();
		    	
		    }
		    });
		      
		    // Showing Alert Message
		    alertDialog.show();
		}
	 
	 private void displayAAPMessageToShareTypeDialog(String title, String message) {
		    AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
		      
		    // Setting Dialog Title
		    alertDialog.setTitle(title);
		      
		    // Setting Dialog Message
		    alertDialog.setMessage(message);
		      
		    alertDialog.setNeutralButton(R.string.alert_dialog_more_detail, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();
		    	
		    	    // Finishing the current activity before starting MainActivity keeps it off the
		    	    // back stack, so back does not return to it.
		    	    act.finish();
			     	Intent i = new Intent(act, com.k3s.aap.ui.MainActivity.class);
			     	// Opens menu 0, tab 0; the donate dialog uses menu 2, tab 0, and the event
			     	// dialog menu 0, tab 1.
			     	i.putExtra("leftMenuSelected", 0); 
			     	i.putExtra("tabNumberedSelected", 0); 
			        // SOURCE is set to the notification string resource, the same value in all
			        // three navigating dialogs.
			        i.putExtra("SOURCE",(act.getResources().getString(R.string.notification)));
			     	
			     	act.startActivity(i);
		    }
		    });
		    
		    alertDialog.setPositiveButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();
		    	
		    }
		    });
		      
		    // Showing Alert Message
		    alertDialog.show();
		}
	 
	 private void displayDonateTypeDialog(String title, String message) {
		    AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
		      
		    // Setting Dialog Title
		    alertDialog.setTitle(title);
		      
		    // Setting Dialog Message
		    alertDialog.setMessage(message);
		      
		    // Setting Icon to Dialog
		    alertDialog.setIcon(R.drawable.donation);
		      
		    alertDialog.setNeutralButton(R.string.alert_dialog_more_detail, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();
		    	
		    	    act.finish();
			     	Intent i = new Intent(act, com.k3s.aap.ui.MainActivity.class);
			     	// Menu index 2, first tab.
			     	i.putExtra("leftMenuSelected", 2); 
			     	i.putExtra("tabNumberedSelected", 0); 
			        i.putExtra("SOURCE",(act.getResources().getString(R.string.notification)));
			     	
			     	act.startActivity(i);
		    }
		    });
		    
		    alertDialog.setPositiveButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();
		    	
		    }
		    });
		      
		    // Showing Alert Message
		    alertDialog.show();
		}
	 
	 private void displayEventTypeDialog(String title, String message) {
		    AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
		      
		    // Setting Dialog Title
		    alertDialog.setTitle(title);
		      
		    // Setting Dialog Message
		    alertDialog.setMessage(message);
		      
		    // Setting Icon to Dialog
		    alertDialog.setIcon(R.drawable.event);
		      
		    alertDialog.setNeutralButton(R.string.alert_dialog_more_detail, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();
		    	
		    	    act.finish();
			     	Intent i = new Intent(act, com.k3s.aap.ui.MainActivity.class);
			     	i.putExtra("leftMenuSelected", 0); 
			     	// Selects the second tab, index 1, of menu 0.
			     	i.putExtra("tabNumberedSelected", 1); 
			        i.putExtra("SOURCE",(act.getResources().getString(R.string.notification)));
			     	
			     	act.startActivity(i);
		    }
		    });
		    
		    alertDialog.setPositiveButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();
		    	
		    }
		    });
		      
		    // Showing Alert Message
		    alertDialog.show();
		}
	 
	 private void displayGenericMessageDialog(String title, String message) {
		    AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
		      
		    // Setting Dialog Title
		    alertDialog.setTitle(title);
		      
		    // Setting Dialog Message
		    alertDialog.setMessage(message);
		      
		    // A single OK button that only dismisses, with no navigation.
		    alertDialog.setNeutralButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		    	dialog.dismiss();
		    }
		    });
		      
		    // Showing Alert Message
		    alertDialog.show();
	}
		
	
	/**
	 * Looks up the package com.android.vending; NameNotFoundException means it is absent and
	 * yields false.
	 */
	private static Boolean isPlayStoreInstalled(Activity mContext) {
	    PackageManager packageManager = mContext.getPackageManager();
	    Boolean playStoreEnabled = true;
	    try {
	        packageManager.getApplicationInfo("com.android.vending", 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        playStoreEnabled = false;
	    }

	    return playStoreEnabled;
	}
	
	private static MaterialDialog.Builder generateDialog(Activity mContext, String title, String message) {
		MaterialDialog.Builder alertDialog = new MaterialDialog.Builder(mContext);
		// An empty title leaves the dialog untitled; title must be non-null for this check.
		if ( !title.equals("") ) {
		    // Setting Dialog Title
			alertDialog.title(title);
		}
		alertDialog.content(message);
		return alertDialog;
	}
	
	public static void displayNewVersionAvailbleDialog(final Activity mContext, String title, String message) {
		 MaterialDialog.Builder matDialog = generateDialog(mContext, title, message);
		 matDialog.positiveText(R.string.alert_dialog_cancel);
		 matDialog.negativeText(R.string.alert_dialog_ok);
		 matDialog.callback(new MaterialDialog.ButtonCallback() {
				@Override
				public void onPositive(MaterialDialog dialog) {
					dialog.dismiss();
				}
				  
				@Override
				public void onNegative(MaterialDialog dialog) {
				     // Without the Play Store the OK button only dismisses; with it, the store
				     // page for this app's own package opens through a market URI before
				     // dismissing.
				     boolean isGPlatStoreInstalled = isPlayStoreInstalled(mContext);
	    			       				       			
	    			if (isGPlatStoreInstalled) {
		    			  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
		    			  mContext.startActivity(intent);
		    			}
	    			
	    			dialog.dismiss();
				}
			});
		 
		 matDialog.show();
	}
	
	  public static void displaySettingsDialogToEnableGpsSignalDialog(final Activity mContext, String title, String message) {
	    	MaterialDialog.Builder matDialog = generateDialog(mContext, title, message);
			matDialog.positiveText(R.string.alert_dialog_cancel);
			matDialog.negativeText(R.string.alert_dialog_ok);
			matDialog.callback(new MaterialDialog.ButtonCallback() {
				@Override
				public void onPositive(MaterialDialog dialog) {
					dialog.dismiss();
				}
				  
				@Override
				public void onNegative(MaterialDialog dialog) {
	    			// Show location settings when the user acknowledges the alert dialog
		            mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		        }
			});
			 
			matDialog.show();
	    }
	  
	  public static void displayFacebookLoginHelperDialog(final Activity mContext, String title, String message) {
		 MaterialDialog.Builder matDialog = generateDialog(mContext, title, message);
		 matDialog.positiveText(R.string.alert_dialog_cancel);
		 matDialog.negativeText(R.string.alert_dialog_ok);
		 matDialog.callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
					dialog.dismiss();
			}
				  
			@Override
			public void onNegative(MaterialDialog dialog) { 
				// Starts a Facebook login for the permissions in Constants.PUBLISH_PERMISSIONS
				// from this activity, then dismisses.
				LoginManager.getInstance().logInWithPublishPermissions(mContext, Constants.PUBLISH_PERMISSIONS);
				dialog.dismiss();
			}
		});
		 
		matDialog.show();
	 }
	  
	public static void displayYoutubeLoginHelperDialog(final Activity mContext, String title, String message) {
				 MaterialDialog.Builder matDialog = generateDialog(mContext, title, message);
				 matDialog.positiveText(R.string.alert_dialog_cancel);
				 matDialog.negativeText(R.string.alert_dialog_ok);
				 matDialog.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
							dialog.dismiss();
					}
				  
					@Override
					public void onNegative(MaterialDialog dialog) { 
						// FLAG_ACTIVITY_CLEAR_TOP brings an existing AccountsLoginActivity forward
						// and removes activities above it instead of stacking another instance.
						Intent accountLoginIntent = new Intent(mContext, AccountsLoginActivity.class);
					    accountLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					       	
			          mContext.startActivity(accountLoginIntent);
			          						
						dialog.dismiss();
					}
				});
				 
				matDialog.show();
		 }
		  
	public static void displayTwitterLoginHelperDialog(final Activity mContext, String title, String message) {
			 MaterialDialog.Builder matDialog = generateDialog(mContext, title, message);
			 matDialog.positiveText(R.string.alert_dialog_cancel);
			 matDialog.negativeText(R.string.alert_dialog_ok);
			 matDialog.callback(new MaterialDialog.ButtonCallback() {
				@Override
				public void onPositive(MaterialDialog dialog) {
							dialog.dismiss();
				}
				  
				@Override
				public void onNegative(MaterialDialog dialog) { 
					// Same login screen and flag as the YouTube dialog, so both prompts lead to
					// one account screen.
					Intent accountLoginIntent = new Intent(mContext, AccountsLoginActivity.class);
				    accountLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				       	
		          mContext.startActivity(accountLoginIntent);
				  dialog.dismiss();
				}
			});
				 
				matDialog.show();
	 } 
}
