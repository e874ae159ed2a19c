/*
 * Stand-in for the Facebook SDK's FacebookSdk (Facebook login is a sign-in service, and no SDK is
 * served here): there is nothing to set up, so sdkInitialize does nothing.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context applicationContext) {
    }
}
