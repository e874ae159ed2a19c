/*
 * Lets an employee create a new job ad or edit an existing one, then hands the ad to the camera
 * screen or saves it on the server. onCreate builds an empty ad for the stored employee and makes
 * sure the shared job list is loaded before postInit runs. postInit fills the form from a
 * passed-in ad, if there is one. Touch and click listeners write each choice (job, dates, price,
 * description) into the one employeeJob draft. Proceed validates the form and either opens
 * CameraActivity with the draft or, when editing without a new video, sends it through
 * updateEmployee; the server's answer goes to adSaved.
 */
package com.rennodex.bijouapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.adapter.JobListAdapter;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.exoMedia.VideoPlayerActivity;
import com.rennodex.bijouapp.interfaces.onRequestListener;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJob;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.JobListModel;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

public class Ad_Employee extends Activity {
	static final int DATE_DIALOG_ID = 100;
	private EditText edtJobType, edtJobDescription, edtStartDate, edtEndDate,
			edtCity;
	private Button btnProceed;
	private ImageButton imgBtnPlayVideo;
	private SeekBar seekBarPrice;
	private TextView textViewPriceValue;
	private int year, month, day;
	private ProgressDialog pd;
	/**
	 * The date field being edited. The touch listener sets it before the dialog opens, and
	 * onCreateDialog and showDate read it to choose between start and end date.
	 */
	private EditText clickedEdittext;
	private Calendar calendar;
	/**
	 * The draft ad that every listener writes into. It is what gets passed to CameraActivity or
	 * sent to the server.
	 */
	private DB_EmployeeJob employeeJob;

	/**
	 * Takes any Context. FLAG_ACTIVITY_NEW_TASK is needed because adSaved calls this with the
	 * application context, which is not an Activity and cannot start one without that flag.
	 */
	public static void openMatchPage(Context context) {
		Intent matchPage = new Intent(context, SlideCards.class);
		matchPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(matchPage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_employee);
		init();
		getJobList();

	}

	/**
	 * Set only in edit mode, from the "employee" extra. The job dialog and the date dialog read it
	 * only when isEditMode is true.
	 */
	DB_EmployeeJobsView employeeJobsView;

	private void init() {
		pd = new ProgressDialog(this);
		employeeJob = new DB_EmployeeJob();
		employeeJob.setEmployeeID(RennodexSharedPreferences.getEmployeeObject()
				.getId());
		// A new ad starts today unless a start date is picked; the ad list and "My ad" format it.
		employeeJob.setStartDate(new Date());
		edtJobType = (EditText) findViewById(R.id.edtJobType);
		edtJobDescription = (EditText) findViewById(R.id.edtJobDescription);
		edtCity = (EditText) findViewById(R.id.edtCity);
		edtStartDate = (EditText) findViewById(R.id.edtStartDate);
		edtEndDate = (EditText) findViewById(R.id.edtEndDate);
		seekBarPrice = (SeekBar) findViewById(R.id.seekBarPrice);
		textViewPriceValue = (TextView) findViewById(R.id.textViewPriceValue);
		btnProceed = (Button) findViewById(R.id.btnProceed);
		imgBtnPlayVideo = (ImageButton) findViewById(R.id.imgBtnPlayVideo);

		edtJobType.setOnTouchListener(jobOnTouchListener);
		edtStartDate.setOnTouchListener(dateOnTouchListener);
		edtEndDate.setOnTouchListener(dateOnTouchListener);
		btnProceed.setOnClickListener(nextOnClickListener);
		imgBtnPlayVideo.setOnClickListener(playVideoOnClickListener);
		seekBarPrice.setOnSeekBarChangeListener(priceSeekBarChangeListener);

		// The price range is 0 to 500, and the listener raises anything below 50 to 50. Setting
		// the progress to 100 also fires the listener, so a new ad's salary starts at 100 even if
		// the bar is never moved.
		seekBarPrice.setMax(500);
		seekBarPrice.setProgress(100);
	}

