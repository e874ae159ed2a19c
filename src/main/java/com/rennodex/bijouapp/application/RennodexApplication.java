/*
 * Sets up process-wide state before any screen runs: attachBaseContext installs multidex, then
 * onCreate registers a single Picasso instance whose request transformer passes web image URIs
 * through ServerOperations.url before they load.
 */
package com.rennodex.bijouapp.application;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.multidex.MultiDex;

import com.rennodex.bijouapp.config.ServerOperations;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

public class RennodexApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must come after super.attachBaseContext, because installing needs the attached base
        // context.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The one Picasso of the app: a picture from the web takes the server setting, as ServerOperations' calls do.
        Picasso.setSingletonInstance(new Picasso.Builder(this).requestTransformer(new Picasso.RequestTransformer() {
            @Override
            public Request transformRequest(Request request) {
                // Null URIs and other schemes such as file or content pass through untouched;
                // https also begins with http, so it is rewritten too.
                if (request.uri == null || !request.uri.toString().startsWith("http"))
                    return request;
                return request.buildUpon().setUri(Uri.parse(ServerOperations.url(request.uri.toString()))).build();
            }
        }).build());
    }
}
