package com.k3s.aap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gcm.GCMRegistrar;
import com.k3s.aap.misc.FacebookHelper;
import com.k3s.aap.ui.AboutUsActivity;
import com.k3s.aap.ui.AccountsLoginActivity;
import com.k3s.aap.ui.CardViewDetailActivity;
import com.k3s.aap.ui.ComplaintCorruptionActivity;
import com.k3s.aap.ui.ContactUsActivity;
import com.k3s.aap.ui.DonateUsActivity;
import com.k3s.aap.ui.FaqListActivity;
import com.k3s.aap.ui.ManifestoBuilderActivity;
import com.k3s.aap.ui.PartyAgendaListActivity;
import com.k3s.aap.ui.ReportToECILocationActivity;
import com.k3s.aap.ui.ReportToEciPhotoActivity;
import com.k3s.aap.ui.ReportToEciVideoActivity;
import com.k3s.aap.ui.VideoReUploadActivity;
import com.k3s.aap.ui.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandInServer;

/** Jobs 14, 16, 17, 22, 23 and 24: account login, the party's info screens, reports, complaints and push messages. */
@RunWith(RobolectricTestRunner.class)
public class ReportsAndAccountsTest {

	/**
	 * Real-time limit in milliseconds for each Host.pump wait on background work: 60000 is one
	 * minute.
	 */
	private static final int MATCH = 60000;

	// ------------------------------------------------------------------ J14 account login

	@Test
	public void accountLoginSignsInAndOutOfFacebookTwitterAndGoogle() {
		// A fresh install that ends on the home screen, with Delhi chosen during setup.
		Activity home = Host.installed();
		SharedPreferences login = Host.app().getSharedPreferences("account_login_pref", Context.MODE_PRIVATE);
		// Drawer row 3 starts the Accounts screen, as the cast shows.
		AccountsLoginActivity accounts = (AccountsLoginActivity) drawer(home, 3);
		// The same three lines are checked again at the end, so the test proves a full round trip
		// back to logged out.
		List<String> loggedOut = Arrays.asList("Facebook: not logged in", "Twitter: not logged in", "YouTube (Google): not logged in");
		assertTrue(Host.texts(accounts).containsAll(loggedOut));

		// Facebook: the SDK's login page; the profile tracker then stores the profile.
		Host.click(accounts, "Login to Facebook");
		// This must follow the click, because facebookLogin reads the for-result request that the
		// click started.
		Host.facebookLogin(accounts);
		// The profile arrives after the login result, on background work, so the text is polled
		// rather than read once.
		assertTrue(Host.pump(MATCH, () -> Host.texts(accounts).contains("Facebook: logged in as Ravi Kumar")));
		assertTrue(FacebookHelper.hasPublishPermission());
		// The default "" makes a missing key fail the comparison rather than throw.
		assertEquals("100000000000001", login.getString("facebook_account_profile_id", ""));
		// Twitter: its authorization page, then the access token of the account.
		Host.twitterLogin(accounts);
		assertTrue(Host.texts(accounts).contains("Twitter: logged in as @ravi_volunteer"));
		// Google: the account picker, then a YouTube token.
		Host.googleLogin(accounts, "ravi@example.org");
		assertTrue(Host.texts(accounts).contains("YouTube (Google): logged in as ravi@example.org"));

		// Twitter's sign-out dialog: Cancel keeps the login, "Log out" clears it; Facebook and Google log out at once.
		accounts.findViewById(R.id.accounts_twitter_button).performClick();
		// The Twitter button on a logged-in account opens a dialog that names the account instead
		// of starting a new login.
		assertEquals("Logged in as : ravi_volunteer", dialogContent());
		clickDialogButton(DialogAction.POSITIVE); // "Cancel"
		// The login flag outlives the cancelled dialog.
		assertTrue(login.getBoolean("is_twitter_loggedin", false));
		accounts.findViewById(R.id.accounts_twitter_button).performClick();
		clickDialogButton(DialogAction.NEGATIVE); // "Log out"
		// Logging out removes the token keys rather than blanking them, which is why contains is
		// checked.
		assertFalse(login.contains("oauth_token"));
		assertFalse(login.contains("oauth_token_secret"));
		accounts.findViewById(R.id.accounts_facebook_button).performClick();
		// The Facebook profile id key is kept with an empty value, not removed, so the null
		// default would show up if it were missing.
		assertEquals("", login.getString("facebook_account_profile_id", null));
		accounts.findViewById(R.id.accounts_google_button).performClick();
		assertFalse(login.contains("google_account_logged_in_token"));
		assertTrue(Host.texts(accounts).containsAll(loggedOut));
	}

