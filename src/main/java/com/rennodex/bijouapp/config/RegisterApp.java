/*
 * Gets a GCM registration id on a background thread and sends it to the server through the shared
 * ServerOperations. The listener is set before insertDeviceId is called so that it gets that
 * request's answer. Only a success callback saves the id and app version to preferences; an error
 * shows a toast instead. The status text from doInBackground is logged in onPostExecute.
 */
package com.rennodex.bijouapp.config;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.rennodex.bijouapp.interfaces.onRequestListener;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.JobListModel;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.List;

public class RegisterApp extends AsyncTask<Void, Void, String> {

    final String PROJECT_ID = "YOUR_GCM_SENDER_ID";
    private static final String TAG = "Mobilhanem GCM";
    /**
     * Set in doInBackground and read later by the listener callback, so it must be assigned before
     * the server answers.
     */
    String regid = null;
    ProgressDialog pd;

    GoogleCloudMessaging gcm;
    Context ctx;

    private int appVersion;

    public RegisterApp(Context context, GoogleCloudMessaging gcm, int appVersion, ProgressDialog pd) {
        this.ctx = context;
        this.gcm = gcm;
        this.appVersion = appVersion;
        this.pd = pd;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(Void... params) {
        String msg = "";
        try {
            // Falls back to the default GCM client when the caller passed none.
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(ctx);
            }
            // A blocking network call, which is why it runs in doInBackground; if it throws
            // IOException, the backend send is skipped and regid stays null.
            regid = gcm.register(PROJECT_ID);
            msg = "Registration ID received";

            // Send the registration ID to the server; it is stored locally once the server confirms.
            sendRegistrationIdToBackend();

        } catch (IOException ex) {
            msg = "Error :" + ex.getMessage();
        }
        return msg;
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * preferences.
     *
     * @param context   application's context.
     * @param regid     registration ID
     */
    private void storeRegistrationId(Context context, String regid) {
        RennodexSharedPreferences.setDeviceId(regid);
        RennodexSharedPreferences.setAppVersion(appVersion);
    }

    private void sendRegistrationIdToBackend() {


        // Replaces the shared ServerOperations listener; only onResponse(String) and onError act,
        // and every other callback is left empty.
        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override
            public void onResponseJobList(List<JobListModel> jLst) {

            }

            @Override
            public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> result) {

            }

            @Override
            public void onResponseCompanyJobList(List<DB_CompanyJobsView> result) {

            }
            
            @Override
            public void onResponse(String sStatus) {

                // Saving only after the server responds means a failed send leaves no stored id.
                storeRegistrationId(ctx, regid);
            }

            @Override
            public void onResponse(DB_EmployeeNew result) {

            }

            @Override
            public void onResponse(DB_CompanyNew result) {

            }

            @Override
            public void onMatch(int i) {

            }

            @Override
            public void onError(String sStatus) {
                Toast.makeText(ctx, "Error on login...", Toast.LENGTH_SHORT).show();
            }
        });

        // The ProgressDialog from the constructor is passed on to ServerOperations rather than
        // used by this task.
        ServerOperations.getInstance().insertDeviceId(regid, pd, ctx);
    }

    @Override
    protected void onPostExecute(String msg) {
        super.onPostExecute(msg);
        // Logs either the success text or the "Error :" text built in doInBackground.
        Log.v(TAG, msg);
    }
}
