/*
 * Screen where a company fills in a job ad, collected into a DB_CompanyJob bean, and then either
 * records a video or saves the ad directly. onCreate runs init to bind views and defaults, then
 * getJobList makes sure Config.jobList is loaded (fetched through the ServerOperations singleton
 * when empty) before postInit runs. When the intent carries a "company" extra, postInit switches
 * to edit mode and copies the existing ad into the fields and the bean. Before each request, the
 * code registers a listener on ServerOperations. After a save, adSaved stores the returned ad id
 * and opens the SlideCards page.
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
import android.graphics.Point;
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
import com.rennodex.bijouapp.model.DB_CompanyJob;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.JobListModel;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * This activity is used by the company to enter his job request.
 *
 */
public class Ad_Company extends Activity{
	// Date dialog Id
	static final int DATE_DIALOG_ID = 100;
	
	// Layout elements
	private TextView txtMainTitle,txtPriceValue, txtVideo;
	private EditText edtJobPosition, edtJobDescription,edtJobAddress,edtStartDate,edtEndDate;
	private ImageButton imgBtnPlayVideo;
	private Button buttonNext;
	private SeekBar seekBarSalary;
	/**
	 * Date the picker opens on; month is zero-based as in Calendar, and edit mode overwrites these
	 * from the ad's stored dates.
	 */
	private int year ;
	private int month ;
	private int day ;
	/**
	 * Date field the picker result goes to; dateOnTouchListener sets it before the picker is
	 * shown.
	 */
	private EditText clickedEdittext;
	private ProgressDialog pd;
	
	// Bean
	private DB_CompanyJob companyJob;
	
	// Calendar for date picker.
	private Calendar calendar;
	
	// Checks if user is in edit mode
	private boolean isEditMode=false;
	
	// Bean for edit mode
	DB_CompanyJobsView companyJobsView;
	
