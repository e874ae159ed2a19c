package com.rennodex.bijouapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.interfaces.RequestListener;
import com.rennodex.bijouapp.model.DB_CompanyJob;
import com.rennodex.bijouapp.model.DB_EmployeeJob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * Records the video of a job ad with the device's camera, uploads it and sends the ad.
 * Ad_Company hands over a "companyjob", Ad_Employee an "employeejob"; "isEditMode" tells an
 * update from a new ad.
 */
public class CameraActivity extends Activity {
	static final int REQUEST_VIDEO_CAPTURE = 1;

	private TextView txtStatus;
	private Button btnRecord;
	private ProgressDialog pd;

	// Only one of the two jobs is set, depending on who opened the screen.
	private DB_CompanyJob companyJob;
	private DB_EmployeeJob employeeJob;
	private boolean isEditMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_activity);
		init();
	}

	private void init()
	{
		pd = new ProgressDialog(this);
		txtStatus = (TextView) findViewById(R.id.txtStatus);
		btnRecord = (Button) findViewById(R.id.btnRecord);

		companyJob = (DB_CompanyJob) getIntent().getSerializableExtra("companyjob");
		employeeJob = (DB_EmployeeJob) getIntent().getSerializableExtra("employeejob");
		isEditMode = getIntent().getBooleanExtra("isEditMode", false);

		btnRecord.setOnClickListener(recordOnClickListener);
	}

	View.OnClickListener recordOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The camera app of the device records the video and answers in onActivityResult.
			Intent takeVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			startActivityForResult(takeVideo, REQUEST_VIDEO_CAPTURE);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK && data != null)
		{
			String path = getFilePath(this, data, "video.mp4");
			if (path == null)
				showError(getResources().getString(R.string.uploadFailed));
			else
				uploadVideo(path);
		}
	}

	/**
	 * Gives a readable file for the camera's or gallery's answer: a file uri is used as it is, a
	 * content uri is copied into the cache folder under fileName, and a picture answered as a
	 * Bitmap in the "data" extra (a camera given no output uri does so) is written there as JPEG.
	 * Returns null when the answer cannot be read.
	 */
	public static String getFilePath(Context context, Intent data, String fileName)
	{
		Uri uri = data.getData();
		if (uri != null && (uri.getScheme() == null || uri.getScheme().equals("file")))
			return uri.getPath();

		try
		{
			File file = new File(context.getCacheDir(), fileName);
			OutputStream out = new FileOutputStream(file);
			if (uri != null)
			{
				InputStream in = context.getContentResolver().openInputStream(uri);
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1)
					out.write(buffer, 0, read);
				in.close();
			}
			else
			{
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.close();
			return file.getAbsolutePath();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private void showError(String msg)
	{
		String text = msg;
		try
		{
			// A server answer carries its reason in "message".
			text = new JSONObject(msg).getString(Config.MESSAGE);
		}
		catch (Exception e)
		{

		}
		txtStatus.setText(text);
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	private void uploadVideo(String path)
	{
		ServerOperations.getInstance().setEventListener(new RequestListener() {
			@Override
			public void onResponse(String storedName) {
				// The name the server stored the video under becomes the ad's video.
				if (companyJob != null)
				{
					companyJob.setVideo(storedName);
					sendCompanyJob();
				}
				else
				{
					employeeJob.setVideo(storedName);
					sendEmployeeJob();
				}
			}

			@Override
			public void onError(String msg) {
				showError(getResources().getString(R.string.uploadFailed));
			}
		});
		ServerOperations.getInstance().uploadFile(path, pd, getApplicationContext());
	}

	private void sendCompanyJob()
	{
		ServerOperations.getInstance().setEventListener(new RequestListener() {
			@Override
			public void onResponse(String s) {
				Ad_Company.adSaved(getApplicationContext(), s);
			}

			@Override
			public void onError(String msg) {
				showError(msg);
			}
		});
		int isUpdate = 0;
		if (isEditMode)
			isUpdate = 1;
		ServerOperations.getInstance().createCompanyJob(companyJob, isUpdate, pd, getApplicationContext());
	}

	private void sendEmployeeJob()
	{
		ServerOperations.getInstance().setEventListener(new RequestListener() {
			@Override
			public void onResponse(String s) {
				Ad_Employee.adSaved(getApplicationContext(), s, employeeJob);
			}

			@Override
			public void onError(String msg) {
				showError(msg);
			}
		});
		int isUpdate = 0;
		if (isEditMode)
			isUpdate = 1;
		ServerOperations.getInstance().createEmployeeJob(employeeJob, isUpdate, pd, getApplicationContext());
	}
}
