package com.rennodex.bijouapp.notification;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.activities.LoginPage;
import com.rennodex.bijouapp.activities.SlideCards;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.DatabaseHelper;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.GCM_Message;
import com.rennodex.bijouapp.model.NotificationObject;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
	/**
	 * A fixed id, so each notify() replaces the previous status-bar entry instead of stacking a
	 * new one.
	 */
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Read on the service worker thread. Access it only while holding CURRENTACTIVITYLOCK.
	 */
	public static Activity currentActivity;
	NotificationCompat.Builder builder;

	public static final Object CURRENTACTIVITYLOCK = new Object();
	private NotificationManager mNotificationManager;

	public GcmIntentService() {
		super("GcmIntentService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			push(intent);
		} finally {
			// Release the wake lock provided by the WakefulBroadcastReceiver, also when push throws.
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	/**
	 * Update UI
	 */

	private void updateUI() {
		synchronized (CURRENTACTIVITYLOCK) {
			if (currentActivity != null
					&& currentActivity.getClass() == SlideCards.class) {

				// The service runs on a worker thread, so the view update is posted to the UI
				// thread.
				currentActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						SlideCards.getInstance().updateNotification();
					}
				});
			}
		}

	}

	/**
	 * Handle a received GCM message
	 * 
	 * @param intent
	 */
	private void push(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		String mesaj = "";
		// Only the id of the other party is parsed below. For a regular message, both job ids must
		// also be decimal strings, or Integer.valueOf throws.
		String companyId = intent.getExtras().getString("companyId");
		String employeeId = intent.getExtras().getString("employeeId");
		String companyJobId = intent.getExtras().getString("companyJobId");
		String employeeJobId = intent.getExtras().getString("employeeJobId");

		String companyObjectString = intent.getExtras().getString("CompanyNew", "{}");
		String employeeObjectString = intent.getExtras().getString(
				"EmployeeNew", "{}");
		String companyJobsObjectString = intent.getExtras().getString(
				"CompanyJobsView", "{}");
		String employeeJobsObjectString = intent.getExtras().getString(
				"EmployeeJobsView", "{}");

		DB_CompanyNew company = null;
		DB_EmployeeNew employee = null;
		DB_EmployeeJobsView employeeJobs = null;
		DB_CompanyJobsView companyJobs = null;

		// Date fields in the payload are parsed with day precision only.
		Gson gson = new GsonBuilder()
				.setDateFormat("yyyy-MM-dd").create();

		// All four payloads share one try. A JSONException at any step leaves that object and
		// every later one null; a missing payload (a send-error or deleted-messages notice has
		// none) reads as an empty object, which fails the same way. Only the first element of
		// each array is used.
		try {
			JSONObject json = new JSONObject(companyObjectString);

			JSONArray ja = json.getJSONArray("CompanyNew");
			company = gson.fromJson(ja.getJSONObject(0).toString(),
					DB_CompanyNew.class);

			JSONObject json2 = new JSONObject(employeeObjectString);

			JSONArray ja2 = json2.getJSONArray("EmployeeNew");
			employee = gson.fromJson(ja2.getJSONObject(0).toString(),
					DB_EmployeeNew.class);

			JSONObject json3 = new JSONObject(companyJobsObjectString);

			JSONArray ja3 = json3.getJSONArray("CompanyJobsView");
			companyJobs = gson.fromJson(ja3.getJSONObject(0).toString(),
					DB_CompanyJobsView.class);
			
			JSONObject json4 = new JSONObject(employeeJobsObjectString);

			JSONArray ja4 = json4.getJSONArray("EmployeeJobsView");
			employeeJobs = gson.fromJson(ja4.getJSONObject(0).toString(),
					DB_EmployeeJobsView.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Enums.enumMessageType type = Enums.enumMessageType.notification;

		int userId;

		// In company mode the counterpart is the employee, and otherwise the company. A notice
		// without ids keeps -1.
		if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company
				.ordinal()) {
			userId = employeeId == null ? -1 : Integer.valueOf(employeeId);
		} else {
			userId = companyId == null ? -1 : Integer.valueOf(companyId);
		}

		// A notification_message takes precedence. Only user_message is also stored in the message
		// database.
		if (intent.hasExtra("notification_message")) {
			// Get the message
			mesaj = intent.getExtras().getString("notification_message");
			type = Enums.enumMessageType.notification;
		} else if (intent.hasExtra("user_message")) {
			// Get the message
			mesaj = intent.getExtras().getString("user_message");
			type = Enums.enumMessageType.message;

			DatabaseHelper db = DatabaseHelper
					.getInstance(getApplicationContext());

			GCM_Message msg = new GCM_Message();

			// User1 is always the local account and user2 the sender, with direction set to
			// receive.
			if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company
					.ordinal()) {
				msg.setUser1(RennodexSharedPreferences.getCompanyObject().getId());
			} else {
				msg.setUser1(RennodexSharedPreferences.getEmployeeObject().getId());
			}
			msg.setMessage(mesaj);
			msg.setUser2(userId);
			msg.setDirection(Enums.enumDirection.receive);
			msg.setDatetime(null);
			msg.setCompanyObject(company);
			msg.setEmployeeObject(employee);

			db.insertMsg(msg);// SAVE MESSAGE TO DB
		}

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 **/
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				// Error notices carry -1 ids and null objects, because the payload fields may not
				// apply.
				sendNotification("Send error: " + extras.toString(), -1, type,
						null, null, -1, -1, null, null);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString(), -1, type, null, null, -1, -1,
						null, null);
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Post notification of received message.
				sendNotification(mesaj, userId, type, company, employee,
						Integer.valueOf(companyJobId),
						Integer.valueOf(employeeJobId), employeeJobs,
						companyJobs);
			}

		}

		updateUI();
	}

	/**
	 * Store the notification and dispatch it to the status bar
	 */
	private void sendNotification(String msg, int userId,
			Enums.enumMessageType type, DB_CompanyNew companyObject,
			DB_EmployeeNew employeeObject, int companyJobId,
			int employeeJobId, DB_EmployeeJobsView employeeJobs,
			DB_CompanyJobsView companyJobs) {

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(this, LoginPage.class);

		NotificationObject notify = new NotificationObject();
		notify.setUserId(userId);
		notify.setMessage(msg);
		notify.setRead(false);
		notify.setType(type);
		notify.setCompanyObject(companyObject);
		notify.setEmployeeObject(employeeObject);
		notify.setCompanyJobId(companyJobId);
		notify.setEmployeeJobId(employeeJobId);
		notify.setEmployeeJobs(employeeJobs);
		notify.setCompanyJobs(companyJobs);

		// The store is initialised with this service's context before writing, so the write does
		// not depend on an activity having done it first.
		RennodexSharedPreferences.initSharedPref(this);
		RennodexSharedPreferences.addNotification(notify);

		// The live list is updated only while the sliding menu is open. The stored copy above is
		// written in every case.
		if (SlideCards.slidingMenu != null && SlideCards.slidingMenu.isMenuShowing()) {
			SlideCards.getInstance().addNotification(notify);

		}

		// Request code 0 with no flags means later calls reuse the same PendingIntent. Every
		// notification opens LoginPage.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		// The vibrate pattern waits 1000 ms, then vibrates for 500 ms. BigTextStyle shows the full
		// message when the notification is expanded.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setContentTitle("Rennodex")
				.setSmallIcon(R.drawable.rennodex)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg)
				.setSound(
						RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setVibrate(new long[] { 1000, 500 });// FSTODO CHECK

		mBuilder.setContentIntent(contentIntent);

		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

	}
}