	/**
	 * Keeps the salary at 50 or more: a drag to 30 calls setProgress(50), which fires this
	 * listener again with 50, so the bean and label end up at 50 and "50 TL".
	 */
	SeekBar.OnSeekBarChangeListener priceSeekBarChangeListener= new SeekBar.OnSeekBarChangeListener() {
		 
		int progressChanged = 0;
 
		
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
 
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
 
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			if(progress < 50){
				seekBar.setProgress(50);
			}else{
				progressChanged = progress;
				companyJob.setSalary(progress);
				txtPriceValue.setText(progress+ " TL");
			}
			
		}
	};
	
	/**
	 * init must run first, because getJobList can call postInit straight away, and postInit uses
	 * the views and companyJob.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_company);
		init();
		getJobList();
	}
	/**
	 * Initializes the variables and UI elements.
	 */
	private void init()
	{
		pd = new ProgressDialog(this);
		// Must exist before setProgress below, because the seek bar listener writes the salary
		// into this bean.
		companyJob=new DB_CompanyJob();
		
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		
		txtMainTitle=(TextView) findViewById(R.id.txtMainTitle);
		txtVideo=(TextView) findViewById(R.id.txtVideo);
		txtPriceValue=(TextView) findViewById(R.id.txtPriceValue);
		edtJobPosition=(EditText) findViewById(R.id.edtJobPosition);
		edtJobDescription=(EditText) findViewById(R.id.edtJobDescription);
		edtJobAddress=(EditText) findViewById(R.id.edtJobAddress);
		edtStartDate=(EditText) findViewById(R.id.edtStartDate);
		edtEndDate=(EditText) findViewById(R.id.edtEndDate);
		buttonNext=(Button) findViewById(R.id.btnNext);
		imgBtnPlayVideo=(ImageButton)findViewById(R.id.imgBtnPlayVideo);
		
		
		seekBarSalary=(SeekBar) findViewById(R.id.seekBarSalary);
		
		
		
		buttonNext.setOnClickListener(nextOnClickListener);

		edtJobPosition.setOnTouchListener(jobOnTouchListener);
		edtStartDate.setOnTouchListener(dateOnTouchListener);
		edtEndDate.setOnTouchListener(dateOnTouchListener);
		imgBtnPlayVideo.setOnClickListener(playVideoOnClickListener);
		seekBarSalary.setOnSeekBarChangeListener(priceSeekBarChangeListener);
		
		// The initial progress of 100 passes through the listener, so a new ad starts with salary
		// 100.
		seekBarSalary.setMax(500);
		seekBarSalary.setProgress(100);

		companyJob.setCompanyID(RennodexSharedPreferences.getCompanyObject().getId());
		// A new ad starts today unless a start date is picked; the ad lists and cards format it.
		companyJob.setStartDate(new Date());
	}

	/**
	 * Job ids are one-based positions in Config.jobList, so "2, 5" is split and trimmed to the
	 * names at index 1 and 4, joined by ",". A single id with no comma is parsed without trimming.
	 */
	private void postInit()
	{
		if (getIntent().hasExtra("company")){
			
			// show the play button.
			imgBtnPlayVideo.setVisibility(View.VISIBLE);
			isEditMode=true;
			companyJobsView=(DB_CompanyJobsView)  getIntent().getSerializableExtra("company");
			
			String jobs =companyJobsView.getJobs();

			String jobsStr="";
			
			if (jobs.contains(","))
			{
				String[]jobsArr =jobs.split(",");
				for (String id : jobsArr)
				{
					if (jobsStr.length()==0)
						jobsStr=Config.jobList.get(Integer.valueOf(id.trim())-1).getJobName();
					else
						jobsStr=jobsStr+","+Config.jobList.get(Integer.valueOf(id.trim())-1).getJobName();
				}
			}
			else
			{
				jobsStr=Config.jobList.get(Integer.valueOf(jobs)-1).getJobName();
			}
			
            edtStartDate.setText(DateFormat.format("dd-MM-yyyy", companyJobsView.getStartDate()).toString());
            edtEndDate.setText(DateFormat.format("dd-MM-yyyy", companyJobsView.getEndDate()).toString());
            seekBarSalary.setProgress(new Double(companyJobsView.getSalary()).intValue());
            edtJobAddress.setText(companyJobsView.getAddress());
            edtJobDescription.setText(companyJobsView.getJobDescription());
            edtJobPosition.setText(jobsStr);
            
            companyJob.setStartDate(companyJobsView.getStartDate());
            companyJob.setEndDate(companyJobsView.getEndDate());
            companyJob.setJobs(companyJobsView.getJobs());
            companyJob.setSalary(companyJobsView.getSalary());
            companyJob.setAddress(companyJobsView.getAddress());
            companyJob.setCompanyID(companyJobsView.getCompanyID());
            companyJob.setJobDescription(companyJobsView.getJobDescription());
            companyJob.setVideo(companyJobsView.getVideo());
            // Carrying the existing job id lets the server update this ad instead of creating a
            // new one.
            companyJob.setId(companyJobsView.getJobID());
            
            buttonNext.setText(getResources().getString(R.string.update));
		}
	}

	
	/**
	 * The listener is registered before the fetch so the job-list response reaches postInit. A
	 * cached list skips the request.
	 */
	private void getJobList()
	{
		
		ServerOperations.getInstance().setEventListener(new onRequestListener() {
			@Override
			public void onResponse(final String s) {
			}
			
			
			@Override
			public void onResponseJobList(final List<JobListModel> jobListModel) {
				// Caches the list for postInit, the job dialog and later screens.
				Config.jobList=jobListModel;
				postInit();
			}
			
			
			@Override
			public void onError(String msg) {

			}
			
			
			
			@Override
			public void onMatch(int status) {
				
			}



			@Override
			public void onResponseCompanyJobList(List<DB_CompanyJobsView> jobList) {
				
			}



			@Override
			public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> jobList) {
				
			}



			@Override
			public void onResponse(DB_EmployeeNew employeeView) {
				
			}



			@Override
			public void onResponse(DB_CompanyNew companyView) {
				
			}
		});
		if (Config.jobList.size()==0)
			ServerOperations.getInstance().getJobList(pd,getApplicationContext());
		else
			postInit();
		
	}
	
	/**
	 * Fills the description and address fields with demo text.
	 */
	private void setDummyData()
	{
		edtJobDescription.setText("This is a demo job description!");
		edtJobAddress.setText("This is a demo job address!");
		
	}
	
	/**
	 * The dialog takes 90% of the screen width and 60% of its height. In edit mode it preselects
	 * the ad's stored job ids, not any selection made since. Otherwise it clears the shared
	 * JobListAdapter.values selection.
	 */
	private void showJobDialog(List<JobListModel> jobList) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.activity_city_list_dialog);
		
		int width = (int)(getScreenWidth(this) * 0.9);
		int height = (int)(getScreenHeight(this) * 0.6);
		dialog.getWindow().setLayout(width,height);
		dialog.setTitle("Choose jobs:");
 
		
		final ListView listViewJobs = (ListView) dialog.findViewById(R.id.cityListView);
		final JobListAdapter jobListAdapter= new JobListAdapter(this, jobList); 
		listViewJobs.setAdapter(jobListAdapter);
 
		Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
		Button buttonDone = (Button) dialog.findViewById(R.id.buttonDone);
		
		if (isEditMode)
		{
			String jobs =companyJobsView.getJobs();
			
			if (jobs.contains(","))
			{
				String[]jobsArr =jobs.split(",");
				for (String id : jobsArr)
				{
					jobListAdapter.setSelected(Integer.valueOf(id.trim())-1);
				}
			}
			else
			{
				jobListAdapter.setSelected(Integer.valueOf(jobs)-1);
			}
		}
		else
		{
			for (int i=0;JobListAdapter.values.size()> i;i++)
				jobListAdapter.setUnselected(i);
		
		}
		
		
		buttonDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String jobNames="";
				String checkedIDs="";
				int counter=0;
				
				// Ids are joined with ", ". Choosing nothing dismisses the dialog and leaves an
				// empty name and empty jobs string.
				for(JobListModel jobListModel : JobListAdapter.values) {
					if (jobListModel.isSelected())
					{
						if (jobNames.length()==0)
						{
							jobNames=jobListModel.getJobName();
							checkedIDs=String.valueOf(jobListModel.getId());
							counter++;
						}
						else
						{
							jobNames=jobNames+", "+jobListModel.getJobName();
							checkedIDs=checkedIDs+", "+String.valueOf(jobListModel.getId());
							counter++;
						}
					}
				}
				// More than one selected job keeps the dialog open with a warning, so at most one
				// job id is ever stored.
				if (counter> 1)
				{
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.selectOnlyOne), Toast.LENGTH_SHORT).show();
				}
				else
				{
					edtJobPosition.setText(jobNames);
					companyJob.setJobs(checkedIDs);
					dialog.dismiss();
				}
			}
		});
 
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
 
		dialog.show();
	}
	
	public static int getScreenWidth(Activity acvity) {
		Point size = new Point();
		acvity.getWindowManager().getDefaultDisplay().getSize(size);
		return size.x;
	}


	public static int getScreenHeight(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size.y;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			
			if (isEditMode)
			{
				if (clickedEdittext==edtStartDate)
				{
					year=Config.getYear(companyJobsView.getStartDate());
					// One is subtracted because DatePickerDialog expects a zero-based month.
					month=Config.getMonth(companyJobsView.getStartDate())-1;
					day=Config.getDay(companyJobsView.getStartDate());
				}
				else
				{
					year=Config.getYear(companyJobsView.getEndDate());
					month=Config.getMonth(companyJobsView.getEndDate())-1;
					day=Config.getDay(companyJobsView.getEndDate());
				}
			}
			
			DatePickerDialog dpd = new DatePickerDialog(this, myDateListener,
					year, month, day);
			// One second before now keeps today selectable while past days are blocked.
			dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
			dpd.setIcon(R.drawable.calendar);

			dpd.setTitle("Enter Date");
			return dpd;
		}
		return null;
	}
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
				int selectedDay) {
			// the picker's month is zero-based
			showDate(selectedYear, selectedMonth + 1, selectedDay);

		}
			};
			
			/**
			 * Shows the picked date and stores it; month is one-based.
			 */
			private void showDate(int year, int month, int day) {
				
				// Shown as day.month.year without padding, while postInit fills edit-mode dates as
				// dd-MM-yyyy.
				clickedEdittext.setText(new StringBuilder().append(day).append(".")
					.append(month).append(".").append(year));
				
				// GregorianCalendar takes a zero-based month, so the one-based value is reduced
				// again.
				Date date= new GregorianCalendar(year, month - 1, day).getTime();
				
				// Any field other than the start date is treated as the end date.
				if (clickedEdittext.equals(edtStartDate))
					companyJob.setStartDate(date);
				else 
				{
					companyJob.setEndDate(date);
				}
			}

	/**
	 * Touch listener for the job position field.
	 */
	View.OnTouchListener jobOnTouchListener= new View.OnTouchListener() {
		// Returning true consumes every touch, so the field's own focusing and typing never
		// happen; the job can only be set through the dialog.
		public boolean onTouch(View v, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_UP:
				showJobDialog(Config.jobList);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			}
			return true;
		}
	};
	
	/**
	 * Touch listener for the start and end date fields.
	 */
	
	View.OnTouchListener dateOnTouchListener= new View.OnTouchListener() {
		// Runs on every touch action, not just release, so the picker is requested on press and
		// again on lift.
		public boolean onTouch(View v, MotionEvent motionEvent) {
			
			switch (v.getId()) {
			case R.id.edtStartDate:
				clickedEdittext=edtStartDate;
				break;
			case R.id.edtEndDate:
				clickedEdittext=edtEndDate;
				break;
			}
			showDialog(DATE_DIALOG_ID);
			return true;
		}
	};
	

	/**
	 * Click listener for a cancel button; does nothing.
	 */
	View.OnClickListener cancelOnClickListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
	/**
	 * Click listener for the Next button.
	 */
	View.OnClickListener nextOnClickListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only description and end date are checked. The start date already defaults to today,
			// and the job choice is not required.
			if (checkFields()){
				
				
				companyJob.setJobDescription(edtJobDescription.getText().toString());
				// The address is always sent as "-", whatever is typed in the address field.
				companyJob.setAddress("-");
				if (isEditMode)
				{
					// In edit mode, Yes goes to CameraActivity to record a new video. No saves at
					// once through updateCompany and keeps the existing video name.
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					        switch (which){
					        case DialogInterface.BUTTON_POSITIVE:
					        	Intent cameraActivity= new Intent(Ad_Company.this, CameraActivity.class);
					        	cameraActivity.putExtra("companyjob", companyJob);
					        	cameraActivity.putExtra("isEditMode", isEditMode);
								startActivity(cameraActivity);
					            break;

					        case DialogInterface.BUTTON_NEGATIVE:
					        	updateCompany();
					            break;
					        }
					    }
					};
					AlertDialog.Builder builder = new AlertDialog.Builder(Ad_Company.this);
					builder.setMessage(getResources().getString(R.string.updateVideo)).setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
					    .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
				}
				else
				{
					Intent cameraActivity= new Intent(Ad_Company.this, CameraActivity.class);
		        	cameraActivity.putExtra("companyjob", companyJob);
		        	cameraActivity.putExtra("isEditMode", isEditMode);
					startActivity(cameraActivity);
				}
				
				
			}
		}
	};
	
	View.OnClickListener playVideoOnClickListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			Intent mpdIntent = new Intent(Ad_Company.this,VideoPlayerActivity.class);
			// Built by appending the ad's stored video file name to a fixed upload path; the play
			// button is made visible only in edit mode.
			mpdIntent.putExtra("uri", "http://media.example/mobileappvideos/uploads/"+companyJob.getVideo());
			startActivity(mpdIntent);
		}
	};
					
	/**
	 * Checks all the required edittext fields.
	 * @return boolean
	 */
	private boolean checkFields() {
		// Stops at the first empty field and marks it with an error, so only one error shows at a
		// time.
		if ( edtJobDescription.getText().length()==0){
			edtJobDescription.setError(getResources().getString(R.string.requiredField));
			return false;
		}
		else if (edtEndDate.getText().length()==0)
		{
			edtEndDate.setError(getResources().getString(R.string.requiredField));
			return false;
			
		}
		
		return true;
	}
	
	public static void openMatchPage(Context context)
	{
		Intent matchPage =new Intent(context,SlideCards.class);
		// NEW_TASK is needed because callers pass the application context, not an activity.
		matchPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(matchPage);
	}
	
	@Override
	public void onBackPressed()
	{
	    super.onBackPressed();
	    finish();
	}
	
	/**
	 * Done when the server has saved the company's ad: its id becomes the active ad and the cards
	 * open.
	 */
	static void adSaved(Context context, String s)
	{
		try
		{
			// If the response is not JSON or has no adId, the exception is swallowed and the
			// active ad stays unchanged; the cards page opens either way.
			JSONObject jsonObject= new JSONObject(s);
			int adID=jsonObject.getInt("adId");
			// -1 means the server returned no ad id.
			if (adID!=-1)
				RennodexSharedPreferences.setActiveAdId(adID);
		}
		catch (Exception e)
		{
			
		}
		openMatchPage(context);
	}

	private void updateCompany()
	{
		// A string response means the save finished, and it is handed to adSaved.
		ServerOperations.getInstance().setEventListener(new onRequestListener() {
			@Override
			public void onResponse(final String s) {
				adSaved(getApplicationContext(), s);
				
			}
			
			@Override
			public void onResponseJobList(final List<JobListModel> jobListModel) {
				
			}
			
			
			@Override
			public void onError(String msg) {

			}
			
			
			
			@Override
			public void onMatch(int status) {
				
			}



			@Override
			public void onResponseCompanyJobList(List<DB_CompanyJobsView> jobList) {
				
			}



			@Override
			public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> jobList) {
				
			}



			@Override
			public void onResponse(DB_EmployeeNew employeeView) {
				
			}



			@Override
			public void onResponse(DB_CompanyNew companyView) {
				
			}
		});
		// The server receives 1 for an update of an existing ad and 0 for a new one; this method
		// is only reached from the edit-mode dialog.
		int isUpdate=0;
		if (isEditMode)
			isUpdate=1;
		ServerOperations.getInstance().createCompanyJob(companyJob,isUpdate,pd,getApplicationContext());
	}

}