	private void postInit() {
		// The "employee" extra marks edit mode. Without it the form stays empty apart from the
		// price.
		if (getIntent().hasExtra("employee")) {
			imgBtnPlayVideo.setVisibility(View.VISIBLE);
			isEditMode = true;
			employeeJobsView = (DB_EmployeeJobsView) getIntent()
					.getSerializableExtra("employee");

			edtStartDate.setText(DateFormat.format("dd-MM-yyyy",
					employeeJobsView.getStartDate()).toString());
			edtEndDate.setText(DateFormat.format("dd-MM-yyyy",
					employeeJobsView.getEndDate()).toString());
			edtJobDescription.setText(employeeJobsView.getJobDescription());

			// job ids are 1-based positions in Config.jobList
			String jobs = employeeJobsView.getJobs();
			String jobsStr = "";
			if (jobs.contains(",")) {
				String[] jobsArr = jobs.split(",");
				for (String id : jobsArr) {
					if (jobsStr.length() == 0) {
						jobsStr = Config.jobList.get(
								Integer.valueOf(id.trim()) - 1).getJobName();
					} else {
						jobsStr = jobsStr + ", "
								+ Config.jobList.get(Integer.valueOf(id.trim())-1).getJobName();
					}
				}

			} else {
				jobsStr = Config.jobList.get(Integer.valueOf(jobs) - 1)
						.getJobName();

			}

			edtJobType.setText(jobsStr);
			seekBarPrice.setProgress(new Double(employeeJobsView.getSalary())
					.intValue());

			// These values are copied from the existing ad into the draft, including its id, so
			// that saving updates that ad and a "no" to a new video keeps the old one.
			employeeJob.setStartDate(employeeJobsView.getStartDate());
			employeeJob.setEndDate(employeeJobsView.getEndDate());
			employeeJob.setJobs(employeeJobsView.getJobs());
			employeeJob.setSalary(employeeJobsView.getSalary());
			employeeJob.setVideo(employeeJobsView.getVideo());
			employeeJob.setId(employeeJobsView.getJobID());

		}
	}

	private void getJobList() {

		// ServerOperations is a singleton holding one listener, so the listener must be set before
		// the request. Only onResponseJobList acts here: it stores the list and runs postInit.
		ServerOperations.getInstance().setEventListener(
				new onRequestListener() {

					@Override
					public void onResponseEmployeeJobList(
							List<DB_EmployeeJobsView> result) {

					}

					@Override
					public void onResponseJobList(List<JobListModel> result) {
						Config.jobList = result;
						postInit();
					}

					@Override
					public void onResponseCompanyJobList(
							List<DB_CompanyJobsView> result) {

					}

					@Override
					public void onResponse(String result) {

					}

					@Override
					public void onMatch(int status) {

					}

					@Override
					public void onResponse(DB_EmployeeNew result) {

					}

					@Override
					public void onResponse(DB_CompanyNew result) {

					}

					@Override
					public void onError(String error) {

					}

				});

		// postInit needs Config.jobList to map job ids to names. If the list is already loaded, it
		// runs at once; otherwise it runs when the list arrives.
		if (Config.jobList.size() == 0) {
			ServerOperations.getInstance().getJobList(pd,
					getApplicationContext());
		} else {
			postInit();
		}

	}

