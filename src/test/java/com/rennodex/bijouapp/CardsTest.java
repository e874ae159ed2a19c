/*
 * Drives the app's card screens (SlideCards and AppliedUsers) in Robolectric against the stub job
 * API server, with users and ads registered over HTTP first. The static helpers are shared with
 * JobScreenTest. user and ad post to the server, and signIn fills the shared preferences as a
 * login would. cardsUpTo, appliedUsers and userDialog open a screen and wait for its asynchronous
 * answers. Pushes that the screens cause are read back per device id from the server, and the
 * expected job and city names come from Config's lists, matched by index.
 */
package com.rennodex.bijouapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rennodex.bijouapp.activities.AppliedUsers;
import com.rennodex.bijouapp.activities.Messaging;
import com.rennodex.bijouapp.activities.SlideCards;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.exoMedia.VideoPlayerActivity;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.JobListModel;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import jobapi.JobApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The cards and the applied users, against the stub job API server. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * Turns the server's user JSON into the app's model classes in signIn, and its job list into
     * Config.jobList. Dates in yyyy-MM-dd form are parsed as dates.
     */
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
    /**
     * Kept so each test can read back the pushes the server recorded for a device id.
     */
    JobApiServer server;

    @Before
    public void setUp() throws Exception {
        // Starts the stub server for the test, and the screens and helpers send their requests to
        // it.
        server = TestSupport.start();
    }

    /** Registers a user of the kind (1 company, 0 employee) as that user's app would; the name is unique. */
    static JsonObject user(int kind, String deviceId) throws Exception {
        // The one unique email also becomes the first name and company name. cardsUpTo relies on
        // that to find a user's card by its title among cards left by other tests.
        String email = TestSupport.newEmail(kind == 1 ? "co" : "em");
        // The reply carries the new profile in a one-element array named after the side, and only
        // that object is returned.
        return TestSupport.post("/api/register.php", "status", "" + kind, "isUpdate", "0", "email", email,
                "password", "secret1", "firstname", email, "lastname", "Doe", "phone", "555", "city", "34",
                "picture", TestSupport.uploadPicture(), "deviceId", deviceId, "companyname", email, "sector", "Food", "address", "Street 1")
                .getAsJsonArray(kind == 1 ? "CompanyNew" : "EmployeeNew").get(0).getAsJsonObject();
    }

    /**
     * Posts a new company or employee ad for the owner and returns the adId the server gave it.
     * The video name holds the owner id, so a test can tell whose clip a player intent points at.
     */
    static int ad(JsonObject owner, boolean company, String jobs, String salary) throws Exception {
        return TestSupport.post(company ? "/api/newCompanyJob.php" : "/api/newEmployeeJob.php", "isUpdate", "0",
                company ? "companyID" : "employeeID", id(owner), "jobs", jobs, "jobDescription", "Evening shifts",
                "salary", salary, "startDate", "2016-06-01", "endDate", "2016-06-30", "video", "clip" + id(owner) + ".mp4")
                .get("adId").getAsInt();
    }

    static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    static String dev(JsonObject user) {
        return user.get("deviceId").getAsString();
    }

    /** The state a login leaves: the profile, the side and the active ad. */
    static void signIn(JsonObject user, int kind, int activeAd) {
        // Only the profile of the given side is stored, as the model class of that side.
        if (kind == 1)
            RennodexSharedPreferences.saveCompanyObject(GSON.fromJson(user, DB_CompanyNew.class));
        else
            RennodexSharedPreferences.saveEmployeeObject(GSON.fromJson(user, DB_EmployeeNew.class));
        RennodexSharedPreferences.setAppState(kind);
        RennodexSharedPreferences.setActiveAdId(activeAd);
    }

    /**
     * Finds the view in an Activity, a Dialog or, for anything else, a View. Any other holder, or
     * a view that is not a TextView, fails with a ClassCastException.
     */
    static String text(Object holder, int id) {
        View v = holder instanceof Activity ? ((Activity) holder).findViewById(id)
                : holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((View) holder).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Waits until the view shows the picture fetched from the stub server, not a drawable of the app's own. */
    static void awaitFetchedPicture(ImageView view) throws Exception {
        TestSupport.await(() -> {
            // Picasso hands its results over after a delay on its own thread, which waits on the test clock.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            // A drawable made from a resource keeps that resource id. A picture decoded from the
            // server's bytes reports -1, so the placeholder alone never ends the wait.
            return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
        });
    }

    /** Opens SlideCards and passes the cards of earlier tests until the card titled name shows. */
    static SlideCards cardsUpTo(String name) throws Exception {
        SlideCards cards = Robolectric.buildActivity(SlideCards.class).setup().get();
        // The cards come from a server answer, so the title view exists only after that answer has
        // been handled.
        TestSupport.await(() -> cards.findViewById(R.id.txtTitle) != null);
        while (!text(cards, R.id.txtTitle).equals(name)) {
            // If the wanted card never comes, the no-ad text shows and this assertion fails the
            // test instead of leaving the loop spinning.
            assertEquals(View.GONE, cards.findViewById(R.id.txtNoAd).getVisibility());
            cards.findViewById(R.id.btnPass).performClick();
        }
        return cards;
    }

    @Test
    public void employeeSeesCompanyCardsAndALikeShowsInTheCompanysAppliedUsers() throws Exception {
        // Two companies with device ids, so a like can be pushed to them and the pushes told apart
        // by id.
        JsonObject first = user(1, "dev-" + TestSupport.newEmail("c")), second = user(1, "dev-" + TestSupport.newEmail("c"));
        int firstAd = ad(first, true, "1, 3", "150");
        ad(user(1, ""), true, "2", "90");   // no device id: generateCompanyList drops the row
        ad(second, true, "2", "120");
        JsonObject employee = user(0, "dev-" + TestSupport.newEmail("e"));
        // The employee's own ad is stored as the active ad, which is the ad a like is sent from.
        signIn(employee, 0, ad(employee, false, "4", "80"));

        SlideCards cards = cardsUpTo(first.get("companyName").getAsString());
        // Job ids are 1-based against Config.jobList. The ad's "1, 3" shows as entries 0 and 2,
        // one per line.
        assertEquals(Config.jobList.get(0).getJobName() + "\n" + Config.jobList.get(2).getJobName(), text(cards, R.id.txtJobType));
        // The registered city "34" shows as entry 33 of the city list.
        assertEquals(Config.getCityList().get(33).getName(), text(cards, R.id.txtCity));
        assertTrue(text(cards, R.id.txtSalary).endsWith(cards.getString(R.string.perDay)));
        cards.findViewById(R.id.btnPlayVideo).performClick();
        Intent video = shadowOf(cards).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("uri").endsWith("clip" + id(first) + ".mp4"));

        cards.findViewById(R.id.btnLike).performClick();
        // A like moves on at once. The next card is the second company, because the company
        // without a device id gives no card.
        assertEquals(second.get("companyName").getAsString(), text(cards, R.id.txtTitle));
        TestSupport.await(() -> server.pushesFor(dev(first)).size() == 1);
        // Waits for the progress dialog of the like to close, so the pass below does not race the
        // like's answer.
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());   // the like's answer is in
        assertEquals(String.valueOf(firstAd), server.pushesFor(dev(first)).get(0).get("companyJobId"));
        // The second company was the last card, so passing it leaves the empty state.
        cards.findViewById(R.id.btnPass).performClick();
        assertEquals(View.VISIBLE, cards.findViewById(R.id.txtNoAd).getVisibility());
        assertEquals(View.GONE, cards.findViewById(R.id.cardLayout).getVisibility());

        // Switches to the first company's side, with the liked ad active, to see the like arrive
        // there.
        signIn(first, 1, firstAd);
        ListView applied = appliedUsers(firstAd).findViewById(R.id.adListView);
        assertEquals(1, applied.getAdapter().getCount());
        // The row title is the first and last name, and the last name is always "Doe" from user.
        assertEquals(employee.get("firstName").getAsString() + " Doe",
                text(applied.getAdapter().getView(0, null, applied), R.id.adTitle));
    }

    @Test
    public void companySeesEmployeeCardsPassesToTheNextAndItsLikeAcceptsThatAd() throws Exception {
        JsonObject company = user(1, "dev-" + TestSupport.newEmail("c"));
        int companyAd = ad(company, true, "7", "100");
        JsonObject first = user(0, "dev-" + TestSupport.newEmail("e")), second = user(0, "dev-" + TestSupport.newEmail("e"));
        ad(first, false, "5,6", "90");
        // This employee's ad must not show, or the loop in cardsUpTo and the pass below would
        // reach the wrong card.
        ad(user(0, "dev-" + TestSupport.newEmail("e")), false, "5", "0");   // no salary: generateEmployeeList drops it
        int secondAd = ad(second, false, "5", "60");
        signIn(company, 1, companyAd);

        SlideCards cards = cardsUpTo(first.get("firstName").getAsString() + " Doe");
        cards.findViewById(R.id.btnPass).performClick();
        assertEquals(second.get("firstName").getAsString() + " Doe", text(cards, R.id.txtTitle));
        cards.findViewById(R.id.btnLike).performClick();
        TestSupport.await(() -> server.pushesFor(dev(second)).size() == 1);
        Map<String, String> push = server.pushesFor(dev(second)).get(0);
        // The like's push names both ads, the employee's liked ad and the company's active ad.
        assertEquals(String.valueOf(secondAd), push.get("employeeJobId"));
        assertEquals(String.valueOf(companyAd), push.get("companyJobId"));
        assertTrue(push.get("notification_message").startsWith(company.get("companyName").getAsString()));
        assertTrue(server.pushesFor(dev(first)).isEmpty());
    }

    @Test
    public void recreatedCardsScreenShowsTheCardsAgain() throws Exception {
        JsonObject employee = user(0, "dev-" + TestSupport.newEmail("e")), company = user(1, "dev-" + TestSupport.newEmail("c"));
        ad(employee, false, "3", "40");
        signIn(company, 1, ad(company, true, "1", "100"));
        ActivityController<SlideCards> controller = Robolectric.buildActivity(SlideCards.class).setup();
        TestSupport.await(() -> controller.get().findViewById(R.id.txtTitle) != null);
        // recreate destroys the activity and builds a new one, so the cards must be loaded again
        // from the start.
        SlideCards turned = controller.recreate().get();   // a rotation
        TestSupport.await(() -> turned.findViewById(R.id.txtTitle) != null);
        assertEquals(View.VISIBLE, turned.findViewById(R.id.cardLayout).getVisibility());
        assertFalse(text(turned, R.id.txtTitle).isEmpty());
    }

    static Activity appliedUsers(int companyJobId) throws Exception {
        // AppliedUsers reads the company ad id from this extra.
        Intent intent = new Intent().putExtra("companyJobId", companyJobId);
        Activity screen = Robolectric.buildActivity(AppliedUsers.class, intent).setup().get();
        // The list is filled from a server answer, so the adapter is set only once that answer has
        // been handled.
        TestSupport.await(() -> ((ListView) screen.findViewById(R.id.adListView)).getAdapter() != null);
        return screen;
    }

    /** Taps the row and waits for the user dialog, which shows after checkMatch and the employee's ads answer. */
    static Dialog userDialog(ListView list) throws Exception {
        // Remembered so the wait below ends only on a dialog opened by this tap.
        Dialog before = ShadowDialog.getLatestDialog();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The progress dialog shown during the requests is skipped, so the wait ends on the user
        // dialog.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void appliedUserDialogShowsTheAdIgnoresAcceptsAndThenOffersTheChat() throws Exception {
        JsonObject company = user(1, "dev-" + TestSupport.newEmail("c")), employee = user(0, "dev-" + TestSupport.newEmail("e"));
        int companyAd = ad(company, true, "1", "100");
        int employeeAd = ad(employee, false, "2, 5", "75");
        // Sends a like from the employee's ad to the company's ad directly through the API, so the
        // employee is listed as an applied user.
        TestSupport.post("/api/sendPNtoOneWithMatch.php", "msgType", "0", "isSenderCompany", "0", "senderId", id(employee),
                "targetId", id(company), "companyJobId", "" + companyAd, "employeeJobId", "" + employeeAd, "message", "like");
        signIn(company, 1, companyAd);
        // The job names, as SlideCards left them on the way to the ads list.
        Config.jobList = GSON.fromJson(TestSupport.post("/api/getJobList.php").get("jobs"),
                new TypeToken<List<JobListModel>>() {}.getType());
        Activity screen = appliedUsers(companyAd);
        ListView list = screen.findViewById(R.id.adListView);

        Dialog dialog = userDialog(list);
        awaitFetchedPicture(dialog.findViewById(R.id.profilePic));
        // The employee's jobs "2, 5" map to entries 1 and 4 of the job list.
        assertEquals(Config.jobList.get(1).getJobName() + "\n" + Config.jobList.get(4).getJobName(), text(dialog, R.id.txtJobType));
        // The salary "75" is shown in decimal form as "75.0".
        assertEquals("75.0", text(dialog, R.id.txtSalary));
        dialog.findViewById(R.id.btnPlayVideo).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("uri").endsWith("clip" + id(employee) + ".mp4"));
        // Ignoring only closes the dialog: no push goes to the employee, and the row stays, so it
        // can be opened again below.
        dialog.findViewById(R.id.btnIgnore).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(server.pushesFor(dev(employee)).isEmpty());

        dialog = userDialog(list);
        // There is no match yet, so accepting is offered.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnAccept).getVisibility());
        dialog.findViewById(R.id.btnAccept).performClick();
        TestSupport.await(() -> server.pushesFor(dev(employee)).size() == 1);
        assertEquals(String.valueOf(employeeAd), server.pushesFor(dev(employee)).get(0).get("employeeJobId"));
        // After the accept, the server's checkMatch reports the pair as a match.
        assertEquals(1, TestSupport.post("/api/checkMatch.php", "companyID", id(company), "employeeID", id(employee)).get("match").getAsInt());

        dialog = userDialog(list);
        // Once matched, the dialog hides accepting and offers the chat instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnAccept).getVisibility());
        dialog.findViewById(R.id.btnMessage).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(Messaging.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the employee's numeric id and device id, the target of its
        // messages.
        assertEquals(employee.get("id").getAsInt(), chat.getIntExtra("userId", -1));
        assertEquals(dev(employee), chat.getStringExtra("targetDeviceId"));
    }
}
