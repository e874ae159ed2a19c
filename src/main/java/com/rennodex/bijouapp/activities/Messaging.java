/*
 * Shows and sends the conversation with one other user, whose id arrives in the userId extra.
 * onCreate reads the extras and loads stored messages before init wires the list, the send
 * triggers and the header. Sending starts in beforeSendMessage, which gets the other party's
 * profile from JSON cached in DatabaseHelper or, failing that, from ServerOperations. sendMessage
 * then builds a GCM_Message, shows it, sends a notification and stores it. The app state in
 * RennodexSharedPreferences decides which side is the company and which the employee.
 */
package com.rennodex.bijouapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.adapter.MessagingAdapter;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.DatabaseHelper;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.config.ImageDownloader;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.interfaces.onRequestListener;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.GCM_Message;
import com.rennodex.bijouapp.model.JobListModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Messaging extends Activity {

	private MessagingAdapter adapter;
	private ListView msgListView;
	private EditText edtMessage;
	private Button btnSend;
	private ImageView imgProfilePic;
	private TextView txtTitle;
	private DatabaseHelper dbHelper;

	/**
	 * Loaded in getMessages and handed to the adapter in init.
	 */
	ArrayList<GCM_Message> list;
	private DB_EmployeeNew employee;
	private DB_CompanyNew company;
	private int user2Id;
	/**
	 * Device id passed to sendNotification. It is an empty string when the extra is absent.
	 */
	private String targetDeviceId;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss);

		getMessages();

		init();
	}

	private void getMessages() {
		DatabaseHelper dbHelper = DatabaseHelper
				.getInstance(getApplicationContext());

		// getExtras() must be non-null, so the activity has to be started with extras. A missing
		// userId yields -1, which is then used both for the database query and as the recipient.
		user2Id = getIntent().getExtras().getInt("userId", -1);
		targetDeviceId = getIntent().getExtras().getString("targetDeviceId", "");
		list = dbHelper.getAllMessages(user2Id, false);
	}

	private void init() {
		pd = new ProgressDialog(Messaging.this);
		msgListView = (ListView) findViewById(R.id.messagingList);
		edtMessage = (EditText) findViewById(R.id.edtMessage);
		btnSend = (Button) findViewById(R.id.btnSend);
		imgProfilePic = (ImageView) findViewById(R.id.imgProfilePic);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		dbHelper = DatabaseHelper.getInstance(getApplicationContext());

		adapter = new MessagingAdapter(getApplicationContext(),
				R.layout.listitem_discuss, list);
		msgListView.setAdapter(adapter);

		// An Enter key-down sends the message and returns true to consume the key. All other keys
		// return false and are handled normally by the EditText.
		edtMessage.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Perform action on key press
					beforeSendMessage();
					return true;
				}
				return false;
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beforeSendMessage();
			}
		});

		// The company extra is checked first, so if both extras are present the company header is
		// used. With neither, the header keeps its layout defaults.
		if (getIntent().hasExtra("company")) {
			company = (DB_CompanyNew) getIntent().getSerializableExtra(
					"company");
			// The picture path is appended to the upload base address and fetched off the UI
			// thread by ImageDownloaderTask.
			new ImageDownloaderTask(imgProfilePic).execute("http://app.example/mobileappvideos/uploads/"
					+ company.getPicture());
			txtTitle.setText(company.getCompanyName());
		} else if (getIntent().hasExtra("employee")) {
			employee = (DB_EmployeeNew) getIntent().getSerializableExtra(
					"employee");
			new ImageDownloaderTask(imgProfilePic).execute("http://app.example/mobileappvideos/uploads/"
					+ employee.getPicture());
			txtTitle.setText(employee.getFirstName());
		}

	}
	
	private void beforeSendMessage() {
		// A non-empty cached JSON string for user2Id means the profile is available locally and no
		// server call is needed. The same string is fetched again below for parsing.
		if (dbHelper.getUserJSONString(user2Id).length() > 0) {
			// The date pattern lets Gson parse date fields written as year-month-day in the cached
			// JSON.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
			// In company state the signed-in user is the company, so the cached JSON is read as
			// the employee on the other side. Otherwise it is read as a company and paired with
			// the stored employee.
			if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()) {
				sendMessage(
						RennodexSharedPreferences.getCompanyObject(),
						gson.fromJson(dbHelper.getUserJSONString(user2Id),
								DB_EmployeeNew.class));
			} else {
				sendMessage(gson.fromJson(
						dbHelper.getUserJSONString(user2Id),
						DB_CompanyNew.class),
						RennodexSharedPreferences.getEmployeeObject());
			}
		} else {

			// Without a cached profile it is fetched from the server. The listener is registered
			// on the shared instance before getUser so the reply reaches these callbacks.
			ServerOperations.getInstance().setEventListener(new onRequestListener() {

				@Override
				public void onResponse(String result) {

				}

				@Override
				public void onResponse(DB_EmployeeNew result) {

					// An employee reply means the other party is an employee, so the stored
					// company object fills the company argument.
					sendMessage(
							RennodexSharedPreferences.getCompanyObject(),
							result);

				}

				@Override
				public void onResponse(DB_CompanyNew result) {

					sendMessage(
							result,
							RennodexSharedPreferences.getEmployeeObject());

				}

				@Override
				public void onResponseJobList(List<JobListModel> result) {

				}

				@Override
				public void onMatch(int status) {

				}

				@Override
				public void onResponseCompanyJobList(
						List<DB_CompanyJobsView> result) {
					
				}

				@Override
				public void onResponseEmployeeJobList(
						List<DB_EmployeeJobsView> result) {
					
				}

				@Override
				public void onError(String error) {
					Toast.makeText(getApplicationContext(), "Error: "+"\n"+error, Toast.LENGTH_SHORT).show();
					
				}

			});
			ServerOperations.getInstance().getUser(user2Id, pd, getApplicationContext());
		}
	
	}

	private void sendMessage(DB_CompanyNew companyObj,
			DB_EmployeeNew employeeObj) {

		GCM_Message msg = new GCM_Message();
		// isSenderCompany stays 0 unless the company branch sets it to 1, and it is passed to
		// sendNotification.
		int userId, isSenderCompany = 0;

		if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company
				.ordinal()) {
			userId = RennodexSharedPreferences.getCompanyObject().getId();
			isSenderCompany = 1;
			msg.setCompanyObject(RennodexSharedPreferences.getCompanyObject());
		} else {
			userId = RennodexSharedPreferences.getEmployeeObject().getId();
			msg.setEmployeeObject(RennodexSharedPreferences.getEmployeeObject());
		}

		// The text is read here, before the field is cleared further down. Reversing that order
		// would send an empty message.
		String message = edtMessage.getText().toString();

		msg.setUser1(userId);
		msg.setUser2(user2Id);
		msg.setMessage(message);
		msg.setDirection(Enums.enumDirection.send);
		// The datetime is left null on the object that is shown in the list and inserted into the
		// database.
		msg.setDatetime(null);
		msg.setCompanyObject(companyObj);
		msg.setEmployeeObject(employeeObj);

		// Adding to the adapter shows the message at once, before the notification call and the
		// database insert.
		adapter.add(msg);

		edtMessage.setText("");

		// Send message
		ServerOperations.getInstance().sendNotification(-1, -1, Enums.enumMessageType.message,
				targetDeviceId, message, userId, user2Id, isSenderCompany,
				pd, Messaging.this);

		dbHelper.insertMsg(msg);

	};

	/**
	 * Downloads a bitmap in the background and sets it on an ImageView. The view is held only
	 * through a WeakReference, so a pending download does not keep the view from being collected.
	 */
	class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;

		public ImageDownloaderTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// params[0] is the full picture address built in init, which goes through
			// ServerOperations.url before the download.
			return ImageDownloader.downloadBitmap(ServerOperations.url(params[0]));
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task is treated like a failed download and gets the placeholder below.
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageViewReference != null) {
				ImageView imageView = imageViewReference.get();
				// The view may have been collected by the time the download finishes, and then
				// nothing is set.
				if (imageView != null) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						Drawable placeholder = imageView.getContext()
								.getResources()
								.getDrawable(R.drawable.profilepic);
						imageView.setImageDrawable(placeholder);
					}
				}
			}
		}
	}

}
