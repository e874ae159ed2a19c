/*
 * Drives the ad forms, the camera screen, the ad list and the video player under Robolectric
 * against the JobApiServer from TestSupport.start. signIn stores a registered user where the
 * screens read it. pickJob, pickDate and send fill a form, and record answers the camera's capture
 * request with a chosen file; a finished upload then starts SlideCards. ads() reads the owner's
 * ads straight from the server to check what was saved, and the server's getUpload returns the
 * bytes that a video name refers to.
 */
package com.rennodex.bijouapp;

import static com.rennodex.bijouapp.SignUpTest.awaitNext;
import static com.rennodex.bijouapp.SignUpTest.file;
import static com.rennodex.bijouapp.SignUpTest.next;
import static com.rennodex.bijouapp.SignUpTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.WrapperListAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rennodex.bijouapp.activities.Ad_Company;
import com.rennodex.bijouapp.activities.Ad_Employee;
import com.rennodex.bijouapp.activities.Ad_List;
import com.rennodex.bijouapp.activities.AppliedUsers;
import com.rennodex.bijouapp.activities.CameraActivity;
import com.rennodex.bijouapp.activities.SlideCards;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.model.DB_CompanyJob;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;

import java.io.File;
import java.net.URL;

import jobapi.JobApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Job ads with video, the ad list, video playback. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Kept for getUpload and getBaseUrl, which check the uploaded bytes and the player's address.
     */
    private JobApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.start();
    }

    /**
     * The checks run in order: an empty description is refused, then a missing end date, and no
     * screen is started; a picked date leads on to the camera.
     */
    @Test
    public void companyCreatesAnAdWithVideoThenEditsItWithoutANewOne() throws Exception {
        int company = signIn(1);
        Activity form = Robolectric.buildActivity(Ad_Company.class).setup().get();
        // Config.jobList arrives asynchronously after the form opens, so it is awaited before a
        // row is picked.
        TestSupport.await(() -> Config.jobList.size() > 0);
        // Row 3 is picked; the saved jobs field must be that row's server id, not the row index.
        pickJob(form, R.id.edtJobPosition, 3);
        ((SeekBar) form.findViewById(R.id.seekBarSalary)).setProgress(250);
        send(form, "", R.id.btnNext);
        assertNotNull(((EditText) form.findViewById(R.id.edtJobDescription)).getError());
        send(form, "Cook wanted", R.id.btnNext);
        assertNotNull(((EditText) form.findViewById(R.id.edtEndDate)).getError());
        assertNull(next());
        // Month 5 counted from 0 is June, so the saved end date reads 2090-06-20.
        pickDate(form, R.id.edtEndDate, 5, 20);
        form.findViewById(R.id.btnNext).performClick();
        // The form opens the camera screen; its fake recording is uploaded and SlideCards follows.
        record(open(next()), file("clip.mp4", "COMPANYVIDEO"));
        awaitCards();
        JsonObject ad = ads(1, company).get(0).getAsJsonObject();
        assertEquals(String.valueOf(Config.jobList.get(3).getId()), ad.get("jobs").getAsString());
        assertEquals("2090-06-20", ad.get("endDate").getAsString());
        // No start date was picked: the ad starts today, not on the end date.
        assertNotEquals(ad.get("endDate"), ad.get("startDate"));
        assertEquals(250, ad.get("salary").getAsInt());
        assertArrayEquals("COMPANYVIDEO".getBytes(), server.getUpload(ad.get("video").getAsString()));
        // Saving an ad makes it the user's active ad.
        assertEquals(ad.get("jobID").getAsInt(), RennodexSharedPreferences.getActiveAdId());

        // Editing from the list and answering the new-video dialog with its negative button keeps
        // the old video. The whole stored row must equal the old one, with only the description
        // changed.
        send(editFromList(ad), "Chef wanted", R.id.btnNext);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitCards();
        JsonArray ads = ads(1, company);
        assertEquals(1, ads.size());
        ad.addProperty("jobDescription", "Chef wanted");
        assertEquals(ad, ads.get(0));
    }

    @Test
    public void employeeCreatesAnAdWithVideoAndEditsItFromMyAd() throws Exception {
        int employee = signIn(0);
        Activity form = Robolectric.buildActivity(Ad_Employee.class).setup().get();
        TestSupport.await(() -> Config.jobList.size() > 0);
        pickJob(form, R.id.edtJobType, 0);
        ((SeekBar) form.findViewById(R.id.seekBarPrice)).setProgress(30);
        send(form, "Waiter", R.id.btnProceed);
        assertNotNull(((EditText) form.findViewById(R.id.edtEndDate)).getError());
        assertNull(next());
        // Month 0 is January, hence 2090-01-31 below.
        pickDate(form, R.id.edtEndDate, 0, 31);
        form.findViewById(R.id.btnProceed).performClick();
        record(open(next()), file("me.mp4", "EMPLOYEEVIDEO"));
        awaitCards();
        JsonObject ad = ads(0, employee).get(0).getAsJsonObject();
        assertEquals("2090-01-31", ad.get("endDate").getAsString());
        // Progress 30 is saved as 50, so the seek bar position is not sent as the salary itself.
        assertEquals(50, ad.get("salary").getAsInt());
        assertArrayEquals("EMPLOYEEVIDEO".getBytes(), server.getUpload(ad.get("video").getAsString()));

        // Menu "My ad" opens the saved job.
        send(myAd(), "Barista", R.id.btnProceed);
        // The negative button keeps the video. The second edit's positive button leads to a new
        // recording whose bytes replace the old upload.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitCards();
        send(myAd(), "Chef", R.id.btnProceed);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        record(open(awaitNext()), file("new.mp4", "NEWVIDEO"));
        awaitCards();
        JsonArray ads = ads(0, employee);
        assertEquals(1, ads.size());
        ad = ads.get(0).getAsJsonObject();
        assertEquals("Chef", ad.get("jobDescription").getAsString());
        assertArrayEquals("NEWVIDEO".getBytes(), server.getUpload(ad.get("video").getAsString()));
        // The employee's ad also opens from an Ad_List row and plays its video.
        editFromList(ad);
        // The swipe menu's items act on company ads, so an employee's rows get none.
        assertFalse(awaitRows(Robolectric.buildActivity(Ad_List.class).setup().get(), 1).getAdapter() instanceof WrapperListAdapter);

        // Job ids stored as "2, 5" tick both jobs in the dialog.
        DB_EmployeeJobsView stored = RennodexSharedPreferences.getEmployeeJob();
        stored.setJobs("2, 5");
        Activity edit = open(new Intent(RuntimeEnvironment.getApplication(), Ad_Employee.class).putExtra("employee", stored));
        // ACTION_UP on the field opens the job dialog; ids 2 and 5 tick list entries 1 and 4, each
        // id minus 1.
        touch(edit.findViewById(R.id.edtJobType), MotionEvent.ACTION_UP, 1, 1);
        assertTrue(Config.jobList.get(1).isSelected() && Config.jobList.get(4).isSelected());
    }

    /**
     * Covers two failures on CameraActivity. An unreadable file shows the uploadFailed text, and a
     * valid file for an ad the server refuses shows the server's own message; neither starts
     * another screen.
     */
    @Test
    public void cameraShowsAFailedUploadOrSendAndOpensNothing() throws Exception {
        int company = signIn(1);
        DB_CompanyJob job = new DB_CompanyJob();
        // Only the company id is set, so the ad has no jobs and the server refuses it.
        job.setCompanyID(company);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("companyjob", job);
        Activity camera = open(intent);
        record(camera, new File("/nonexistent/clip.mp4"));
        String failed = camera.getString(R.string.uploadFailed);
        TestSupport.await(() -> failed.equals(text(camera.findViewById(R.id.txtStatus))));
        // The server refuses an ad without a job.
        String refusal = TestSupport.post("/api/newCompanyJob.php", "companyID", "" + company).get("message").getAsString();
        Activity second = open(intent);
        record(second, file("clip.mp4", "VIDEO"));
        TestSupport.await(() -> refusal.equals(text(second.findViewById(R.id.txtStatus))));
        assertNull(next());
    }

    /**
     * Posts two ads with the first one active, then checks the row text and the new-ad button. It
     * then uses the swipe menu's three items: 0 applied users, 1 make active, 2 delete.
     */
    @Test
    public void adListRowsNewAdButtonAndSwipeMenu() throws Exception {
        int company = signIn(1);
        int first = postAd(company, "1");
        int second = postAd(company, "2");
        RennodexSharedPreferences.setActiveAdId(first);
        Activity list = Robolectric.buildActivity(Ad_List.class).setup().get();
        ListView rows = awaitRows(list, 2);
        // Rows keep posting order, so row 1 is the second ad; its jobs value "2" shows jobList
        // entry 1.
        assertEquals(Config.jobList.get(1).getJobName(), text(rows.getChildAt(1).findViewById(R.id.adTitle)));
        // 2090-01-02 and 2090-02-03 are shown day-month-year, joined by a spaced dash.
        assertEquals("02-01-2090 - 03-02-2090", text(rows.getChildAt(1).findViewById(R.id.adSecondaryText)));
        list.findViewById(R.id.imgNewAd).performClick();
        Intent newAd = next();
        assertEquals(Ad_Company.class.getName(), newAd.getComponent().getClassName());
        assertFalse(newAd.hasExtra("company"));

        swipe(rows, 1).getChildAt(0).performClick();
        Intent applied = next();
        assertEquals(AppliedUsers.class.getName(), applied.getComponent().getClassName());
        // The applied-users screen gets the swiped row's ad id.
        assertEquals(second, applied.getIntExtra("companyJobId", -1));
        ViewGroup menu = swipe(rows, 1);
        menu.getChildAt(1).performClick();
        assertEquals(second, RennodexSharedPreferences.getActiveAdId());
        // Making an ad active also closes the row's menu.
        assertEquals(View.GONE, menu.getVisibility());
        // Deleting the active ad makes the remaining one active.
        swipe(rows, 1).getChildAt(2).performClick();
        TestSupport.await(() -> rows.getAdapter().getCount() == 1);
        assertEquals(first, RennodexSharedPreferences.getActiveAdId());
        assertEquals(first, ads(1, company).get(0).getAsJsonObject().get("jobID").getAsInt());
        // Deleting the last ad empties the list and raises a dialog whose positive button opens
        // Ad_Company.
        swipe(rows, 0).getChildAt(2).performClick();
        TestSupport.await(() -> rows.getAdapter().getCount() == 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Ad_Company.class.getName(), awaitNext().getComponent().getClassName());
    }

    @Test
    public void noItemsFoundOpensANewAdOfTheUsersSide() throws Exception {
        signIn(1);
        Robolectric.buildActivity(Ad_List.class).setup();
        assertEquals(Ad_Company.class.getName(), awaitNext().getComponent().getClassName());
        signIn(0);
        Robolectric.buildActivity(Ad_List.class).setup();
        assertEquals(Ad_Employee.class.getName(), awaitNext().getComponent().getClassName());
    }

    /** A user of the given app state, kept as a login keeps it; returns its id. */
    private static int signIn(int state) throws Exception {
        // Registers over the API with password x; the profile sits first in the CompanyNew or
        // EmployeeNew array, chosen by state.
        JsonObject user = TestSupport.post("/api/register.php", "status", "" + state, "email", TestSupport.newEmail("ads"), "password", "x")
                .getAsJsonArray(state == 1 ? "CompanyNew" : "EmployeeNew").get(0).getAsJsonObject();
        RennodexSharedPreferences.setAppState(state);
        if (state == 1)
            RennodexSharedPreferences.saveCompanyObject(new Gson().fromJson(user, DB_CompanyNew.class));
        else
            RennodexSharedPreferences.saveEmployeeObject(new Gson().fromJson(user, DB_EmployeeNew.class));
        return user.get("id").getAsInt();
    }

    /**
     * Each finished ad flow ends by starting SlideCards; any other next screen fails here.
     */
    private static void awaitCards() throws Exception {
        assertEquals(SlideCards.class.getName(), awaitNext().getComponent().getClassName());
    }

    /**
     * Opens Ad_Employee with the stored employee job in the employee extra, as My ad does.
     */
    private static Activity myAd() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), Ad_Employee.class)
                .putExtra("employee", RennodexSharedPreferences.getEmployeeJob()));
    }

    /**
     * Posts a company ad straight to the server with fixed 2090 dates and returns its adId; jobs
     * is 1-based job id text.
     */
    private static int postAd(int company, String jobs) throws Exception {
        return TestSupport.post("/api/newCompanyJob.php", "companyID", "" + company, "jobs", jobs,
                "startDate", "2090-01-02", "endDate", "2090-02-03").get("adId").getAsInt();
    }

    /**
     * Returns the owner's ads, or an empty array when the answer has no array under the side's
     * key.
     */
    private static JsonArray ads(int state, int owner) throws Exception {
        JsonObject answer = TestSupport.post("/api/getUserJobList.php", "status", "" + state, "userId", "" + owner);
        String name = state == 1 ? "CompanyJobsView" : "EmployeeJobsView";
        return answer.has(name) ? answer.getAsJsonArray(name) : new JsonArray();
    }

    private static void touch(View view, int action, float x, float y) {
        // Builds a bare event at (x, y), with times and meta state 0, and sends it through the
        // view's dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Opens the job dialog with ACTION_UP, clicks the given row of its list and then Done.
     */
    private static void pickJob(Activity form, int field, int row) {
        touch(form.findViewById(field), MotionEvent.ACTION_UP, 1, 1);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Idling lets the list lay out its rows, so getChildAt(row) has a view to click.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) picker.findViewById(R.id.cityListView)).getChildAt(row).performClick();
        picker.findViewById(R.id.buttonDone).performClick();
    }

    /** A day of 2090, month from 0. */
    private static void pickDate(Activity form, int field, int month, int day) {
        // The date field opens its picker on ACTION_DOWN, the job field on ACTION_UP.
        touch(form.findViewById(field), MotionEvent.ACTION_DOWN, 1, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2090, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers the date-set callback to the form before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's camera answers with the video file given. */
    private static void record(Activity camera, File video) {
        // The record button asks for ACTION_VIDEO_CAPTURE, and the result hands back a file URI.
        // The file need not exist, as the failed-upload test shows.
        camera.findViewById(R.id.btnRecord).performClick();
        Intent request = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, next().getAction());
        shadowOf(camera).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
    }

    private static void send(Activity form, String description, int button) {
        ((EditText) form.findViewById(R.id.edtJobDescription)).setText(description);
        form.findViewById(button).performClick();
    }

    /** Ad_List, tap on the row: the ad form, whose play button plays the ad's video. */
    private Activity editFromList(JsonObject ad) throws Exception {
        // Opens Ad_List with one row, taps it and presses play; the uri path must be the uploads
        // folder plus the video name.
        ListView rows = awaitRows(Robolectric.buildActivity(Ad_List.class).setup().get(), 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity form = open(next());
        form.findViewById(R.id.imgBtnPlayVideo).performClick();
        Intent play = next();
        assertEquals("/mobileappvideos/uploads/" + ad.get("video").getAsString(), Uri.parse(play.getStringExtra("uri")).getPath());
        ShadowVideoView video = shadowOf((VideoView) open(play).findViewById(R.id.videoView));
        // Only the uri's path is kept and joined to the test server's base URL, which the
        // VideoView must receive.
        String address = server.getBaseUrl() + Uri.parse(play.getStringExtra("uri")).getPath();
        assertEquals(address, video.getVideoURIString());
        // Fetching that address returns the uploaded bytes, and playback must be in the started
        // state.
        assertArrayEquals(server.getUpload(ad.get("video").getAsString()), new URL(address).openStream().readAllBytes());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        return form;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Waits for an adapter, then counts the laid-out child views, which equal the rows only while
     * all of them fit on screen.
     */
    private static ListView awaitRows(Activity list, int count) throws Exception {
        ListView rows = list.findViewById(R.id.adListView);
        TestSupport.await(() -> rows.getAdapter() != null);
        assertEquals(count, rows.getChildCount());
        return rows;
    }

    /** A real drag to the left on the row; returns its open menu. */
    private static ViewGroup swipe(ListView rows, int position) {
        View row = rows.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        // Down 20 px inside the right edge, move to 200 px inside it, up 20 px from the left edge,
        // all at the row's vertical middle. The events go to the list, which handles the drag.
        touch(rows, MotionEvent.ACTION_DOWN, rows.getWidth() - 20, y);
        touch(rows, MotionEvent.ACTION_MOVE, rows.getWidth() - 200, y);
        touch(rows, MotionEvent.ACTION_UP, 20, y);
        // The swiped row's second child is its menu, which must now be visible.
        ViewGroup menu = (ViewGroup) ((ViewGroup) rows.getChildAt(position)).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        return menu;
    }
}
