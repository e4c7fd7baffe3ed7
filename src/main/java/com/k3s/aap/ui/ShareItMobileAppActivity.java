/*
 * Offers one button per share channel for spreading the app. Five of the handlers go through
 * showSpreadDialog, which hands AlertDialogManager a title, a message and the channel's string.
 * Facebook instead builds a Play Store link from the package name and calls shareItViaFacebook.
 * The result of that call comes back through onActivityResult.
 */
package com.k3s.aap.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.k3s.aap.R;
import com.k3s.aap.misc.AlertDialogManager;

/**
 * Shares the app itself: one button per channel. Each goes through AlertDialogManager's spread
 * dialog (which passes R.string.share_app to ShareAppHelper), except Facebook, whose dialog branch
 * is empty and which goes through BaseActivity.shareItViaFacebook instead.
 */
public class ShareItMobileAppActivity extends BaseActivity {

    public static final String TAG = ShareItMobileAppActivity.class.getSimpleName();

    /**
     * Built once in onCreate and reused by every channel's dialog.
     */
    AlertDialogManager adm;

    @Override
    protected int getBaseLayout() {
        return R.layout.activity_share_it_mobile_app;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker t = ((ApplicationContext) getApplication()).getTracker(ApplicationContext.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

        adm = new AlertDialogManager(this);
    }

    /**
     * msgType is a string resource id such as R.string.spread_sms. It is resolved to text here,
     * and that text is the dialog's third argument.
     */
    private void showSpreadDialog(int msgType) {
        adm.displayAlertDialog(getString(R.string.screens_share_app_dialog_title),
                getString(R.string.screens_share_app_dialog_message), getString(msgType));
    }

    public void onShareSms(View v) {
        showSpreadDialog(R.string.spread_sms);
    }

    public void onShareEmail(View v) {
        showSpreadDialog(R.string.spread_email);
    }

    public void onShareTwitter(View v) {
        showSpreadDialog(R.string.spread_twitter);
    }

    public void onShareWhatsapp(View v) {
        showSpreadDialog(R.string.spread_whatsapp);
    }

    public void onShareGooglePlus(View v) {
        showSpreadDialog(R.string.spread_gplus);
    }

    public void onShareFacebook(View v) {
        // The link names the running package; with package a.b the link ends in "id=a.b".
        String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        // Reuses the Twitter share text and the shared subject for the Facebook post.
        shareItViaFacebook(appLink, getString(R.string.share_extra_text_twitter), getString(R.string.share_extra_subject), null, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login and share dialogs report back through callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
