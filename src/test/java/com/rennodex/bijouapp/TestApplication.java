package com.rennodex.bijouapp;

import com.rennodex.bijouapp.application.RennodexApplication;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The app's Application as Robolectric starts it for each test (robolectric.properties): the test process keeps
 * Picasso's one instance from the last test's start, so it is let go before the app's start makes its own.
 */
public class TestApplication extends RennodexApplication {

    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
