// Stand-in for GCMBroadcastReceiver of Google's GCM client library (gcm.jar), which no registry
// serves. The manifest declares it for the RECEIVE and REGISTRATION actions; it hands each intent
// to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		GCMRegistrar.deliver(context, intent);
	}
}
