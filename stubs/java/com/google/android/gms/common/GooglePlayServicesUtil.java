/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (Play services is a program on the
 * device that this machine lacks): the availability check answers SUCCESS, so no error is ever
 * recoverable and no error dialog is made.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /**
     * Like the library, gives null for an error the user cannot recover from, which here is every
     * error.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
