/*
 * Lists stored messages and opens a conversation screen when one is tapped. onCreate loads the
 * messages from DatabaseHelper before init builds the views, because init picks between the list
 * and the empty-state text by the loaded size. A tap asks ServerOperations for the profile of the
 * message's user2. A listener registered on that shared instance just beforehand receives the
 * profile and starts Messaging with the returned employee or company and that user id.
 */
package com.rennodex.bijouapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.adapter.MessageListAdapter;
import com.rennodex.bijouapp.config.DatabaseHelper;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.interfaces.onRequestListener;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.GCM_Message;
import com.rennodex.bijouapp.model.JobListModel;

import java.util.ArrayList;
import java.util.List;

public class Messages_List extends Activity {

	private ListView msgListView;
	private MessageListAdapter msgAdapter;
	/**
	 * Replaced by the database result in getMessages before init reads its size.
	 */
	private ArrayList<GCM_Message> msgList = new ArrayList<GCM_Message>();
	private ProgressDialog pd;
	private TextView textViewNoMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_list);

		getMessages();
		init();

	}

	private void getMessages() {
		// Runs on the UI thread during onCreate, and must finish before init, which reads the size
		// of this list.
		msgList = DatabaseHelper.getInstance(getApplicationContext())
				.getAllMessages(-1, true);

	}

	private void init() {

		pd = new ProgressDialog(Messages_List.this);
		msgListView = (ListView) findViewById(R.id.messagesListView);
		textViewNoMessage = (TextView) findViewById(R.id.textViewMiddle);

		// With an empty list no adapter or click listener is set, and only the no-message text is
		// shown.
		if (msgList.size() > 0) {

			msgAdapter = new MessageListAdapter(getApplicationContext(),
					msgList);
			msgListView.setAdapter(msgAdapter);
			msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped item is taken from the adapter by position. It is final so the
					// callbacks below can read its user2 when the server replies.
					final GCM_Message object = (GCM_Message) parent
							.getAdapter().getItem(position);

					final Intent messaging = new Intent(
							getApplicationContext(), Messaging.class);
					// The listener is set on the shared ServerOperations instance before getUser
					// is called, so the reply for this tap goes to these callbacks. Each tap
					// replaces the previous listener.
					ServerOperations.getInstance().setEventListener(
							new onRequestListener() {

								@Override
								public void onResponse(String result) {

								}

								@Override
								public void onResponse(DB_EmployeeNew result) {

									// The callback that fires decides the extra key: an employee
									// profile goes under employee and a company profile under
									// company. Messaging checks these keys to fill its header.
									messaging.putExtra("employee", result);
									messaging.putExtra("userId",
											object.getUser2());
									startActivity(messaging);

								}

								@Override
								public void onResponse(DB_CompanyNew result) {

									messaging.putExtra("company", result);
									messaging.putExtra("userId",
											object.getUser2());
									startActivity(messaging);
								}

								@Override
								public void onResponseJobList(
										List<JobListModel> result) {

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
									Toast.makeText(getApplicationContext(),
											"Error: " + "\n" + error,
											Toast.LENGTH_SHORT).show();

								}

							});
					// The progress dialog created in init is passed along with the id of the user
					// to look up.
					ServerOperations.getInstance().getUser(object.getUser2(),
							pd, getApplicationContext());

				}
			});
			textViewNoMessage.setVisibility(View.GONE);
		} else {
			textViewNoMessage.setVisibility(View.VISIBLE);
		}

	}

}
