package com.rennodex.bijouapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennodex.bijouapp.activities.SlideCards;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.config.DatabaseHelper;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.notification.GcmIntentService;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import jobapi.JobApiServer;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared set-up of the Robolectric tests: the stub job API server on 127.0.0.1 with the app's
 * server setting pointed at it, a fresh app state, and waiting for the answers of the server.
 */
public final class TestSupport {
    private static JobApiServer server;
    private static final AtomicInteger counter = new AtomicInteger();

    private TestSupport() {
    }

    /** Starts the stub server once, points the app at it and clears what the last test left. */
    public static JobApiServer start() throws Exception {
        if (server == null) {
            server = JobApiServer.start(0);
        }
        System.setProperty("bijouapp.server", server.getBaseUrl());
        // Robolectric resets Android's state between tests, not the app's own static fields.
        Context app = RuntimeEnvironment.getApplication();
        RennodexSharedPreferences.initSharedPref(app);
        Field db = DatabaseHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        SlideCards.instance = null;
        SlideCards.slidingMenu = null;
        GcmIntentService.currentActivity = null;
        Config.jobList.clear();
        AccessToken.setCurrentAccessToken(null);
        // A device id as RegisterApp leaves it, so that LoginPage starts no registration of its own.
        RennodexSharedPreferences.setDeviceId("device-" + counter.incrementAndGet());
        RennodexSharedPreferences.setAppVersion(1);
        return server;
    }

    /** An e-mail address no earlier test has registered. */
    public static String newEmail(String name) {
        return name + counter.incrementAndGet() + "@mail.example";
    }

    /** Runs the main looper until the condition holds, as answers arrive from other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a form to the stub server, as another user's app would, and returns its JSON answer. */
    public static JsonObject post(String path, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return answer(connection);
    }

    /** Uploads a picture to the stub server as the app does at sign-up; returns the name it is stored under. */
    public static String uploadPicture() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/mobileappvideos/uploadtoserver.php").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=picture");
        try (OutputStream out = connection.getOutputStream()) {
            out.write("--picture\r\nContent-Disposition: form-data; name=\"file\"; filename=\"me.png\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.write(Files.readAllBytes(Paths.get("src/main/res/drawable/person.png")));
            out.write("\r\n--picture--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        return answer(connection).get("fileName").getAsString();
    }

    private static JsonObject answer(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
