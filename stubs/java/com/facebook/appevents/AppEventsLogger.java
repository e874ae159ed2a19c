/*
 * Stand-in for the Facebook SDK's AppEventsLogger (a sign-in service's analytics, which cannot be
 * had here): activateApp reports nothing.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }
}
