/*
 * Handles sign-in either through a Facebook account or with an e-mail and password, and routes the
 * user to the matching next screen. onCreate first starts the Facebook SDK, then binds views and
 * callbacks, then init() picks a path: with a live Facebook token it logs in with the saved
 * Facebook id, otherwise it tries saved credentials. Every path ends in login(), which replaces
 * the shared server listener and sends the request; success opens the company ad list or the
 * employee waiting screen, and a Facebook-unknown error opens registration. Alongside this, the
 * device push registration is renewed when no stored id exists or the app version changed.
 */
package com.rennodex.bijouapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.config.RegisterApp;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.interfaces.onRequestListener;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.FacebookModel;
import com.rennodex.bijouapp.model.JobListModel;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The fields email and password hold whatever login() sends next, filled from the form, from
 * stored preferences or from the Facebook profile.
 */
public class LoginPage extends Activity {
    AccessTokenTracker accessTokenTracker;
    CallbackManager callbackManager;
    private Button btnLogin;
    private ProgressDialog pd;
    private EditText edtMail;
    private EditText edtPassword;
    private TextView txtSignUp;
    private LoginButton btnFacebook;
    /**
     * Facebook profile for this session, taken from preferences or from the Graph reply; login's
     * error handler opens registration only when it is set.
     */
    private FacebookModel fm;
    private String email = "", password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is started before setContentView because the layout contains the Facebook
        // LoginButton, which needs an initialized SDK.
        initFacebook();
        setContentView(R.layout.loginscreen);
        preInit();
        // preInit() must run before init(), since init() may auto-fill the form fields and log in
        // with the progress dialog created in preInit().
        init();
    }

    private void initFacebook() {
        Log.i(TAG, "initFacebook Begin");
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        callbackManager = CallbackManager.Factory.create();

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // A null current token means the Facebook session ended, so the stored Facebook
                // login flag and profile are cleared and the next start does not attempt a
                // Facebook login.
                if (currentAccessToken == null) {
                    RennodexSharedPreferences.setFacebookLogin(0);
                    RennodexSharedPreferences.saveFacebookCredentials(null);
                }
            }
        };
        Log.i(TAG, "initFacebook End");
    }

    private void init() {
        // Preferences are initialized here, before any read in this method; the token tracker only
        // writes them later, on a token change.
        RennodexSharedPreferences.initSharedPref(getApplicationContext());
        initNotificationServices();
        // A current Facebook token takes precedence over saved e-mail and password; without a
        // stored profile holding both e-mail and id, nothing is sent and the user must log in by
        // hand.
        if (!isFacebookLoggedIn()) checkAutoLogin();
        else {
            fm = RennodexSharedPreferences.getFacebookCredentials();
            if (fm != null && fm.getEmail() != null && fm.getFbId() != null) {
                email = fm.getEmail();
                // The stored e-mail goes into the field used by login(), and the Facebook id is
                // sent as the identity with the Facebook flag set to 1.
                login(1, fm.getFbId(), false);
            }
        }
    }

    /**
     * Request code handed to the Play Services error dialog so its result can be told apart in
     * onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "RENNODEX";
    GoogleCloudMessaging gcm;
    String regid;

    private void preInit() {
        edtMail = (EditText) findViewById(R.id.edtMail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnFacebook = (LoginButton) findViewById(R.id.facebook_login_button);
        txtSignUp = (TextView) findViewById(R.id.txtSignUp);
        pd = new ProgressDialog(this);

        btnLogin.setOnClickListener(clickListenerLogin);
        txtSignUp.setOnClickListener(clickListenerSignUp);

        btnFacebook.setReadPermissions(Arrays.asList(
                "public_profile ", "user_friends", "email"
                , "user_location"));

        // The LoginButton reports through callbackManager, which only receives results because
        // onActivityResult forwards them.
        btnFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i(TAG, "registerCallback onSuccess Begin");
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject user,
                                    GraphResponse response) {
                                // getString and getJSONObject throw when a field is missing, for
                                // example an email the user did not grant, so any missing field
                                // lands in the catch: nothing is saved and no login is sent.
                                try {
                                    Log.i(TAG, "registerCallback onSuccess try Begin");
                                    fm = new FacebookModel();
                                    fm.setFbId(user.getString("id"));
                                    fm.setFirstName(user.getString("first_name"));
                                    fm.setLastName(user.getString("last_name"));
                                    fm.setEmail(user.getString("email"));
                                    JSONObject pic_url = user.getJSONObject("picture");
                                    // With picture.type(large) requested, the picture comes back
                                    // nested as picture.data.url.
                                    fm.setPicUrl(pic_url.getJSONObject("data").getString("url"));
                                    RennodexSharedPreferences.setFacebookLogin(1);
                                    RennodexSharedPreferences.saveFacebookCredentials(fm);
                                    // Flag and profile are saved before login() so the next app
                                    // start takes the Facebook branch in init().
                                    login(1, fm.getFbId(), false);
                                    Log.i(TAG, "registerCallback onSuccess try end");
                                } catch (Exception e) {
                                    Log.i(TAG, "registerCallback onSuccess catch: " + e.toString());
                                    Toast.makeText(LoginPage.this, "Access can not be token...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Only the fields named here are returned by the Graph request; the profile code
                // above reads a subset of them.
                parameters.putString("fields", "id,first_name,last_name,email,gender,birthday,cover,picture.type(large)");
                request.setParameters(parameters);
                // The request runs asynchronously; onCompleted fires after this method has
                // returned.
                request.executeAsync();

                Log.i(TAG, "registerCallback onSuccess End");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });
    }

    private void checkAutoLogin() {
        // When saving was chosen earlier, the form is filled for display and login() reads the
        // same values back from preferences.
        if (RennodexSharedPreferences.isSaveCredentials()) {
            edtMail.setText(RennodexSharedPreferences.getEmail());
            edtPassword.setText(RennodexSharedPreferences.getPassword());
            login(0, "", true);
        }
    }

    private View.OnClickListener clickListenerLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // checkLoginCriterias() also copies the typed e-mail and password into the fields, so
            // both dialog buttons send what was typed.
            if (checkLoginCriterias()) {
                AlertDialog.Builder dialog;
                dialog = new AlertDialog.Builder(LoginPage.this);
                dialog.setTitle(getResources().getString(R.string.automaticLoginTitle));
                dialog.setMessage(getResources().getString(R.string.automaticLoginQuestion));
                dialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing yes stores the credentials first, so login(…, true) reloads
                        // exactly those values from preferences and later starts log in
                        // automatically.
                        RennodexSharedPreferences.saveCredentials(email, password, true);
                        login(0, "", true);
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        login(0, "", false);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        }
    };


    private View.OnClickListener clickListenerSignUp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!checkInternetConnection()) {
                Toast.makeText(getApplicationContext(), "Internet connection is not available!", Toast.LENGTH_SHORT).show();
            } else {
                openStartRegistration();
            }
        }
    };


    private void initNotificationServices() {
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
            regid = getRegistrationId(getApplicationContext());

            // An empty id means the device has no usable push registration, so the registration
            // task runs in the background.
            if (regid.isEmpty()) {
                new RegisterApp(getApplicationContext(), gcm, getAppVersion(getApplicationContext()), pd).execute();
            }
        }
    }

    private boolean checkPlayServices() {
        boolean flagCheckPlayServices = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false; a recoverable error also shows the system
        // dialog, an unrecoverable one is only logged.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "Google Play Servis Yükleyin.");
            }
            flagCheckPlayServices = false;
        }
        return flagCheckPlayServices;
    }

    private String getRegistrationId(Context context) {
        String registrationId = RennodexSharedPreferences.getDeviceId();
        // An empty stored id returns "" so the caller registers anew.
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration id bulunamadı.");
            return "";
        }

        int registeredVersion = RennodexSharedPreferences.getAppVersion();
        int currentVersion = getAppVersion(getApplicationContext());
        // A registration stored under another version code is treated as missing; stored 3 with
        // current 4 returns "" and triggers a new registration.
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version değişmiş.");
            return "";
        }
        return registrationId;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always resolve, so a lookup failure is turned into an
            // unchecked exception instead of a fallback value.
            throw new RuntimeException("Paket versiyonu bulunamadı: " + e);
        }
    }

    private boolean checkInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // True only when an active network exists and is both connected and available; with no
        // active network it returns false.
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }

    private void setDummyData() {
        edtMail.setText("user@mail.example");
        edtPassword.setText("PASSWORD_PLACEHOLDER");
    }

    private boolean checkLoginCriterias() {
        boolean flagLoginCriteria = false;
        // Offline, the form is not read and the method returns false after the toast.
        if (!checkInternetConnection()) {
            Toast.makeText(getApplicationContext(), "Internet connection is not available!", Toast.LENGTH_SHORT).show();
        } else {
            email = edtMail.getText().toString();
            password = edtPassword.getText().toString();
            // Both fields must be non-empty; content is not checked further here.
            if (email.length() > 0 && password.length() > 0) {
                flagLoginCriteria = true;
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.enterEmailAndPassword), Toast.LENGTH_SHORT).show();
            }
        }
        return flagLoginCriteria;
    }

    private void login(int isFacebookLogin, String facebookId, boolean isSavedCredentials) {
        // The listener is replaced on every call, so responses go to the handlers of the latest
        // login attempt.
        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override
            public void onResponse(String result) {
                if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()) {
                    Intent adListIntent = new Intent(LoginPage.this, Ad_List.class);
                    adListIntent.putExtra("setActiveCompanyAd", true);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so back from the company ad
                    // list does not return to this login screen.
                    adListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(adListIntent);
                } else {
                    Intent wait = new Intent(LoginPage.this, WaitSplashScreen.class);
                    // The employee path sets only NEW_TASK, so the back stack is not cleared as it
                    // is on the company path.
                    wait.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    wait.putExtra("getEmployeeJobId", true);
                    startActivity(wait);
                }
            }

            @Override
            public void onResponseJobList(List<JobListModel> result) {

            }

            @Override
            public void onResponse(DB_EmployeeNew result) {

            }

            @Override
            public void onResponse(DB_CompanyNew result) {

            }

            @Override
            public void onResponseCompanyJobList(List<DB_CompanyJobsView> result) {

            }

            @Override
            public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> result) {

            }

            @Override
            public void onMatch(int status) {

            }

            @Override
            public void onError(String error) {
                try {
                    // The error text is parsed as JSON; if it is not JSON or lacks status or
                    // isFacebook, the exception is swallowed and nothing is shown.
                    JSONObject json = new JSONObject(error);
                    int isFacebook = json.getInt("isFacebook");
                    // Status 99 with isFacebook 1 is handled as a Facebook account the server does
                    // not know: registration opens when a profile exists, and nothing happens
                    // otherwise; every other combination shows the unregistered toast.
                    if (json.getInt("status") == 99 && isFacebook == 1) {
                        if (fm != null) {
                            openStartRegistration();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Unregistered user. Please register.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        });
        // For saved credentials the values in preferences override whatever the fields hold.
        if (isSavedCredentials) {
            email = RennodexSharedPreferences.getEmail();
            password = RennodexSharedPreferences.getPassword();
        }
        ServerOperations.getInstance().callLogin(email, password, isFacebookLogin, facebookId, pd, getApplicationContext());
    }

    private void openStartRegistration() {
        Intent stateChooser = new Intent(LoginPage.this, StateChooser.class);
        startActivity(stateChooser);
    }

    public static void openMatchPage(Context context){
        Intent matchPage = new Intent(context, SlideCards.class);
        // NEW_TASK is needed because the caller may pass a non-Activity context, which cannot
        // start an activity without it.
        matchPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(matchPage);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to callbackManager delivers the Facebook login result to the callback
        // registered in preInit().
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isFacebookLoggedIn() {
        // True whenever the SDK holds a current access token, which it restores from its cache
        // after initialization.
        if (AccessToken.getCurrentAccessToken() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logs, for each signing certificate of the package, the Base64 form of its SHA-1 digest, the
     * key hash format that Facebook app settings use; lookup or digest failures are ignored
     * silently.
     */
    public static void showHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.rennodex.bijouapp",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }
}
