/*
 * Robolectric tests walk the two-screen sign-up from StateChooser through Registration to the
 * role's second screen, supply a picture, then check the account by posting to newLogin.php.
 * Screens are opened from intents the app queued on the application shadow; next and awaitNext
 * take them in order, so each helper expects one exact queued start. The picture step answers the
 * started request with a result and waits for the upload's ProgressDialog to close. The edit test
 * instead seeds a registered company into RennodexSharedPreferences and checks that the saved
 * login and the server record change.
 */
package com.rennodex.bijouapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rennodex.bijouapp.activities.Ad_Company;
import com.rennodex.bijouapp.activities.Ad_Employee;
import com.rennodex.bijouapp.activities.Ad_List;
import com.rennodex.bijouapp.activities.LoginPage;
import com.rennodex.bijouapp.activities.Registration;
import com.rennodex.bijouapp.activities.Registration_Company;
import com.rennodex.bijouapp.activities.StateChooser;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.model.DB_CompanyNew;

import java.io.File;
import java.io.FileOutputStream;

import jobapi.JobApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up and profile editing. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private JobApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.start();
    }

    @Test
    public void employeeSignsUpToTheAdFormAndCanLogIn() throws Exception {
        String email = TestSupport.newEmail("seeker");
        // Row 5 of the city dialog is chosen and the gallery answers with a file holding
        // "PICTURE". After Go, the ad form is expected.
        assertEquals(Ad_Employee.class.getName(), signUp(R.id.imgJobSeeker, email, 5, R.id.btnGallery,
                Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(file("me.jpg", "PICTURE")))));
        JsonObject user = login(email, "EmployeeNew");
        // The server stores the plate number of the chosen row, not the row index.
        assertEquals(Config.getCityList().get(5).getPlateNo(), user.get("city").getAsInt());
        // The uploaded bytes must match the picked file exactly.
        assertArrayEquals("PICTURE".getBytes(), server.getUpload(user.get("picture").getAsString()));
        assertEquals(user.get("id").getAsInt(), RennodexSharedPreferences.getEmployeeObject().getId());
    }

    @Test
    public void companySignsUpWithACameraPictureToTheAdForm() throws Exception {
        String email = TestSupport.newEmail("poster");
        // A camera given no output uri answers a picture in "data"; it goes up as a JPEG.
        assertEquals(Ad_Company.class.getName(), signUp(R.id.txtJobPosterHeader, email, 33, R.id.btnCamera,
                MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))));

        JsonObject user = login(email, "CompanyNew");
        assertEquals("Acme", user.get("companyName").getAsString());
        assertEquals(Config.getCityList().get(33).getPlateNo(), user.get("city").getAsInt());
        // JPEG data starts with the bytes FF D8, so 0xD8 at index 1 shows the bitmap was encoded
        // as a JPEG.
        assertEquals((byte) 0xD8, server.getUpload(user.get("picture").getAsString())[1]);
    }

    @Test
    public void editedProfileComesBackChangedFromTheServer() throws Exception {
        String email = TestSupport.newEmail("edit");
        // The account is made directly on the server with city 6 and picture logo.jpg, without the
        // sign-up screens.
        JsonObject answer = TestSupport.post("/api/register.php", "status", "1", "email", email, "password", "secret1",
                "lastname", "Lee", "phone", "1", "city", "6", "address", "A", "picture", "logo.jpg", "companyname", "Acme", "sector", "Food");
        RennodexSharedPreferences.saveCompanyObject(new Gson().fromJson(answer.getAsJsonArray("CompanyNew").get(0), DB_CompanyNew.class));
        RennodexSharedPreferences.setAppState(1);
        RennodexSharedPreferences.saveCredentials(email, "secret1", true);
        // What menu "Account" opens.
        Activity first = open(new Intent(RuntimeEnvironment.getApplication(), Registration.class).putExtra("isEditProfile", true));
        ((EditText) first.findViewById(R.id.edtName)).setText("Adele");
        ((EditText) first.findViewById(R.id.edtPassword)).setText("secret2");
        ((EditText) first.findViewById(R.id.edtConfirmPassword)).setText("secret2");
        first.findViewById(R.id.btnNext).performClick();
        Activity second = open(next());
        // The profile's city 6 is shown as the name at row 5 of Config.getCityList().
        assertEquals(Config.getCityList().get(5).getName(), ((TextView) second.findViewById(R.id.edtCity)).getText().toString());
        ((EditText) second.findViewById(R.id.edtCompanyName)).setText("Acme Foods");
        second.findViewById(R.id.btnNext).performClick();
        // The second screen finishes once the server accepts the edit.
        TestSupport.await(second::isFinishing);
        // The saved login takes the new password: the next start logs in by itself.
        Robolectric.buildActivity(LoginPage.class).setup();
        assertEquals(Ad_List.class.getName(), awaitNext().getComponent().getClassName());

        // Logging in with secret2 only works if the password change reached the server.
        JsonObject user = login(email, "secret2", "CompanyNew");
        assertEquals("Adele", user.get("firstName").getAsString());
        assertEquals("Acme Foods", user.get("companyName").getAsString());
        // No new picture was chosen, so the original logo.jpg is kept.
        assertEquals("logo.jpg", user.get("picture").getAsString());
        assertEquals("Acme Foods", RennodexSharedPreferences.getCompanyObject().getCompanyName());
        // Nothing beyond the Ad_List from the automatic login was started.
        assertNull(next());
    }

    @Test
    public void missingFieldsAFailedUploadAndAServerRefusalStopSignUp() throws Exception {
        String email = TestSupport.newEmail("taken");
        TestSupport.post("/api/register.php", "status", "0", "email", email, "password", "x");
        // The second registration of the same email supplies the server's refusal text expected at
        // the end.
        String refusal = TestSupport.post("/api/register.php", "status", "0", "email", email, "password", "x")
                .get("message").getAsString();
        Activity second = secondScreen(R.id.imgJobPoster, email);
        TextView gallery = second.findViewById(R.id.btnGallery);
        second.findViewById(R.id.btnNext).performClick();
        // Next with empty fields marks the company name with an error and does not submit.
        assertNotNull(((EditText) second.findViewById(R.id.edtCompanyName)).getError());
        fillProfile(second, 2);
        gallery.performClick();
        answer(second, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(new File("/nonexistent/me.jpg"))));
        // A file that cannot be read makes the upload fail, which shows the uploadFailed toast.
        assertEquals(second.getString(R.string.uploadFailed), ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.btnNext).performClick();
        // A failed upload leaves no picture, so Next marks the gallery button instead of
        // submitting.
        assertNotNull(gallery.getError());

        gallery.performClick();
        answer(second, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(file("me.jpg", "PICTURE"))));
        // The error clears only once a real file has uploaded.
        TestSupport.await(() -> gallery.getError() == null);
        second.findViewById(R.id.btnNext).performClick();
        TestSupport.await(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        // The refusal starts no screen.
        assertNull(next());
    }

    /** Registration sent by Done on its last field. */
    private static Activity secondScreen(int role, String email) throws Exception {
        // The role view clicked on StateChooser decides which second screen Registration leads to.
        Robolectric.buildActivity(StateChooser.class).setup().get().findViewById(role).performClick();
        Activity first = open(next());
        EditText name = first.findViewById(R.id.edtName);
        assertEquals("", name.getText().toString());   // a new account starts with empty fields
        name.setText("Jane");
        ((EditText) first.findViewById(R.id.edtSurname)).setText("Doe");
        ((EditText) first.findViewById(R.id.edtMail)).setText(email);
        ((EditText) first.findViewById(R.id.edtPassword)).setText("secret1");
        EditText confirm = first.findViewById(R.id.edtConfirmPassword);
        confirm.setText("secret1");
        // Pressing Done on the confirm field sends the form without a tap on Next.
        confirm.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return open(next());
    }

    /** Returns the screen that Go opens. */
    private static String signUp(int role, String email, int cityRow, int button, String action, Intent picture) throws Exception {
        Activity second = secondScreen(role, email);
        fillProfile(second, cityRow);
        second.findViewById(button).performClick();
        answer(second, action, picture);
        second.findViewById(R.id.btnNext).performClick();
        // The screen after Next is awaited because it appears only after the server answers.
        // Tapping its Go button then starts the screen that is returned.
        open(awaitNext()).findViewById(R.id.imageButtonGo).performClick();
        return next().getComponent().getClassName();
    }

    /** The second screen's fields, the city from the given row of the city dialog. */
    private static void fillProfile(Activity second, int cityRow) {
        // Company name, sector and address exist only on the company screen. Phone and city are
        // filled for both roles.
        if (second instanceof Registration_Company) {
            ((EditText) second.findViewById(R.id.edtCompanyName)).setText("Acme");
            ((EditText) second.findViewById(R.id.edtSector)).setText("Food");
            ((EditText) second.findViewById(R.id.edtAddress)).setText("Main St 1");
        }
        ((EditText) second.findViewById(R.id.edtPhone)).setText("555 0101");
        second.findViewById(R.id.edtCity).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        ((ListView) cities.findViewById(R.id.cityListView)).performItemClick(null, cityRow, cityRow);
        assertFalse(cities.isShowing());
    }

    /** Answers the picture request and waits for the screen's first upload. */
    private static void answer(Activity screen, String action, Intent data) throws Exception {
        // The request comes from the screen's own shadow. The same start is also taken from the
        // application queue with next(), which checks its action and keeps later next() calls from
        // seeing it.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(action, next().getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, data);
        // Waits until the newest dialog is a ProgressDialog that has closed. That happens whether
        // the upload succeeds or fails.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static JsonObject login(String email, String kind) throws Exception {
        return login(email, "secret1", kind);
    }

    private static JsonObject login(String email, String password, String kind) throws Exception {
        // kind names the answer array, CompanyNew or EmployeeNew, and the first entry is returned.
        return TestSupport.post("/api/newLogin.php", "email", email, "password", password).getAsJsonArray(kind).get(0).getAsJsonObject();
    }

    /** The next activity that the app started, from any context (shared with AdsTest). */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent awaitNext() throws Exception {
        // Peeking leaves the intent queued, so next() can then take it.
        TestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        // The intent must name a component. The class is loaded from that name and built through
        // resume with the same intent.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup().get();
    }

    static File file(String name, String content) throws Exception {
        // The file goes in the app's cache directory. Writing the same name again replaces its
        // content.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }
}
