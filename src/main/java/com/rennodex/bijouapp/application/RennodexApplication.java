package com.rennodex.bijouapp.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class RennodexApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
