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
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.interfaces.RequestListener;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONObject;

/**
 * Second sign-up screen of a job seeker: phone, city and picture. Registration hands over the
 * "employee" with name, e-mail and password, and "isEditMode" when the profile is being edited.
 * Registration_Company extends it with its own layout, fields and profile.
 */
public class Registration_Employee extends Activity
{
    protected EditText edtPhone;
    private EditText edtCity;
    private ImageView imgPicture;
    private Button btnGallery;
    private Button btnCamera;
    private Button btnNext;
    protected ProgressDialog pd;
    protected boolean isEditMode;

    // City (1-based plate number) and picture (stored name on the server) until register() puts
    // them into the profile.
    protected int city;
    protected String picture;

    private DB_EmployeeNew employee;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        init();
    }

    /**
     * Registration_Company has its own layout with the same ids.
     */
    protected int getLayout(){
        return R.layout.registration_employee;
    }

    private void init(){
        pd = new ProgressDialog(this);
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

        isEditMode = getIntent().getBooleanExtra("isEditMode", false);
        loadProfile();
    }

    /**
     * Takes the profile that Registration handed over and, in edit mode, fills the fields from the
     * saved one.
     */
    protected void loadProfile(){
        employee = (DB_EmployeeNew) getIntent().getSerializableExtra("employee");

        if (isEditMode) {
            // The saved profile keeps its id and the rest; the first screen's values replace
            // its own.
            DB_EmployeeNew employeeProfile = RennodexSharedPreferences.getEmployeeObject();
            employeeProfile.setFirstName(employee.getFirstName());
            employeeProfile.setLastName(employee.getLastName());
            employeeProfile.setEmail(employee.getEmail());
            employeeProfile.setPassword(employee.getPassword());
            employee = employeeProfile;

            showProfile(employee.getPhone(), employee.getCity(), employee.getPicture());
        }
    }

    /**
     * Keeps the saved city and picture and shows the phone and the city.
     */
    protected void showProfile(String phone, int city, String picture){
        this.city = city;
        this.picture = picture;
        edtPhone.setText(phone);
        if (city > 0)
            edtCity.setText(Config.getCityList().get(city - 1).getName());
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
                city = Config.getCityList().get(position).getPlateNo();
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
                    && ContextCompat.checkSelfPermission(Registration_Employee.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(Registration_Employee.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Config.WRITE_EXTERNAL_STORAGE);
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
        ServerOperations.getInstance().setEventListener(new RequestListener() {
            @Override
            public void onResponse(String storedName) {
                // The name the server stored the picture under becomes the profile's picture.
                picture = storedName;
                btnGallery.setError(null);
                Picasso.with(Registration_Employee.this).load(new File(path)).fit().centerCrop().into(imgPicture);
            }

            @Override
            public void onError(String error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.uploadFailed), Toast.LENGTH_SHORT).show();
            }
        });
        ServerOperations.getInstance().uploadFile(path, pd, getApplicationContext());
    }

    /**
     * Checks the fields top to bottom and flags only the first failure, as Registration does. The
     * picture has no text field, so its error goes on the gallery button.
     */
    protected boolean checkFields(){
        boolean valid = false;

        if(edtPhone.getText().length() == 0)
            edtPhone.setError(getResources().getString(R.string.requiredField));
        else if(city <= 0)
            edtCity.setError(getResources().getString(R.string.requiredField));
        else if(picture == null || picture.length() == 0)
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
                ServerOperations.getInstance().setEventListener(new RequestListener() {
                    @Override
                    public void onResponse(String result) {
                        // ServerOperations has saved the returned profile and the app state.
                        if (isEditMode) {
                            // The saved login takes the stored profile's new e-mail and password, as ChangePassword does.
                            if (RennodexSharedPreferences.isSaveCredentials()) {
                                if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal())
                                    RennodexSharedPreferences.saveCredentials(RennodexSharedPreferences.getCompanyObject().getEmail(), RennodexSharedPreferences.getCompanyObject().getPassword(), true);
                                else
                                    RennodexSharedPreferences.saveCredentials(RennodexSharedPreferences.getEmployeeObject().getEmail(), RennodexSharedPreferences.getEmployeeObject().getPassword(), true);
                            }
                            finish();
                        }
                        else {
                            Intent message = new Intent(Registration_Employee.this, FullScreenMessage.class);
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
                });
                int isUpdate = 0;
                if (isEditMode)
                    isUpdate = 1;
                register(isUpdate);
            }
        }
    };

    /**
     * Puts the fields into the profile and sends it.
     */
    protected void register(int isUpdate){
        employee.setPhone(edtPhone.getText().toString());
        employee.setCity(city);
        employee.setPicture(picture);
        ServerOperations.getInstance().registerEmployee(employee, isUpdate, pd, getApplicationContext());
    }
}
