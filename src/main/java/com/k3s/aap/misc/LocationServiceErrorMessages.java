/*
 * Maps a Google Play services connection error code to a localized message string taken from the
 * app's resources. Callers pass a Context and the code from a failed connection. Every code not
 * listed falls through to a generic unknown-error message, so the result always comes from a
 * string resource.
 */
package com.k3s.aap.misc;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;
import com.k3s.aap.R;

/**
 * Error messages localization helper class.
 */
public class LocationServiceErrorMessages {

    /**
     * Prevents instantiation.
     */
    private LocationServiceErrorMessages() {}

    /**
     * Returns error string for a Google Play services connection result error code. If the error
     * code is unknown, a generic unknown-error string is returned.
     */
    public static String getErrorString(Context context, int connectionError) {
        // Strings are looked up through the caller's Context, so they follow its current locale
        // and configuration.
        final Resources mResources = context.getResources();

        // Every branch of the switch below assigns a value, including default, so this initial
        // value is never returned.
        String errorString = "";
        // Each constant maps to exactly one resource, and each case ends with break, so no code
        // falls through to another message.
        switch (connectionError) {
            case ConnectionResult.SERVICE_MISSING:
                errorString = mResources.getString(R.string.connection_error_missing);
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                errorString = mResources.getString(R.string.connection_error_outdated);
                break;
            case ConnectionResult.SERVICE_DISABLED:
                errorString = mResources.getString(R.string.connection_error_disabled);
                break;
            case ConnectionResult.SIGN_IN_REQUIRED:
                errorString = mResources.getString(R.string.connection_error_sign_in_required);
                break;
            case ConnectionResult.INVALID_ACCOUNT:
                errorString = mResources.getString(R.string.connection_error_invalid_account);
                break;
            case ConnectionResult.RESOLUTION_REQUIRED:
                errorString = mResources.getString(R.string.connection_error_needs_resolution);
                break;
            case ConnectionResult.NETWORK_ERROR:
                errorString = mResources.getString(R.string.connection_error_network);
                break;
            case ConnectionResult.INTERNAL_ERROR:
                errorString = mResources.getString(R.string.connection_error_internal);
                break;
            case ConnectionResult.SERVICE_INVALID:
                errorString = mResources.getString(R.string.connection_error_invalid);
                break;
            case ConnectionResult.DEVELOPER_ERROR:
                errorString = mResources.getString(R.string.connection_error_misconfigured);
                break;
            case ConnectionResult.LICENSE_CHECK_FAILED:
                errorString = mResources.getString(R.string.connection_error_license_check_failed);
                break;
            // Any code not listed above, including codes added to ConnectionResult later, ends up
            // here.
            default:
                errorString = mResources.getString(R.string.connection_error_unknown);
                break;
        }
        return errorString;
    }
}
