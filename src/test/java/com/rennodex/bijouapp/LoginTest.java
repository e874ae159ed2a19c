/*
 * Robolectric tests drive the login screen against the JobApiServer that setUp gets from
 * TestSupport.start(), then check which activity the app starts next and what ends up in
 * RennodexSharedPreferences. The register and postAd helpers seed the server through
 * TestSupport.post, so each test begins from known data. A test then fills the form, taps the
 * Facebook button, or just builds LoginPage to trigger automatic login. Started activities are
 * taken from the application shadow's queue, so each awaitNextActivity call uses up one intent.
 * Checks poll with TestSupport.await because the results are not in place when the triggering call
 * returns.
 */
package com.rennodex.bijouapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.rennodex.bijouapp.activities.Ad_Employee;
import com.rennodex.bijouapp.activities.Ad_List;
import com.rennodex.bijouapp.activities.LoginPage;
import com.rennodex.bijouapp.activities.Registration;
import com.rennodex.bijouapp.activities.SlideCards;
import com.rennodex.bijouapp.activities.StateChooser;
import com.rennodex.bijouapp.activities.WaitSplashScreen;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;

import java.net.ServerSocket;

import jobapi.JobApiServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration of the device, login by form, automatic login, Facebook login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Read only where a test looks up pushes sent to this device's id.
     */
    private JobApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test gets the server and application from its own setUp
        // rather than from another test.
        server = TestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Registers a user (kind 0 employee, 1 company); returns its id. */
    static int register(int kind, String email, String password, String facebookId) throws Exception {
        // Every field is sent for both kinds, so fields meant for the other kind also go to
        // register.php. A null facebookId gives isFacebook "0" with an empty facebookId; any other
        // value gives "1" and passes the id through.
        JsonObject answer = TestSupport.post("/api/register.php", "status", String.valueOf(kind), "isUpdate", "0",
                "email", email, "password", password, "firstname", "Ada", "lastname", "Lee", "phone", "555",
                "city", "6", "picture", "", "companyname", "Cafe", "sector", "Food", "address", "Main St",
                "deviceId", "other-device", "isFacebook", facebookId == null ? "0" : "1",
                "facebookId", facebookId == null ? "" : facebookId);
        // The answer holds an array named after the kind. For example, kind 1 reads
        // CompanyNew[0].id and kind 0 reads EmployeeNew[0].id; a kind other than 1 is treated as
        // an employee.
        return answer.getAsJsonArray(kind == 1 ? "CompanyNew" : "EmployeeNew").get(0).getAsJsonObject().get("id").getAsInt();
    }

    /**
     * Kind 1 posts to newCompanyJob.php under companyID; any other kind posts to
     * newEmployeeJob.php under employeeID. It returns the server's adId, which tests compare with
     * the active ad the app picks.
     */
    static int postAd(int kind, int ownerId, String description) throws Exception {
        return TestSupport.post(kind == 1 ? "/api/newCompanyJob.php" : "/api/newEmployeeJob.php", "isUpdate", "0",
                "id", "0", kind == 1 ? "companyID" : "employeeID", String.valueOf(ownerId), "jobs", "2",
                "jobDescription", description, "address", "Main St", "salary", "120", "startDate", "2030-01-01",
                "endDate", "2030-02-01", "video", "v.mp4").get("adId").getAsInt();
    }

    /**
     * peekNextStartedActivity only looks, so the wait does not use up the intent;
     * getNextStartedActivity then removes it. A second call therefore waits for a further start.
     * The check uses the class name, so an activity of the wrong type fails here rather than
     * later.
     */
    private Intent awaitNextActivity(Class<?> expected) throws Exception {
        TestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Each call builds a fresh LoginPage. The dialog after the login tap is optional: the tests
     * expect none when the connection or field checks fail first. In these tests BUTTON_POSITIVE
     * leaves credentials saved and BUTTON_NEGATIVE leaves them unsaved.
     */
    private LoginPage loginByForm(String email, String password, int dialogButton) {
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        ((EditText) page.findViewById(R.id.edtMail)).setText(email);
        ((EditText) page.findViewById(R.id.edtPassword)).setText(password);
        page.findViewById(R.id.btnLogin).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            dialog.getButton(dialogButton).performClick();
        }
        return page;
    }

    /**
     * The profile has the keys the token is built from: id, first_name, last_name, email, and a
     * picture nested as picture.data.url.
     */
    private static JSONObject facebookProfile(String id, String email) throws Exception {
        return new JSONObject().put("id", id).put("first_name", "Ayla").put("last_name", "Kaya").put("email", email)
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "http://127.0.0.1/p.jpg")));
    }

    @Test
    public void firstStartRegistersTheDeviceAndAnUpdateRegistersAgain() throws Exception {
        // An empty stored id makes this start register the device.
        RennodexSharedPreferences.setDeviceId("");
        Robolectric.buildActivity(LoginPage.class).setup();
        TestSupport.await(() -> !RennodexSharedPreferences.getDeviceId().isEmpty());
        // Calling register again here is expected to return the id the app stored, so the id must
        // be the same for each call with this sender.
        String gcmId = GoogleCloudMessaging.getInstance(app).register("sender");
        assertEquals(gcmId, RennodexSharedPreferences.getDeviceId());

        // An id stored under another app version is not used: the app registers again.
        RennodexSharedPreferences.setDeviceId("stale-id");
        // Version 0 never equals the installed versionCode, so the stored id counts as outdated.
        // The final assertion shows the current versionCode is written back.
        RennodexSharedPreferences.setAppVersion(0);
        Robolectric.buildActivity(LoginPage.class).setup();
        TestSupport.await(() -> !RennodexSharedPreferences.getDeviceId().equals("stale-id"));
        assertEquals(gcmId, RennodexSharedPreferences.getDeviceId());
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode,
                RennodexSharedPreferences.getAppVersion());
    }

    @Test
    public void deviceIdIsNotStoredWhenTheServerDoesNotConfirmIt() throws Exception {
        int closedPort;
        // Port 0 makes the socket pick a free port, and the try block closes it again. Connections
        // to that port then fail, so the device registration cannot get a confirmation.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("bijouapp.server", "http://127.0.0.1:" + closedPort);
        RennodexSharedPreferences.setDeviceId("");
        Robolectric.buildActivity(LoginPage.class).setup();
        // Waiting for exactly one toast also shows that no second error toast was raised by this
        // start.
        TestSupport.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Error on login...", ShadowToast.getTextOfLatestToast());
        assertEquals("", RennodexSharedPreferences.getDeviceId());
    }

    @Test
    public void companyLogsInPicksActiveAdAndLandsOnSlideCards() throws Exception {
        String email = TestSupport.newEmail("company");
        int companyId = register(1, email, "secret1", null);
        postAd(1, companyId, "first");
        int second = postAd(1, companyId, "second");

        // The negative answer to the dialog is why isSaveCredentials is expected to be false
        // below.
        loginByForm(email, "secret1", AlertDialog.BUTTON_NEGATIVE);
        Intent picker = awaitNextActivity(Ad_List.class);
        assertTrue(picker.getBooleanExtra("setActiveCompanyAd", false));
        assertEquals(Enums.enumAppState.company.ordinal(), RennodexSharedPreferences.getAppState());
        assertEquals(companyId, RennodexSharedPreferences.getCompanyObject().getId());
        assertFalse(RennodexSharedPreferences.isSaveCredentials());

        // The picker is built from the intent the login started, so its setActiveCompanyAd extra
        // reaches Ad_List.
        Activity list = Robolectric.buildActivity(Ad_List.class, picker).setup().get();
        ListView ads = list.findViewById(R.id.adListView);
        // Both posted ads must appear before a row is picked. Row 1 is expected to be the second
        // ad, so the list keeps posting order.
        TestSupport.await(() -> ads.getChildCount() == 2);
        assertEquals(second, ((DB_CompanyJobsView) ads.getItemAtPosition(1)).getJobID());
        // Picking row 1 is what makes the second ad active; SlideCards is expected only after that
        // choice.
        ads.performItemClick(ads.getChildAt(1), 1, ads.getItemIdAtPosition(1));
        Intent cards = awaitNextActivity(SlideCards.class);
        assertEquals(second, RennodexSharedPreferences.getActiveAdId());
        Activity slideCards = Robolectric.buildActivity(SlideCards.class, cards).setup().get();
        TestSupport.await(() -> slideCards.findViewById(R.id.imgViewMenu) != null);
    }

    @Test
    public void employeeWithAdsLogsInThroughWaitSplashScreenAndSavesCredentials() throws Exception {
        String email = TestSupport.newEmail("employee");
        int employeeId = register(0, email, "secret1", null);
        int first = postAd(0, employeeId, "first");
        postAd(0, employeeId, "second");

        // The positive answer is what stores the email and password checked below.
        loginByForm(email, "secret1", AlertDialog.BUTTON_POSITIVE);
        Intent wait = awaitNextActivity(WaitSplashScreen.class);
        assertTrue(RennodexSharedPreferences.isSaveCredentials());
        assertEquals(email, RennodexSharedPreferences.getEmail());
        assertEquals("secret1", RennodexSharedPreferences.getPassword());
        // The login told the server this device, so a company's message reaches it.
        int companyId = register(1, TestSupport.newEmail("company"), "secret1", null);
        TestSupport.post("/api/sendPNtoOneWithMatch.php", "msgType", "1", "senderId", String.valueOf(companyId),
                "targetId", String.valueOf(employeeId), "isSenderCompany", "1", "message", "Hello");
        // The push is looked up by the device id the app stored. Finding "Hello" there shows the
        // login gave the server that id for this employee.
        assertEquals("Hello", server.pushesFor(RennodexSharedPreferences.getDeviceId()).get(0).get("user_message"));

        // WaitSplashScreen, not the login page, picks the active ad. With two ads it is expected
        // to take the first one posted.
        Robolectric.buildActivity(WaitSplashScreen.class, wait).setup();
        Intent cards = awaitNextActivity(SlideCards.class);
        assertEquals(first, RennodexSharedPreferences.getActiveAdId());
        assertEquals(first, RennodexSharedPreferences.getEmployeeJob().getJobID());
        Activity slideCards = Robolectric.buildActivity(SlideCards.class, cards).setup().get();
        TestSupport.await(() -> slideCards.findViewById(R.id.imgViewMenu) != null);
    }

    @Test
    public void employeeWithoutAdIsSentToTheAdForm() throws Exception {
        String email = TestSupport.newEmail("employee");
        register(0, email, "secret1", null);
        loginByForm(email, "secret1", AlertDialog.BUTTON_NEGATIVE);
        Intent wait = awaitNextActivity(WaitSplashScreen.class);
        Robolectric.buildActivity(WaitSplashScreen.class, wait).setup();
        Intent form = awaitNextActivity(Ad_Employee.class);
        // A new ad form opens without an "employee" extra, unlike an edit of an existing ad.
        assertFalse(form.hasExtra("employee"));
    }

    @Test
    public void formNeedsConnectionAndBothFieldsAndAKnownUser() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the connection can be restored for the later checks.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, the login stops before any dialog, as the null check below
        // shows.
        loginByForm("someone@mail.example", "secret1", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Internet connection is not available!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // An empty password is caught on the device. This is the second toast of the test.
        loginByForm("someone@mail.example", "", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.enterEmailAndPassword), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        String email = TestSupport.newEmail("employee");
        register(0, email, "secret1", null);
        loginByForm(email, "wrong-password", AlertDialog.BUTTON_NEGATIVE);
        // The count is 3 because the two toasts above also count. The wrong password yields the
        // third one.
        TestSupport.await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Unregistered user. Please register.", ShadowToast.getTextOfLatestToast());
        // A refused login starts no activity and saves no credentials.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(RennodexSharedPreferences.isSaveCredentials());
    }

    @Test
    public void savedCredentialsLogInAtStart() throws Exception {
        String email = TestSupport.newEmail("company");
        register(1, email, "secret1", null);
        // The stored credentials with the flag set to true are what make LoginPage log in by
        // itself at start.
        RennodexSharedPreferences.saveCredentials(email, "secret1", true);
        // The first start after an update also registers the device again: each answer reaches its own caller.
        RennodexSharedPreferences.setAppVersion(0);
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        // The saved email is shown in the form before the automatic login finishes.
        assertEquals(email, ((EditText) page.findViewById(R.id.edtMail)).getText().toString());
        awaitNextActivity(Ad_List.class);
        // Login and device registration both run at this start. Each must still complete: Ad_List
        // opens and the version and device id are written.
        TestSupport.await(() -> RennodexSharedPreferences.getAppVersion() != 0);
        assertEquals(GoogleCloudMessaging.getInstance(app).register("sender"), RennodexSharedPreferences.getDeviceId());
        // Only the one Ad_List start is expected, with no second screen from the other answer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unregisteredFacebookUserSignsUpWithFacebookNameAndEmail() throws Exception {
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        String email = TestSupport.newEmail("facebook");
        // Setting the current token before the tap stands in for a finished Facebook sign-in.
        AccessToken.setCurrentAccessToken(new AccessToken(facebookProfile("fb-" + email, email)));
        page.findViewById(R.id.facebook_login_button).performClick();
        Intent chooser = awaitNextActivity(StateChooser.class);
        // An unknown Facebook id leads to StateChooser and records the login as a Facebook one
        // (1).
        assertEquals(1, RennodexSharedPreferences.isFacebookLogin());

        Activity states = Robolectric.buildActivity(StateChooser.class, chooser).setup().get();
        states.findViewById(R.id.txtJobSeekerHeader).performClick();
        Intent registration = awaitNextActivity(Registration.class);
        // Choosing the job seeker header stores the employee app state before Registration opens.
        assertEquals(Enums.enumAppState.employee.ordinal(), RennodexSharedPreferences.getAppState());
        Activity form = Robolectric.buildActivity(Registration.class, registration).setup().get();
        // The form is filled from the Facebook profile's first_name and email.
        assertEquals("Ayla", ((EditText) form.findViewById(R.id.edtName)).getText().toString());
        assertEquals(email, ((EditText) form.findViewById(R.id.edtMail)).getText().toString());

        // Signing out of Facebook forgets the Facebook login.
        AccessToken.setCurrentAccessToken(null);
        assertEquals(0, RennodexSharedPreferences.isFacebookLogin());
    }

    @Test
    public void registeredFacebookUserLogsInByTapAndAgainAtNextStart() throws Exception {
        String email = TestSupport.newEmail("facebook");
        // The account is registered with an empty password, so only the Facebook id can match it.
        int employeeId = register(0, email, "", "fb-" + email);
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        AccessToken.setCurrentAccessToken(new AccessToken(facebookProfile("fb-" + email, email)));
        page.findViewById(R.id.facebook_login_button).performClick();
        awaitNextActivity(WaitSplashScreen.class);
        assertEquals(employeeId, RennodexSharedPreferences.getEmployeeObject().getId());

        // Clearing the stored employee means the second assertion can only pass if the next start
        // logs in again with the current token.
        RennodexSharedPreferences.saveEmployeeObject(null);
        Robolectric.buildActivity(LoginPage.class).setup();
        awaitNextActivity(WaitSplashScreen.class);
        assertEquals(employeeId, RennodexSharedPreferences.getEmployeeObject().getId());
    }
}