	// ------------------------------------------------------------------ J16 donate, contact, agenda, FAQ, about

	@Test
	public void donateContactAgendaFaqAndAboutUs() {
		Activity home = Host.installed();

		DonateUsActivity donate = (DonateUsActivity) drawer(home, 2);
		Host.click(donate, "Donate");
		WebviewActivity donatePage = (WebviewActivity) Host.open(Host.nextStartedActivity());
		assertEquals("http://localhost:8089/pages/donate.html", loadedUrl(donatePage));

		ContactUsActivity contact = (ContactUsActivity) drawer(home, 5);
		// The contact page depends on the state chosen at install, which is Delhi here.
		assertEquals("http://localhost:8089/pages/delhi_contacts.html", loadedUrl(contact));

		PartyAgendaListActivity agenda = (PartyAgendaListActivity) drawer(home, 6);
		ListView agendaList = agenda.findViewById(R.id.list);
		// The list's adapter is set only when its data has loaded, so the test waits for it before
		// counting rows.
		assertTrue(Host.pump(MATCH, () -> agendaList.getAdapter() != null));
		assertEquals(3, agendaList.getAdapter().getCount());
		assertEquals("Clean governance", agendaList.getAdapter().getItem(0));
		// Taps row 0 with id 0. The listener opens the detail screen for that row.
		agendaList.performItemClick(null, 0, 0);
		CardViewDetailActivity card = (CardViewDetailActivity) Host.open(Host.nextStartedActivity());
		assertEquals("Clean governance", text(card, R.id.cardview_id));
		assertTrue(text(card, R.id.cardview_detail).startsWith("A citizens' ombudsman"));

		FaqListActivity faq = (FaqListActivity) drawer(home, 7);
		ListView faqList = faq.findViewById(R.id.list);
		assertTrue(Host.pump(MATCH, () -> faqList.getAdapter() != null));
		assertEquals("How do I become a member?", faqList.getAdapter().getItem(0));
		// Row 1 opens the second FAQ entry, whose question becomes the detail screen's title.
		faqList.performItemClick(null, 1, 1);
		card = (CardViewDetailActivity) Host.open(Host.nextStartedActivity());
		assertEquals("How do I report a violation of the model code of conduct?", text(card, R.id.cardview_id));

		// About Us is reached from the options menu, not the drawer.
		shadowOf(home).clickMenuItem(R.id.menu_about_us);
		AboutUsActivity about = (AboutUsActivity) Host.open(Host.nextStartedActivity());
		assertTrue(Host.texts(about).contains("Help (Mobile App)"));
		WebView help = about.findViewById(R.id.web_view_id);
		// Handed over as a page, not as a data: URL that the '#' of its colours would cut short.
		String page = shadowOf(help).getLastLoadDataWithBaseURL().data;
		// Both a colour with its '#' and the closing text must be present, which shows the whole
		// page arrived.
		assertTrue(page.contains("background-color:#ffffffff") && page.contains("Welcome to the AAP app."));
	}

	// ------------------------------------------------------------------ J17 election-code violation