	View.OnTouchListener jobOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			// The dialog opens only on ACTION_UP, so one tap opens it once. Returning true
			// consumes every event, so the field is never typed into directly.
			case MotionEvent.ACTION_UP: {
				showJobDialog(Config.jobList);
				break;

			}
			default:
				break;
			}
			return true;
		}

	};

	View.OnTouchListener dateOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.edtStartDate:
				clickedEdittext = edtStartDate;
				break;
			case R.id.edtEndDate:
				clickedEdittext = edtEndDate;
				break;
			default:
				break;
			}

			// The Activity builds the dialog for an id once and reuses it on later showDialog
			// calls.
			showDialog(DATE_DIALOG_ID);
			return true;
		}
	};

	SeekBar.OnSeekBarChangeListener priceSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		int progressChanged = 0;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// the price cannot go below 50
			if (progress < 50) {
				seekBar.setProgress(50);
			} else {
				progressChanged = progress;
				employeeJob.setSalary(progress);
				textViewPriceValue.setText(String.valueOf(progress) + " TL");
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	};

	View.OnClickListener playVideoOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			Intent mpdIntent = new Intent(Ad_Employee.this,
					VideoPlayerActivity.class);

			mpdIntent.putExtra("uri", "http://www.app.example/mobileappvideos/uploads/"
					+ employeeJob.getVideo());

			startActivity(mpdIntent);

		}
	};
	/**
	 * Set only by postInit when an existing ad was passed in. It also decides the save mode sent
	 * by updateEmployee.
	 */
	private boolean isEditMode = false;
	View.OnClickListener nextOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// The description is copied only after validation. Job, dates and salary were already
			// written into the draft by their own listeners.
			if (checkFields()) {

				employeeJob.setJobDescription(edtJobDescription.getText()
						.toString());
				if (isEditMode) {
					// When editing, the user is asked whether to record a new video. Yes sends the
					// draft to CameraActivity in edit mode; No saves it directly and keeps the
					// existing video name.
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								Intent camera = new Intent(Ad_Employee.this,
										CameraActivity.class);
								camera.putExtra("employeejob", employeeJob);
								camera.putExtra("isEditMode", isEditMode);
								startActivity(camera);
								break;

							case DialogInterface.BUTTON_NEGATIVE:

								updateEmployee();

								break;
							}
						}
					};

					AlertDialog.Builder builder = new AlertDialog.Builder(
							Ad_Employee.this);
					builder.setMessage(
							Ad_Employee.this.getResources().getString(
									R.string.updateVideo))
							.setPositiveButton(
									getResources().getString(R.string.yes),
									dialogClickListener)
							.setNegativeButton(
									getResources().getString(R.string.no),
									dialogClickListener).show();
				} else {
					// A new ad always goes through the camera, which receives the draft and the
					// edit flag.
					Intent camera = new Intent(Ad_Employee.this,
							CameraActivity.class);
					camera.putExtra("employeejob", employeeJob);
					camera.putExtra("isEditMode", isEditMode);
					startActivity(camera);
				}

			}

		}
	};

	private void showJobDialog(List<JobListModel> jobList) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.activity_city_list_dialog);
		dialog.setTitle("Choose jobs:");

		ListView listViewJobs = (ListView) dialog
				.findViewById(R.id.cityListView);

		final JobListAdapter jobListAdapter = new JobListAdapter(this, jobList);

		listViewJobs.setAdapter(jobListAdapter);

		final Button buttonCancel = (Button) dialog
				.findViewById(R.id.buttonCancel);
		Button buttonDone = (Button) dialog.findViewById(R.id.buttonDone);

		// Selection lives in the static JobListAdapter.values list, which outlives each dialog.
		// Edit mode ticks the ad's saved jobs (ids are positions plus one); otherwise every row is
		// cleared so earlier picks do not carry over.
		if (isEditMode) {

			String jobs = employeeJobsView.getJobs();

			if (jobs.contains(",")) {
				String[] jobsArr = jobs.split(",");
				for (String id : jobsArr) {
					jobListAdapter.setSelected(Integer.valueOf(id.trim()) - 1);
				}

			} else {
				jobListAdapter.setSelected(Integer.valueOf(jobs) - 1);

			}

		} else {

			for (int i = 0; JobListAdapter.values.size() > i; i++) {
				jobListAdapter.setUnselected(i);
			}
		}
		buttonDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String name = "";
				String checkedIds = "";
				int count = 0;

				// Selected rows are joined into a display name and an id string with ", ", the
				// same form postInit later splits.
				for (JobListModel model : JobListAdapter.values) {
					if (model.isSelected()) {
						if (name.length() == 0) {
							name = model.getJobName();
							checkedIds = String.valueOf(model.getId());
							count++;
						} else {
							name = name + ", " + model.getJobName();
							checkedIds = checkedIds + ", "
									+ String.valueOf(model.getId());
							count++;
						}

					}
				}

				// Only one job is accepted. With two or more ticked, a toast appears and the
				// dialog stays open. With none ticked, both strings are empty, the field is
				// cleared, and checkFields will then flag it.
				if (count > 1) {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.selectOnlyOne),
							Toast.LENGTH_SHORT).show();
				} else {
					edtJobType.setText(name);
					employeeJob.setJobs(checkedIds);

					dialog.dismiss();
				}

			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dp = null;
		switch (id) {
		case DATE_DIALOG_ID: {
			// In edit mode the picker starts at the ad's saved start or end date.
			// Config.getMonth's value is reduced by one because DatePickerDialog counts months
			// from 0.
			if (isEditMode) {
				if (clickedEdittext == edtStartDate) {
					year = Config.getYear(employeeJobsView.getStartDate());
					month = Config.getMonth(employeeJobsView.getStartDate()) - 1;
					day = Config.getDay(employeeJobsView.getStartDate());
				} else {
					year = Config.getYear(employeeJobsView.getEndDate());
					month = Config.getMonth(employeeJobsView.getEndDate()) - 1;
					day = Config.getDay(employeeJobsView.getEndDate());
				}
			}
			dp = new DatePickerDialog(this, myDateListener, year, month, day);
			// Subtracting one second keeps today selectable while earlier days are blocked.
			dp.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
			dp.setIcon(R.drawable.calendar);
			dp.setTitle("Enter Date");
		}
		}
		return dp;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener()

	{

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
				int selectedDay) {

			// DatePicker gives a 0-based month; showDate expects a 1-based one.
			showDate(selectedYear, selectedMonth + 1, selectedDay);

		}
	};

	// month is 1-based here
	private void showDate(int year, int month, int day) {
		// The field shows day.month.year without padding, so day 5 of the third month shows "5.3."
		// followed by the year. The calendar is then built with month index 2.
		clickedEdittext.setText(new StringBuilder().append(day).append(".")
				.append(month).append(".").append(year));
		Calendar cal = new GregorianCalendar(year, month - 1, day);
		Date date = cal.getTime();

		if (clickedEdittext.equals(edtStartDate)) {
			employeeJob.setStartDate(date);
		} else {
			employeeJob.setEndDate(date);
		}
	}

	/**
	 * Checks description, then job type, then end date. Only the first empty field gets an error.
	 * Start date is not checked because init sets it to today.
	 */
	private boolean checkFields() {
		boolean isValid = false;
		if (edtJobDescription.getText().length() == 0) {
			edtJobDescription.setError(getResources().getString(
					R.string.requiredField));
		}
		else if (edtJobType.getText().length() == 0) {
			edtJobType.setError(getResources()
					.getString(R.string.requiredField));
		} else if (edtEndDate.getText().length() == 0) {
			edtEndDate.setError(getResources()
					.getString(R.string.requiredField));
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Done when the server has saved the employee's ad: its id becomes the active ad, a local copy is
	 * kept for "My ad" and the cards open.
	 */
	static void adSaved(Context context, String result, DB_EmployeeJob employeeJob) {
		// The server answer is expected to be JSON with "adId". If it cannot be parsed, adid stays
		// -1, the active ad id is left unchanged, and the copy below falls back to the draft's own
		// id.
		int adid = -1;
		try {
			JSONObject obj = new JSONObject(result);
			adid = obj.getInt("adId");
			if (adid != -1) {
				RennodexSharedPreferences.setActiveAdId(adid);
			}
		} catch (Exception e) {

		}
		DB_EmployeeJobsView obj = new DB_EmployeeJobsView();
		// Menu "My ad" edits this copy, so it keeps the ad's id (a new ad's from the answer) and
		// description.
		obj.setJobID(adid != -1 ? adid : employeeJob.getId());
		obj.setJobDescription(employeeJob.getJobDescription());
		obj.setSalary(employeeJob.getSalary());
		obj.setJobs(employeeJob.getJobs());
		obj.setVideo(employeeJob.getVideo());
		obj.setStartDate(employeeJob.getStartDate());
		obj.setEndDate(employeeJob.getEndDate());
		// The copy is saved locally before the cards screen opens, for both new and edited ads.
		RennodexSharedPreferences.saveEmployeeJob(obj);
		openMatchPage(context);
	}

	private void updateEmployee() {
		// This replaces the singleton's listener set in getJobList, so the server's String answer
		// is routed to adSaved. Errors are ignored here.
		ServerOperations.getInstance().setEventListener(
				new onRequestListener() {

					@Override
					public void onResponseEmployeeJobList(
							List<DB_EmployeeJobsView> result) {

					}

					@Override
					public void onResponseJobList(List<JobListModel> result) {

					}

					@Override
					public void onResponseCompanyJobList(
							List<DB_CompanyJobsView> result) {

					}

					@Override
					public void onResponse(String result) {
						adSaved(getApplicationContext(), result, employeeJob);

					}

					@Override
					public void onMatch(int status) {

					}

					@Override
					public void onResponse(DB_EmployeeNew result) {

					}

					@Override
					public void onResponse(DB_CompanyNew result) {

					}

					@Override
					public void onError(String error) {

					}
				});
		// Mode 1 means update and 0 means create. The only call here comes from the edit-mode "no"
		// branch, so it sends 1 on that path.
		int mode = 0;
		if (isEditMode) {
			mode = 1;
		}
		ServerOperations.getInstance().createEmployeeJob(employeeJob, mode, pd, getApplicationContext());
	}

}
