/*
 * Robolectric tests for incoming pushes. A push is produced by posting to the server, read back
 * with server.pushesFor(deviceId), and replayed into the app through deliver, which broadcasts it
 * as GCM would and runs the GcmIntentService the broadcast starts. User, ad and lookup helpers
 * come from CardsTest through the static import. The tests check the stored notifications, the
 * single status-bar notification, the SlideCards bell pane, the Messaging chat and the messages
 * list. The chat test plays both devices in one process: between sender and receiver it deletes
 * the message database and calls TestSupport.start again.
 */
package com.rennodex.bijouapp;

import static com.rennodex.bijouapp.CardsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennodex.bijouapp.activities.Messages_List;
import com.rennodex.bijouapp.activities.Messaging;
import com.rennodex.bijouapp.activities.SlideCards;
import com.rennodex.bijouapp.config.DatabaseHelper;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.model.GCM_Message;
import com.rennodex.bijouapp.model.NotificationObject;
import com.rennodex.bijouapp.notification.GcmIntentService;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import jobapi.JobApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Receiving a push, the notifications pane, the chat and the messages list. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    JobApiServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Hands a push the server made to GcmBroadcastReceiver as GCM would, and runs the service it starts. */
    void deliver(Map<String, String> push) {
        // setPackage limits the broadcast to this app's receivers. Each push entry becomes a
        // string extra, as GCM delivers them.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        for (Map.Entry<String, String> extra : push.entrySet())
            intent.putExtra(extra.getKey(), extra.getValue());
        app.sendOrderedBroadcast(intent, null);
        // Idling the main looper lets the receiver run and start its service.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a started service without running it. The test builds the recorded
        // service and calls handleIntent itself, after checking it is GcmIntentService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        // A second idle runs anything the service posted to the main thread before the caller's
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String statusBarText() {
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Fails unless exactly one notification is posted, so call it only where one push has
        // reached the status bar.
        assertEquals(1, posted.size());
        return posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    static void tap(View view) {
        // A single ACTION_UP at (1,1) is dispatched as a raw touch rather than a click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void likePushIsStoredNotifiedCountedAndListedAndItsAcceptMakesTheMatch() throws Exception {
        // Each user's device id comes from a fresh email, so pushesFor finds only that user's
        // pushes.
        JsonObject company = user(1, "dev-" + TestSupport.newEmail("c")), employee = user(0, "dev-" + TestSupport.newEmail("e"));
        int companyAd = ad(company, true, "1", "100"), employeeAd = ad(employee, false, "3", "70");
        // Both posts share these ids. concat adds the msgType and text, with 0 for the like and 1
        // for the chat message.
        String[] common = {"isSenderCompany", "0", "senderId", id(employee), "targetId", id(company),
                "companyJobId", "" + companyAd, "employeeJobId", "" + employeeAd};
        TestSupport.post("/api/sendPNtoOneWithMatch.php", concat(common, "msgType", "0", "message", "Doe liked your ad"));
        TestSupport.post("/api/sendPNtoOneWithMatch.php", concat(common, "msgType", "1", "message", "Are you hiring?"));
        // The pushes are read once after both posts. Index 0 is the like and index 1 the message,
        // in posting order.
        List<Map<String, String>> pushes = server.pushesFor(dev(company));
        signIn(company, 1, companyAd);
        SlideCards cards = Robolectric.buildActivity(SlideCards.class).setup().get();
        TestSupport.await(() -> cards.findViewById(R.id.bell) != null);

        deliver(pushes.get(0));
        assertEquals(pushes.get(0).get("notification_message"), RennodexSharedPreferences.getNotifications().get(0).getMessage());
        assertEquals(pushes.get(0).get("notification_message"), statusBarText());
        // The count on the open SlideCards rises with each delivery: "1" after the first push, "2"
        // after the second.
        assertEquals("1", text(cards, R.id.txtNotificationCount));
        deliver(pushes.get(1));
        assertEquals("2", text(cards, R.id.txtNotificationCount));

        tap(cards.findViewById(R.id.bell));
        ListView pane = cards.findViewById(R.id.notificationListView);
        // Row 0 is built straight from the adapter. It shows the newest push, the message at index
        // 1.
        View newest = pane.getAdapter().getView(0, null, pane);
        assertEquals(pushes.get(1).get("user_message"), text(newest, R.id.notificationText));
        int green = cards.getResources().getColor(R.color.green);
        assertEquals(green, ((TextView) newest.findViewById(R.id.notificationText)).getCurrentTextColor());
        pane.performItemClick(newest, 0, 0);
        Intent chat = shadowOf(cards).getNextStartedActivity();
        assertEquals(Messaging.class.getName(), chat.getComponent().getClassName());
        assertEquals(dev(employee), chat.getStringExtra("targetDeviceId"));

        // Back while the pane is open closes it and marks every stored notification read.
        cards.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (NotificationObject stored : RennodexSharedPreferences.getNotifications())
            assertTrue(stored.isRead());
        assertEquals(View.GONE, cards.findViewById(R.id.notificationRelativeLayout).getVisibility());

        tap(cards.findViewById(R.id.bell));
        // Row 1, the like, is not drawn green after the back key.
        View like = pane.getAdapter().getView(1, null, pane);
        assertNotEquals(green, ((TextView) like.findViewById(R.id.notificationText)).getCurrentTextColor());
        pane.performItemClick(like, 1, 1);
        // The wait skips the ProgressDialog shown while loading and stops at the profile dialog
        // once it is showing.
        TestSupport.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(employee.get("firstName").getAsString() + " Doe", text(dialog, R.id.txtTitle));
        dialog.findViewById(R.id.btnAccept).performClick();
        // Accepting sends exactly one push to the employee's device. checkMatch.php then reports
        // match 1.
        TestSupport.await(() -> server.pushesFor(dev(employee)).size() == 1);
        assertEquals(1, TestSupport.post("/api/checkMatch.php", "companyID", id(company), "employeeID", id(employee)).get("match").getAsInt());

        // A later SlideCards (after an ad is saved, or a new login) lists them in its own pane.
        SlideCards again = Robolectric.buildActivity(SlideCards.class).setup().get();
        TestSupport.await(() -> again.findViewById(R.id.bell) != null);
        tap(again.findViewById(R.id.bell));
        // A new SlideCards reads the stored notifications again, so both still appear.
        assertEquals(2, ((ListView) again.findViewById(R.id.notificationListView)).getAdapter().getCount());
    }

    @Test
    public void sendErrorNoticeWithoutIdsIsStoredAndShown() throws Exception {
        // The push carries only message_type send_error, with no sender or target ids.
        deliver(Collections.singletonMap("message_type", "send_error"));
        assertTrue(statusBarText().startsWith("Send error: "));
        // Lacking a sender id, the stored notification's user id is -1.
        assertEquals(-1, RennodexSharedPreferences.getNotifications().get(0).getUserId());
    }

    static String[] concat(String[] a, String... b) {
        // copyOf keeps a and pads it to the full length, then b fills the tail. For example, the
        // 10-item common plus 4 items gives 14, with b at indexes 10 to 13.
        String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    static View row(ListView list, int position) {
        // Builds a detached row view for one position, without relying on the list's laid-out
        // children.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void chatMessageSentFromMessagingReachesTheOtherDeviceWithNoCardsScreenAndOpensThere() throws Exception {
        JsonObject company = user(1, "dev-" + TestSupport.newEmail("c")), employee = user(0, "dev-" + TestSupport.newEmail("e"));
        // The company is signed in with ad 0, so no active ad is involved in the chat.
        signIn(company, 1, 0);
        Intent open = new Intent().putExtra("userId", employee.get("id").getAsInt()).putExtra("targetDeviceId", dev(employee));
        Messaging sender = Robolectric.buildActivity(Messaging.class, open).setup().get();
        ((EditText) sender.findViewById(R.id.edtMessage)).setText("Can you start on Monday?");
        sender.findViewById(R.id.btnSend).performClick();
        TestSupport.await(() -> server.pushesFor(dev(employee)).size() == 1);
        Map<String, String> push = server.pushesFor(dev(employee)).get(0);
        String message = push.get("user_message");
        assertEquals("Can you start on Monday?", message);
        // The sent text is stored locally under the employee's id with direction send.
        GCM_Message stored = DatabaseHelper.getInstance(app).getAllMessages(employee.get("id").getAsInt(), false).get(0);
        assertEquals(message, stored.getMessage());
        assertEquals(Enums.enumDirection.send, stored.getDirection());
        TextView sent = row(sender.findViewById(R.id.messagingList), 0).findViewById(R.id.txtMessage);
        assertEquals(message, sent.getText().toString());
        // Only the horizontal bits are compared, since the gravity can also hold vertical flags.
        // Sent messages sit on the right.
        assertEquals(Gravity.RIGHT, sent.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // The employee's device, with its own database, while another screen shows and no SlideCards was opened.
        DatabaseHelper.getInstance(app).close();
        app.deleteDatabase("GCM_MESSAGES");
        TestSupport.start();
        signIn(employee, 0, 0);
        // The employee side gets the push with no SlideCards open. It still reaches the status bar
        // and is stored as a message notification.
        deliver(push);
        assertEquals(message, statusBarText());
        assertEquals(Enums.enumMessageType.message, RennodexSharedPreferences.getNotifications().get(0).getType());

        Activity list = Robolectric.buildActivity(Messages_List.class).setup().get();
        ListView threads = list.findViewById(R.id.messagesListView);
        assertEquals(1, threads.getAdapter().getCount());
        View thread = row(threads, 0);
        // The thread is titled with the sender company's name.
        assertEquals(company.get("companyName").getAsString(), text(thread, R.id.notificationText));
        threads.performItemClick(thread, 0, 0);
        TestSupport.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Messaging receiver = Robolectric.buildActivity(Messaging.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(company.get("companyName").getAsString(), text(receiver, R.id.txtTitle));
        // The chat is checked only after the sender's picture has been fetched.
        awaitFetchedPicture(receiver.findViewById(R.id.imgProfilePic));
        ListView conversation = receiver.findViewById(R.id.messagingList);
        assertEquals(1, conversation.getAdapter().getCount());
        TextView received = row(conversation, 0).findViewById(R.id.txtMessage);
        assertEquals(message, received.getText().toString());
        // Received messages sit on the left, unlike the right-aligned sent one.
        assertEquals(Gravity.LEFT, received.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