	@Test
	public void reportViolationWithPhotoThenVideo() throws IOException {
		// Sets the last known GPS fix before the location screen opens, since that screen fills
		// its address from it.
		located();
		Activity home = Host.installed();
		Host.googleLogin(drawer(home, 3), "ravi@example.org"); // the video goes to YouTube under this login
		// Walks home, the MCC tile and the location screen to reach the photo screen.
		ReportToEciPhotoActivity photo = photoScreen(home);
		// The fix's 28.6139 and 77.209 appear as "lat, lon". 77.2090 prints as 77.209 because of
		// how a double is turned into text.
		assertEquals("28.6139, 77.209", photo.getIntent().getStringExtra("reporting_address"));
		assertEquals("28.6139, 77.209", text(photo, R.id.reporting_photo_capture_address));

		type(photo, R.id.eci_type_full_name_edittext, "Ravi Kumar");
		type(photo, R.id.eci_type_mobile_number_edittext, "9811111111");
		type(photo, R.id.eci_extra_comment_edittext, "Liquor handed out at the booth");
		// Path the photo screen reads its final photo from. Writing it directly stands in for the
		// camera and crop steps.
		File finalPhoto = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "eci_complaints/ECI_FINAL_PHOTO.png");
		// 2048 zero bytes. The same size is expected in the server's imageAttachment entry.
		write(finalPhoto, 2048);
		// The new complaint is expected at index before in the server's list.
		int before = Host.server().getComplaints().size();
		Host.click(photo, "Submit");
		clickDialogButton(DialogAction.NEGATIVE); // "OK"
		// The confirmation is replaced by the thank-you dialog once the server answers.
		assertTrue(Host.pump(MATCH, () -> dialogContent().startsWith("Thank you.")));
		StandInServer.Posted complaint = Host.server().getComplaints().get(before);
		assertEquals(StandInServer.ECI_PHOTO, complaint.kind);
		// The server's complaint id follows the ECN prefix in the message.
		assertEquals("Thank you. Your complaint has been received with number ECN" + complaint.id + ".", dialogContent());
		assertEquals("Ravi Kumar", complaint.fields.get("reporterName"));
		assertEquals("9811111111", complaint.fields.get("reporterMobileNum"));
		assertEquals("DL", complaint.fields.get("state"));
		assertEquals("28.6139, 77.209", complaint.fields.get("reportingAddress"));
		assertEquals(Long.valueOf(2048), complaint.files.get("imageAttachment"));
		// The photo file is removed after a successful submit.
		assertFalse(finalPhoto.exists());

		// Video
		Host.click(photo, "Use video");
		// "Use video" starts the video screen with the form's fields carried over, as the next
		// check shows for the name.
		ReportToEciVideoActivity video = (ReportToEciVideoActivity) Host.open(Host.nextStartedActivity());
		assertEquals("Ravi Kumar", ((EditText) video.findViewById(R.id.eci_type_full_name_edittext)).getText().toString());
		File clip = pickVideo(video);
		Host.click(video, "Submit");
		clickDialogButton(DialogAction.NEGATIVE); // "OK"
		assertTrue(Host.pump(MATCH, () -> dialogContent().startsWith("Received : ECN")));
		// Cuts the prefix off the dialog text, so "Received : ECN42" would give id "42".
		String id = dialogContent().substring("Received : ECN".length());
		assertEquals(StandInServer.ECI_VIDEO, Host.server().getComplaint(id).kind);

		int uploads = Host.server().getUploads().size();
		// Exactly one service, the upload, was started by the submit. photoScreen cleared
		// startup's services so they are not counted.
		assertEquals(1, Host.runStartedServices());
		// Waits for both signs of success: the complaint gains a videoId and the upload
		// notification is posted.
		assertTrue(Host.pump(MATCH, () -> Host.server().getComplaint(id).fields.containsKey("videoId")
				&& notification("Video uploaded. Tap to review it.") != null));
		assertEquals(uploads + 1, Host.server().getUploads().size());
		String videoId = Host.server().getComplaint(id).fields.get("videoId");
		// The server's stored size equals the clip's 4096 bytes, so the whole file was uploaded.
		assertEquals(Long.valueOf(clip.length()), Host.server().getUploads().get(videoId));

