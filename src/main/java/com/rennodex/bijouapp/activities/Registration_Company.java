package com.rennodex.bijouapp.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.adapter.CityListAdapter;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.interfaces.onRequestListener;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.JobListModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Second sign-up screen of a company: company name, sector, address, phone, city and picture.
 * Registration hands over the "company" with name, e-mail and password, and "isEditMode" when the
 * profile is being edited.
 */
public class Registration_Company extends Activity
{
    private EditText edtCompanyName;
    private EditText edtSector;
    private EditText edtAddress;
    private EditText edtPhone;
    private EditText edtCity;
    private ImageView imgPicture;
    private Button btnGallery;
    private Button btnCamera;
    private Button btnNext;
    private ProgressDialog pd;
    private boolean isEditMode;

    // City (1-based plate number) and picture (stored name on the server) are kept here directly.
    private DB_CompanyNew company;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_company);
        init();
    }

    private void init(){
        pd = new ProgressDialog(this);
        edtCompanyName = (EditText) findViewById(R.id.edtCompanyName);
        edtSector = (EditText) findViewById(R.id.edtSector);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtCity = (EditText) findViewById(R.id.edtCity);
        imgPicture = (ImageView) findViewById(R.id.imgPicture);
        btnGallery = (Button) findViewById(R.id.btnGallery);
        btnCamera = (Button) findViewById(R.id.btnCamera);
        btnNext = (Button) findViewById(R.id.btnNext);

        edtCity.setOnClickListener(cityOnClickListener);
        imgPicture.setOnClickListener(galleryOnClickListener);
        btnGallery.setOnClickListener(galleryOnClickListener);
        btnCamera.setOnClickListener(cameraOnClickListener);
        btnNext.setOnClickListener(nextOnClickListener);

        company = (DB_CompanyNew) getIntent().getSerializableExtra("company");
        isEditMode = getIntent().getBooleanExtra("isEditMode", false);

        if (isEditMode) {
            // The saved profile keeps its id and the rest; the first screen's values replace
            // its own.
            DB_CompanyNew companyProfile = RennodexSharedPreferences.getCompanyObject();
            companyProfile.setFirstName(company.getFirstName());
            companyProfile.setLastName(company.getLastName());
            companyProfile.setEmail(company.getEmail());
            companyProfile.setPassword(company.getPassword());
            company = companyProfile;

            edtCompanyName.setText(company.getCompanyName());
            edtSector.setText(company.getSector());
            edtAddress.setText(company.getAddress());
            edtPhone.setText(company.getPhone());
            if (company.getCity() > 0)
                edtCity.setText(Config.getCityList().get(company.getCity() - 1).getName());
        }
    }

    View.OnClickListener cityOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            showCityDialog();
        }
    };

    /**
     * Lists the cities; a tap on one stores its plate number and closes the dialog.
     */
    private void showCityDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_city_list_dialog);
        dialog.setTitle(getResources().getString(R.string.city));

        ListView listViewCity = (ListView) dialog.findViewById(R.id.cityListView);
        listViewCity.setAdapter(new CityListAdapter(this, Config.getCityList()));

        Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
        Button buttonDone = (Button) dialog.findViewById(R.id.buttonDone);
        buttonDone.setVisibility(View.INVISIBLE);

        listViewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                company.setCity(Config.getCityList().get(position).getPlateNo());
                edtCity.setText(Config.getCityList().get(position).getName());
                edtCity.setError(null);
                dialog.dismiss();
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

    View.OnClickListener galleryOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, Config.SELECT_PHOTO);
        }
    };

    View.OnClickListener cameraOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Before Android 10 the camera may answer a file in shared storage, which the app
            // reads only with the storage permission (WRITE grants READ).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && ContextCompat.checkSelfPermission(Registration_Company.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(Registration_Company.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Config.WRITE_EXTERNAL_STORAGE);
            else
                openCamera();
        }
    };

    private void openCamera(){
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePicture, Config.REQUEST_IMAGE_CAPTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Config.WRITE_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == Config.SELECT_PHOTO || requestCode == Config.REQUEST_IMAGE_CAPTURE)
                && resultCode == RESULT_OK && data != null)
        {
            String path = CameraActivity.getFilePath(this, data, "picture.jpg");
            if (path == null)
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.uploadFailed), Toast.LENGTH_SHORT).show();
            else
                uploadPicture(path);
        }
    }

    private void uploadPicture(final String path){
        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override
            public void onResponse(String storedName) {
                // The name the server stored the picture under becomes the profile's picture.
                company.setPicture(storedName);
                btnGallery.setError(null);
                Picasso.with(Registration_Company.this).load(new File(path)).fit().centerCrop().into(imgPicture);
            }

            @Override
            public void onError(String error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.uploadFailed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseJobList(List<JobListModel> result) {

            }

            @Override
            public void onResponse(DB_EmployeeNew result) {

            }

            @Override
            public void onResponse(DB_CompanyNew result) {

            }

            @Override
            public void onMatch(int status) {

            }

            @Override
            public void onResponseCompanyJobList(List<DB_CompanyJobsView> result) {

            }

            @Override
            public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> result) {

            }
        });
        ServerOperations.getInstance().uploadFile(path, pd, getApplicationContext());
    }

    /**
     * Checks the fields top to bottom and flags only the first failure, as Registration does. The
     * picture has no text field, so its error goes on the gallery button.
     */
    private boolean checkFields(){
        boolean valid = false;

        if(edtCompanyName.getText().length() == 0)
            edtCompanyName.setError(getResources().getString(R.string.requiredField));
        else if(edtSector.getText().length() == 0)
            edtSector.setError(getResources().getString(R.string.requiredField));
        else if(edtAddress.getText().length() == 0)
            edtAddress.setError(getResources().getString(R.string.requiredField));
        else if(edtPhone.getText().length() == 0)
            edtPhone.setError(getResources().getString(R.string.requiredField));
        else if(company.getCity() <= 0)
            edtCity.setError(getResources().getString(R.string.requiredField));
        else if(company.getPicture() == null || company.getPicture().length() == 0)
            btnGallery.setError(getResources().getString(R.string.requiredField));
        else
            valid = true;

        return valid;
    }

    View.OnClickListener nextOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(checkFields())
            {
                company.setCompanyName(edtCompanyName.getText().toString());
                company.setSector(edtSector.getText().toString());
                company.setAddress(edtAddress.getText().toString());
                company.setPhone(edtPhone.getText().toString());

                ServerOperations.getInstance().setEventListener(new onRequestListener() {
                    @Override
                    public void onResponse(String result) {
                        // ServerOperations has saved the returned profile and the app state.
                        if (isEditMode)
                            finish();
                        else {
                            Intent message = new Intent(Registration_Company.this, FullScreenMessage.class);
                            startActivity(message);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        String text = error;
                        try {
                            // A server answer carries its reason in "message".
                            text = new JSONObject(error).getString(Config.MESSAGE);
                        } catch (Exception e) {
                        }
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponseJobList(List<JobListModel> result) {

                    }

                    @Override
                    public void onResponse(DB_EmployeeNew result) {

                    }

                    @Override
                    public void onResponse(DB_CompanyNew result) {

                    }

                    @Override
                    public void onMatch(int status) {

                    }

                    @Override
                    public void onResponseCompanyJobList(List<DB_CompanyJobsView> result) {

                    }

                    @Override
                    public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> result) {

                    }
                });
                int isUpdate = 0;
                if (isEditMode)
                    isUpdate = 1;
                ServerOperations.getInstance().registerCompany(company, isUpdate, pd, getApplicationContext());
            }
        }
    };
}
