/*
 * Drives ChangePassword and the SlideCards menu under Robolectric against the API server from
 * TestSupport.start. signedIn registers an account, logs in over the API and stores the profile
 * and app state where the screens read them, so each test starts as a logged-in user. The tests
 * click real views and wait with TestSupport.await for asynchronous answers. They check the
 * outcome both on screen and on the server through direct login requests, and the menu tests read
 * each started Intent from the application's queue.
 */
package com.rennodex.bijouapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rennodex.bijouapp.activities.Ad_Employee;
import com.rennodex.bijouapp.activities.Ad_List;
import com.rennodex.bijouapp.activities.ChangePassword;
import com.rennodex.bijouapp.activities.LoginPage;
import com.rennodex.bijouapp.activities.Messages_List;
import com.rennodex.bijouapp.activities.Registration;
import com.rennodex.bijouapp.activities.SlideCards;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing the password, and the menu grid of SlideCards. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Source of string resources and, through shadowOf, of the activities the screens start.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any request the test makes.
        TestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Registers a user and stores its profile as a login would; returns the e-mail. */
    private static String signedIn(int kind) throws Exception {
        // kind 1 registers a company and any other value an employee, the same split as the
        // branches below; the same value then becomes the app state.
        String email = TestSupport.newEmail(kind == 1 ? "company" : "employee");
        LoginTest.register(kind, email, "secret1", null);
        // The stored profile is the server's own login answer, so it carries the account id and
        // the password that the screens later send.
        JsonObject answer = TestSupport.post("/api/newLogin.php", "email", email, "password", "secret1", "isFacebook", "0");
        Gson gson = new Gson();
        if (kind == 1) {
            // The answer holds the profile as the first element of a CompanyNew or EmployeeNew
            // array.
            RennodexSharedPreferences.saveCompanyObject(gson.fromJson(answer.getAsJsonArray("CompanyNew").get(0), DB_CompanyNew.class));
        } else {
            RennodexSharedPreferences.saveEmployeeObject(gson.fromJson(answer.getAsJsonArray("EmployeeNew").get(0), DB_EmployeeNew.class));
        }
        RennodexSharedPreferences.setAppState(kind);
        return email;
    }

    /**
     * Returns the success field of a direct login, which the tests expect to be 1 for a valid pair
     * and 0 for a refused one.
     */
    private static int loginSuccess(String email, String password) throws Exception {
        return TestSupport.post("/api/newLogin.php", "email", email, "password", password, "isFacebook", "0").get("success").getAsInt();
    }

    private static ChangePassword fill(String oldPassword, String newPassword, String confirm) {
        // setup() takes the activity through create, start and resume, so its fields exist before
        // they are filled.
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtOldPassword)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.edtConfirmPassword)).setText(confirm);
        return screen;
    }

    /** The message of the latest alert dialog (a shown ProgressDialog has none). */
    private static String dialogMessage() {
        // Null when no alert dialog was shown or it has no message; callers write
        // expected.equals(dialogMessage()), so a null simply fails the match.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
        return message == null ? null : message.toString();
    }

    /**
     * Only the new password logs in afterwards, and both the saved profile and the automatic login
     * follow the change.
     */
    @Test
    public void companyChangesItsPasswordOnTheServerAndKeepsItsAutomaticLogin() throws Exception {
        String email = signedIn(1);
        // true turns automatic login on, which the LoginPage check at the end relies on.
        RennodexSharedPreferences.saveCredentials(email, "secret1", true);
        ChangePassword screen = fill("secret1", "newSecret", "newSecret");
        screen.findViewById(R.id.btnConfirm).performClick();
        // The change is answered asynchronously, so the test waits for the success dialog instead
        // of asserting right after the click.
        TestSupport.await(() -> app.getString(R.string.passwordUpdated).equals(dialogMessage()));
        assertEquals(1, loginSuccess(email, "newSecret"));
        assertEquals(0, loginSuccess(email, "secret1"));
        // Closing the success dialog with its positive button is what finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(screen::isFinishing);
        // The next start logs in with the new password, and a profile edit would send the new one.
        assertEquals("newSecret", RennodexSharedPreferences.getCompanyObject().getPassword());
        // With saved credentials LoginPage logs in by itself; reaching Ad_List proves it used
        // newSecret, because secret1 is now refused.
        Robolectric.buildActivity(LoginPage.class).setup();
        TestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Ad_List.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Expects exactly one toast with the wrong-old-password text, no success dialog, and secret1
     * still logging in.
     */
    @Test
    public void wrongOldPasswordIsToldAndChangesNothing() throws Exception {
        String email = signedIn(0);
        fill("notMine1", "newSecret", "newSecret").findViewById(R.id.btnConfirm).performClick();
        TestSupport.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.wrongOldPassword), ShadowToast.getTextOfLatestToast());
        assertNotEquals(app.getString(R.string.passwordUpdated), dialogMessage());
        assertEquals(1, loginSuccess(email, "secret1"));
    }

    @Test
    public void fieldRulesStopTheRequestAndAMatchingConfirmSendsIt() throws Exception {
        String email = signedIn(0);
        // A five-character password trips the length rule, shown as the error on the new-password
        // field, while the nine-character newSecret passes it later.
        ChangePassword screen = fill("secret1", "short", "short");
        screen.findViewById(R.id.btnConfirm).performClick();
        assertEquals(app.getString(R.string.passwordLength),
                ((EditText) screen.findViewById(R.id.edtPassword)).getError().toString());

        // Only the case of the last letter differs, so the match check is case-sensitive.
        screen = fill("secret1", "newSecret", "newSecreT");
        screen.findViewById(R.id.btnConfirm).performClick();
        EditText confirm = screen.findViewById(R.id.edtConfirmPassword);
        assertEquals(app.getString(R.string.passwordMacthUnsuccessful), confirm.getError().toString());

        // Had either attempt been sent, the old password would now be wrong and this one would fail.
        confirm.setText("newSecret");
        // Done on the confirm field submits the form the same way as the confirm button.
        confirm.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.await(() -> app.getString(R.string.passwordUpdated).equals(dialogMessage()));
        assertEquals(1, loginSuccess(email, "newSecret"));
    }

    /** Opens SlideCards, taps its menu icon and returns the menu grid. */
    private GridView openMenu() throws Exception {
        SlideCards cards = Robolectric.buildActivity(SlideCards.class).setup().get();
        // The menu icon may not exist right after setup, so it is awaited before the touch.
        TestSupport.await(() -> cards.findViewById(R.id.imgViewMenu) != null);
        View icon = cards.findViewById(R.id.imgViewMenu);
        // A down and an up event at (5, 5), 10 ms apart, make a tap out of real touch events,
        // which reach a touch handler as well as a click handler.
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu.findViewById(R.id.gridViewMenu);
    }

    private Intent tap(GridView grid, int position) {
        // A null convertView makes the adapter build a fresh cell.
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // getNextStartedActivity takes the Intent off the queue, so each tap reads its own.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Company menu positions: 0 manage ads, 1 messages, 2 account editing, 3 change password, 4
     * logout.
     */
    @Test
    public void companyMenuOpensEachScreenAndLogsOut() throws Exception {
        String email = signedIn(1);
        RennodexSharedPreferences.saveCredentials(email, "secret1", true);
        // A Facebook token and the Facebook login flag give logout a Facebook session to end.
        AccessToken.setCurrentAccessToken(new AccessToken(new JSONObject().put("id", "fb-" + email)));
        RennodexSharedPreferences.setFacebookLogin(1);
        GridView grid = openMenu();
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.textViewText);
        assertEquals(app.getString(R.string.manageAds), first.getText().toString());

        Intent ads = tap(grid, 0);
        assertEquals(Ad_List.class.getName(), ads.getComponent().getClassName());
        assertFalse(ads.hasExtra("setActiveCompanyAd"));
        assertEquals(Messages_List.class.getName(), tap(grid, 1).getComponent().getClassName());
        Intent account = tap(grid, 2);
        assertEquals(Registration.class.getName(), account.getComponent().getClassName());
        assertTrue(account.getBooleanExtra("isEditProfile", false));
        assertEquals(ChangePassword.class.getName(), tap(grid, 3).getComponent().getClassName());

        // Logout starts LoginPage with FLAG_ACTIVITY_CLEAR_TASK, dropping the back stack, and
        // clears the saved credentials to empty strings.
        Intent logout = tap(grid, 4);
        assertEquals(LoginPage.class.getName(), logout.getComponent().getClassName());
        assertTrue((logout.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(RennodexSharedPreferences.isSaveCredentials());
        assertEquals("", RennodexSharedPreferences.getEmail());
        assertEquals("", RennodexSharedPreferences.getPassword());
        // Logged out of Facebook too, so the login page does not log the user straight back in.
        LoginPage page = Robolectric.buildActivity(LoginPage.class, logout).setup().get();
        assertFalse(page.isFacebookLoggedIn());
        assertEquals(0, RennodexSharedPreferences.isFacebookLogin());
    }

    /**
     * For an employee, position 0 is My ad. With no ad it opens an empty Ad_Employee; once an ad
     * exists it passes the ad in the employee extra and makes it the active ad.
     */
    @Test
    public void employeeMyAdFetchesTheAdOrOpensAnEmptyForm() throws Exception {
        signedIn(0);
        GridView grid = openMenu();
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.textViewText);
        assertEquals(app.getString(R.string.myAd), first.getText().toString());

        tap(grid, 0);
        // My ad asks the server before opening the form, so the start is awaited rather than read
        // at once.
        TestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent empty = shadowOf(app).getNextStartedActivity();
        assertEquals(Ad_Employee.class.getName(), empty.getComponent().getClassName());
        assertFalse(empty.hasExtra("employee"));

        // LoginTest.postAd returns the new ad's id, which is compared below with the extra's
        // jobID.
        int adId = LoginTest.postAd(0, RennodexSharedPreferences.getEmployeeObject().getId(), "mine");
        tap(grid, 0);
        TestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(Ad_Employee.class.getName(), ad.getComponent().getClassName());
        assertEquals(adId, ((DB_EmployeeJobsView) ad.getSerializableExtra("employee")).getJobID());
        assertEquals(adId, RennodexSharedPreferences.getActiveAdId());
    }
}
