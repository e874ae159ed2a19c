/*
 * Tests the two older card screens, JobScreen and JobScreen_wo_video, as a signed-in employee
 * looking at company ads, using the helpers of CardsTest. setUp registers three companies with ads
 * and the employee with an ad. It then fetches the jobs reply for the employee, which the screen's
 * own cards are counted and named against. Each test first opens its screen with the server
 * address pointed at a closed port and taps the buttons there, then opens it again with the server
 * and acts on the cards.
 */
package com.rennodex.bijouapp;

import static com.rennodex.bijouapp.CardsTest.ad;
import static com.rennodex.bijouapp.CardsTest.id;
import static com.rennodex.bijouapp.CardsTest.signIn;
import static com.rennodex.bijouapp.CardsTest.text;
import static com.rennodex.bijouapp.CardsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rennodex.bijouapp.activities.JobScreen;
import com.rennodex.bijouapp.activities.JobScreen_wo_video;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The earlier card screens show the other side's ads as cards, act on them and leave on Back. */
@RunWith(RobolectricTestRunner.class)
public class JobScreenTest {
    /**
     * The company ads in the jobs reply for this employee. Their count and order are what the
     * pager should show.
     */
    private JsonArray companyAds;

    /** An employee with an ad, and the company ads (three at least) the jobs reply will hold for it. */
    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        for (int i = 0; i < 3; i++)
            ad(user(1, "dev-" + TestSupport.newEmail("c")), true, "2", "90");
        JsonObject employee = user(0, "dev-" + TestSupport.newEmail("e"));
        signIn(employee, 0, ad(employee, false, "1", "50"));
        // The same jobs request the screens make, for the employee's id on the employee side.
        companyAds = TestSupport.post("/api/getJobsNew.php", "userId", id(employee), "status", "0").getAsJsonArray("CompanyJobsView");
    }

    private ViewPager awaitCards(Activity screen) throws Exception {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // Waits until the pager has an adapter and at least one card page, since both come from
        // the server's answer.
        TestSupport.await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(companyAds.size(), pager.getAdapter().getCount());
        return pager;
    }

    /** Opened while the server can't be reached, the screen has no cards, and its buttons do nothing. */
    private static void tapWithoutServer(Class<? extends Activity> type, int... buttons) throws Exception {
        String server = System.getProperty("bijouapp.server");
        // Port 0 yields a free port, and closing the socket at once leaves nothing listening on
        // it, so the screen's requests fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("bijouapp.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        Activity screen = Robolectric.buildActivity(type).setup().get();
        for (int button : buttons)
            screen.findViewById(button).performClick();
        // Puts back the server address, so the screen opened next reaches the stub server.
        System.setProperty("bijouapp.server", server);
    }

    private static void back(Activity screen) {
        // A full press, down then up, is sent so the Back key reaches the screen's key handling.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void tapBell(Activity screen) {
        // The bell reacts to a touch-up event sent straight to it. The event sits at (1,1), inside
        // the view.
        screen.findViewById(R.id.bell).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void jobScreenShowsCardsAcceptAndDeclineDropOneAndItsPaneAndBackWorkAfterARecreate() throws Exception {
        tapWithoutServer(JobScreen.class, R.id.imgOk, R.id.imgCancel);
        ActivityController<JobScreen> controller = Robolectric.buildActivity(JobScreen.class).setup();
        JobScreen screen = controller.get();
        ViewPager pager = awaitCards(screen);
        // The first page shows the first company of the reply.
        assertEquals(companyAds.get(0).getAsJsonObject().get("companyName").getAsString(), text(pager.getChildAt(0), R.id.txtMainText));
        screen.findViewById(R.id.imgOk).performClick();
        // Accepting a card removes it from the pager, and so does declining below.
        assertEquals(companyAds.size() - 1, pager.getAdapter().getCount());
        screen.findViewById(R.id.imgCancel).performClick();
        assertEquals(companyAds.size() - 2, pager.getAdapter().getCount());

        tapBell(screen);
        // The bell is tapped on both the old and the new instance, and the pane of the new one
        // must still list every stored notification.
        screen = controller.recreate().get();
        tapBell(screen);
        ListView pane = screen.findViewById(R.id.notificationListView);
        assertEquals(RennodexSharedPreferences.getNotifications().size(), pane.getAdapter().getCount());
        back(screen);   // closes the pane
        assertFalse(screen.isFinishing());
        back(screen);
        // With the pane closed, Back leaves the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void jobScreenWithoutVideoShowsCardsTheirDialogAndDeclineAndLeavesOnBack() throws Exception {
        tapWithoutServer(JobScreen_wo_video.class, R.id.imgInfo, R.id.imgOk, R.id.imgCancel);
        JobScreen_wo_video screen = Robolectric.buildActivity(JobScreen_wo_video.class).setup().get();
        ViewPager pager = awaitCards(screen);
        screen.findViewById(R.id.imgOk).performClick();
        // On this screen accepting opens a dialog titled with the company of the current card, and
        // the card count stays the same until the decline.
        assertEquals(companyAds.get(0).getAsJsonObject().get("companyName").getAsString(), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        screen.findViewById(R.id.imgCancel).performClick();
        assertEquals(companyAds.size() - 1, pager.getAdapter().getCount());
        back(screen);
        assertTrue(screen.isFinishing());
    }
}