		// The notification's PendingIntent is unwrapped to the Intent it would start.
		Intent review = shadowOf(notification("Video uploaded. Tap to review it.").contentIntent).getSavedIntent();
		VideoReUploadActivity reviewScreen = (VideoReUploadActivity) Host.open(review);
		// A COMPLETED status hides the upload button and makes the screen offer to delete the
		// clip.
		assertEquals("COMPLETED", review.getStringExtra("STATUS"));
		assertEquals(View.GONE, reviewScreen.findViewById(R.id.upload_button).getVisibility());
		assertEquals("This video has been sucecssfully uploaded. Do you want to delete this video now?", dialogContent());
	}

	@Test
	public void violationReportNeedsNameMobileAndPhotoAndCanBeSwitchedOff() throws IOException {
		// The screen is launched straight from an intent, with no install step.
		ReportToEciPhotoActivity photo = Host.launch(ReportToEciPhotoActivity.class, reportIntent(ReportToEciPhotoActivity.class));
		int before = Host.server().getComplaints().size();
		// The expected toast comes from the string resource, so the test follows the app's
		// wording.
		String mandatory = photo.getString(R.string.eci_person_name_mobile_number_violation_photos_mandatory);
		File finalPhoto = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "eci_complaints/ECI_FINAL_PHOTO.png");

		write(finalPhoto, 100);
		type(photo, R.id.eci_type_mobile_number_edittext, "9811111111");
		// Each refusal clicks Submit and expects this toast with no confirmation dialog.
		assertRefused(photo, mandatory); // no name
		type(photo, R.id.eci_type_full_name_edittext, "Ravi Kumar");
		type(photo, R.id.eci_type_mobile_number_edittext, "");
		assertRefused(photo, mandatory); // no mobile number
		type(photo, R.id.eci_type_mobile_number_edittext, "9811111111");
		finalPhoto.delete();
		assertRefused(photo, mandatory); // no photo

		// The server's metadata switch stops the submit after the confirmation.
		write(finalPhoto, 100);
		// The switch is stored as the string "false". commit writes it synchronously, so the next
		// click sees it.
		Host.app().getSharedPreferences("METADATA_SHARED_PREF", Context.MODE_PRIVATE).edit().putString("ECI_REPORTING_ENABLED", "false").commit();
		Host.click(photo, "Submit");
		clickDialogButton(DialogAction.NEGATIVE); // "OK"
		// The refusal comes only after the confirmation is accepted, as a toast.
		assertEquals("This is disabled now and would be enabled again when elections are nearer.", ShadowToast.getTextOfLatestToast());
		// Gives any stray request half a second to reach the server before the count is compared.
		Host.pump(500, null);
		assertEquals(before, Host.server().getComplaints().size());
	}

	@Test
	public void videoReportNeedsAVideoAndUploadWithoutGoogleLoginOffersARetry() throws IOException {
		// No Google login happens in this test, so the upload that follows fails.
		ReportToEciVideoActivity video = Host.launch(ReportToEciVideoActivity.class, reportIntent(ReportToEciVideoActivity.class));
		type(video, R.id.eci_type_full_name_edittext, "Ravi Kumar");
		type(video, R.id.eci_type_mobile_number_edittext, "9811111111");
		int before = Host.server().getComplaints().size();
		// Submitting before any video is chosen is refused like a missing name or number.
		assertRefused(video, video.getString(R.string.eci_person_name_mobile_number_violation_photos_mandatory)); // no video
		assertEquals(before, Host.server().getComplaints().size());

		pickVideo(video);
		Host.click(video, "Submit");
		clickDialogButton(DialogAction.NEGATIVE); // "OK"
		assertTrue(Host.pump(MATCH, () -> dialogContent().startsWith("Received : ECN")));
		String id = dialogContent().substring("Received : ECN".length());
		int uploads = Host.server().getUploads().size();
		// The submit starts one upload service, and this runs it.
		assertEquals(1, Host.runStartedServices());
		assertTrue(Host.pump(MATCH, () -> notification("Video upload failed. Tap to try again.") != null));
		// A failed upload adds nothing on the server and leaves the complaint without a videoId.
		assertEquals(uploads, Host.server().getUploads().size());
		assertFalse(Host.server().getComplaint(id).fields.containsKey("videoId"));

		Intent retry = shadowOf(notification("Video upload failed. Tap to try again.").contentIntent).getSavedIntent();
		// The retry intent has no STATUS, and that keeps the upload button visible.
		assertNull(retry.getStringExtra("STATUS"));
		VideoReUploadActivity reviewScreen = (VideoReUploadActivity) Host.open(retry);
		assertEquals(View.VISIBLE, reviewScreen.findViewById(R.id.upload_button).getVisibility());
	}

	/** Turned while open, the report screens keep the place they report and the chosen video. */
	@Test
	public void reportScreensKeepThePlaceAndTheVideoWhenTurned() throws IOException {
		ActivityController<ReportToEciPhotoActivity> photo = Robolectric.buildActivity(ReportToEciPhotoActivity.class,
				reportIntent(ReportToEciPhotoActivity.class)).setup();
		// recreate rebuilds the activity as a rotation would. The address still comes from the
		// intent's reporting_address.
		assertEquals("Booth 12, Chandni Chowk", text(photo.recreate().get(), R.id.reporting_photo_capture_address));

		ActivityController<ReportToEciVideoActivity> screen = Robolectric.buildActivity(ReportToEciVideoActivity.class,
				reportIntent(ReportToEciVideoActivity.class)).setup();
		pickVideo(screen.get());
		// The video was picked before the rebuild. A successful submit afterwards shows the pick
		// survived it.
		ReportToEciVideoActivity video = screen.recreate().get();
		type(video, R.id.eci_type_full_name_edittext, "Ravi Kumar");
		type(video, R.id.eci_type_mobile_number_edittext, "9811111111");
		Host.click(video, "Submit");
		clickDialogButton(DialogAction.NEGATIVE); // "OK"
		assertTrue(Host.pump(MATCH, () -> dialogContent().startsWith("Received : ECN")));
		StandInServer.Posted complaint = Host.server().getComplaint(dialogContent().substring("Received : ECN".length()));
		assertEquals("Booth 12, Chandni Chowk", complaint.fields.get("reportingAddress"));
		// auto_address is sent alongside the typed place, both taken from reportIntent's extras.
		assertEquals("28.6139, 77.209", complaint.fields.get("auto_address"));
	}

	/** With no camera app on the device, "Take photo" leaves the choice to the system's chooser. */
	@Test
	public void takePhotoWithoutACameraAppOpensTheChooser() {
		// Marks external storage as mounted before the tap.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReportToEciPhotoActivity photo = Host.launch(ReportToEciPhotoActivity.class, reportIntent(ReportToEciPhotoActivity.class));
		Host.click(photo, "Take photo");
		Intent chooser = Host.nextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the image-capture intent in EXTRA_INTENT.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
	}

	// ------------------------------------------------------------------ J22 push messages

	@Test
	public void pushRegistrationAndMessage() {
		Host.installed();
		Host.runStartedServices(); // the REGISTRATION intent MainActivity's GCMRegistrar.register sent
		// The registration service just run must have stored a non-empty id.
		String regId = GCMRegistrar.getRegistrationId(Host.app());
		assertFalse(regId.equals(""));
		// Waits until the server holds the id and the registrar records that the server knows it.
		assertTrue(Host.pump(MATCH, () -> Host.server().getRegistrations().contains(regId)
				&& GCMRegistrar.isRegisteredOnServer(Host.app())));

		// A pushed message, as GCM hands it to the manifest's GCMBroadcastReceiver.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.putExtra("aap_message", "Rally at Ramlila Maidan at 5 pm");
		// msgsrc equals the events string, which puts the message in the events category governed
		// by the setting below.
		message.putExtra("msgsrc", Host.app().getString(R.string.events));
		Host.app().sendBroadcast(message);
		Host.idle();
		// The receiver hands the message to exactly one service, which builds the notification.
		assertEquals(1, Host.runStartedServices());
		assertTrue(Host.pump(MATCH, () -> notification("Rally at Ramlila Maidan at 5 pm") != null));
		Intent open = shadowOf(notification("Rally at Ramlila Maidan at 5 pm").contentIntent).getSavedIntent();
		// The tap intent carries 6 as leftMenuSelected.
		assertEquals(6, open.getIntExtra("leftMenuSelected", -1));

		// With "Party events" unticked in the settings, an events message shows nothing.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("key_notifications_party_events", false).commit();
		// Reuses the same intent with only the text changed, so the category stays events.
		message.putExtra("aap_message", "Rally moved to 6 pm");
		Host.app().sendBroadcast(message);
		Host.idle();
		// The service still runs once. Only the notification is withheld, which the one-second
		// wait then confirms.
		assertEquals(1, Host.runStartedServices());
		Host.pump(1000, null);
		assertNull(notification("Rally moved to 6 pm"));
	}

	// ------------------------------------------------------------------ J23 corruption complaint

	@Test
	public void corruptionComplaintIsPosted() {
		chooseState(9); // Delhi
		// A null intent makes launch build a plain one for the class.
		ComplaintCorruptionActivity form = Host.launch(ComplaintCorruptionActivity.class, null);
		fillComplaintForm(form);
		((Spinner) form.findViewById(R.id.constituencySpinner)).setSelection(1);
		// Index at which the posted complaint is expected.
		int before = Host.server().getComplaints().size();
		Host.click(form, "Submit");
		clickDialogButton(DialogAction.NEGATIVE); // "OK"
		assertTrue(Host.pump(MATCH, () -> dialogContent().startsWith("Thank you.")));
		StandInServer.Posted complaint = Host.server().getComplaints().get(before);
		assertEquals(StandInServer.CORRUPTION, complaint.kind);
		// Unlike the violation report, this message gives the id without a prefix.
		assertEquals("Thank you. Your corruption complaint has been received with number " + complaint.id + ".", dialogContent());
		assertEquals("DL", complaint.fields.get("state_name"));
		// Spinner position 1 maps to array index 0, because position 0 is the placeholder.
		assertEquals(form.getResources().getStringArray(R.array.DL_state_assembly_constituencies)[0], complaint.fields.get("constituency"));
		assertEquals("Ravi Kumar", complaint.fields.get("reporterName"));
		assertEquals("9811111111", complaint.fields.get("reporterMobileNum"));
		assertEquals("ravi@example.org", complaint.fields.get("reporterEmailId"));
		assertEquals("Bribe asked for a ration card", complaint.fields.get("description"));
	}

	@Test
	public void corruptionComplaintRefusesMissingFieldsAndOtherStates() {
		chooseState(9); // Delhi
		ComplaintCorruptionActivity form = Host.launch(ComplaintCorruptionActivity.class, null);
		int before = Host.server().getComplaints().size();
		fillComplaintForm(form);
		((Spinner) form.findViewById(R.id.constituencySpinner)).setSelection(1);
		type(form, R.id.description, "");
		// An emptied description is refused even though every other field is filled.
		assertRefused(form, "Mandatory Fields Missing");
		type(form, R.id.description, "Bribe asked for a ration card");
		((Spinner) form.findViewById(R.id.constituencySpinner)).setSelection(0); // the placeholder
		assertRefused(form, "Mandatory Fields Missing");

		chooseState(10); // Goa: no constituency list, and the form stops at the state anyway
		form = Host.launch(ComplaintCorruptionActivity.class, null);
		fillComplaintForm(form);
		assertRefused(form, "As of now, this functionality is only available for Delhi State.");
		// None of the refusals reached the server.
		assertEquals(before, Host.server().getComplaints().size());
	}

	// ------------------------------------------------------------------ J24 manifesto builder

	@Test
	public void manifestoBuilderSubmitIsDisabled() {
		chooseState(9); // Delhi
		ManifestoBuilderActivity form = Host.launch(ManifestoBuilderActivity.class, null);
		// getPosted counts every post, so the check proves nothing at all was sent, not just no
		// complaint.
		int posted = Host.server().getPosted().size();
		fillComplaintForm(form);
		assertRefused(form, "This functionality is diabled right now and would be enabled when elections are nearer.");
		Host.pump(500, null);
		assertEquals(posted, Host.server().getPosted().size());
	}

	// ------------------------------------------------------------------ helpers

	/** Taps a drawer row on the home screen and opens the screen it starts. */
	private static Activity drawer(Activity home, int position) {
		ListView rows = home.findViewById(R.id.drawer_list);
		// Taps the row with its position as id, then idles so the handler runs and starts the next
		// screen.
		rows.performItemClick(null, position, position);
		Host.idle();
		return Host.open(Host.nextStartedActivity());
	}

	/** A GPS fix in New Delhi, as the device's location service would have it. */
	private static void located() {
		LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(28.6139);
		fix.setLongitude(77.209);
		// The fix is stamped with the current time.
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Home → "Registered" → MCC tile → location screen → Next. */
	private static ReportToEciPhotoActivity photoScreen(Activity home) {
		shadowOf(Host.app()).clearStartedServices(); // startup's sync and GCM registration belong to other jobs
		Host.click(home, "Registered");
		// The MCC tile is clicked by id, after the "Registered" tap has shown it.
		home.findViewById(R.id.btn_mcc_violation).performClick();
		ReportToECILocationActivity location = (ReportToECILocationActivity) Host.open(Host.nextStartedActivity());
		EditText address = location.findViewById(R.id.eci_location_address);
		// The location screen fills the address from the fix asynchronously, so the test waits for
		// text before pressing Next.
		assertTrue(Host.pump(MATCH, () -> address.getText().length() > 0));
		Host.click(location, location.getString(R.string.screens_eci_next));
		return (ReportToEciPhotoActivity) Host.open(Host.nextStartedActivity());
	}

	/** Puts a recorded clip on the device and picks it from the gallery. */
	private static File pickVideo(ReportToEciVideoActivity video) throws IOException {
		// Clip path under the public Pictures folder. Its contents are 4096 zero bytes.
		File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AAP/VID_20150201_101500.3gp");
		write(clip, 4096);
		String path = clip.getAbsolutePath();
		// Robolectric's retriever answers only what is registered for the path: 320×240, two
		// seconds long.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// A frame at 1000000 microseconds, one second into the clip, for the screen's preview.
		ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		Host.click(video, "Choose from gallery");
		Intent gallery = Host.nextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Answers the gallery pick with the clip's file Uri, as the picker app would.
		shadowOf(video).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		Host.idle();
		// The preview container becomes visible only when the pick was accepted.
		assertEquals(View.VISIBLE, video.findViewById(R.id.video_taken_container_ref).getVisibility());
		return clip;
	}

	/** The report screens as the location screen starts them. */
	private static Intent reportIntent(Class<? extends Activity> screen) {
		// The extras the location screen sets, with empty phone number and owner name.
		return new Intent(Host.app(), screen).putExtra("reporting_address", "Booth 12, Chandni Chowk")
				.putExtra("auto_address", "28.6139, 77.209").putExtra("phoneNumber", "").putExtra("phoneOwnerName", "");
	}

	/** The state choice a user makes on first start (spinner position into current_active_state_code). */
	private static void chooseState(int position) {
		// Makes sure the server runs before the selection screen. Unlike installed(), this neither
		// resets the process nor follows into setup.
		Host.server();
		Activity select = Host.launch(com.k3s.aap.ui.SelectStateAndConstituencyActivity.class, null);
		((Spinner) select.findViewById(R.id.spinner_state)).setSelection(position);
		Host.click(select, "Continue");
	}

	private static void fillComplaintForm(Activity form) {
		// The corruption and manifesto forms share these field ids, so one filler serves both.
		type(form, R.id.reporterName, "Ravi Kumar");
		type(form, R.id.reporterMEmailId, "ravi@example.org");
		type(form, R.id.reporterMobileNum, "9811111111");
		type(form, R.id.description, "Bribe asked for a ration card");
	}

	/** Submit shows the message as a toast and asks nothing. */
	private static void assertRefused(Activity form, String message) {
		// Clearing the latest dialog first makes the null check mean that this click opened none.
		ShadowDialog.reset();
		Host.click(form, "Submit");
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** The posted notification whose text (or, for the custom-view ones, ticker) is the given one. */
	private static Notification notification(String text) {
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// String.valueOf turns a missing text or ticker into "null", so such a notification
			// matches only a search for that word.
			if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))) || text.equals(String.valueOf(n.tickerText))) {
				return n;
			}
		}
		return null;
	}

	private static String loadedUrl(Activity webPage) {
		return shadowOf((WebView) webPage.findViewById(R.id.web_view_id)).getLastLoadedUrl();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void write(File file, int bytes) throws IOException {
		// Creates the parent folders, then writes the given number of zero bytes, replacing any
		// old file.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
	}

	private static MaterialDialog dialog() {
		// Fails with "no dialog" when none was shown. The cast assumes the app's MaterialDialog.
		assertNotNull("no dialog", ShadowDialog.getLatestDialog());
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	private static String dialogContent() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// Returns "" when the latest dialog is missing, hidden or not a MaterialDialog. Pump
		// predicates can then poll before the dialog appears without throwing.
		return d instanceof MaterialDialog && d.isShowing() ? ((MaterialDialog) d).getContentView().getText().toString() : "";
	}

	private static void clickDialogButton(DialogAction which) {
		// Idles so the button's handlers, and any dialog they open, run before the caller checks.
		dialog().getActionButton(which).performClick();
		Host.idle();
	}
}
