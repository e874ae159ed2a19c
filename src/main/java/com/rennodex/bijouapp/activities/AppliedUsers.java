/*
 * Shows the users who applied to one company ad and lets the company review each of them in a
 * dialog. init reads the ad's companyJobId from the intent and sets up the shared ad_list layout
 * with the new-ad button hidden; getUserList then asks the server for the applicants and parses
 * the reply into DB_EmployeeNew rows. Tapping a row opens a dialog that chains two requests on the
 * ServerOperations singleton: checkMatch first, then the applicant's ads from its onMatch
 * callback. The dialog appears only once the ad reply has filled its fields. Job and city ids
 * become names by 1-based lookup in Config.jobList and Config.getCityList().
 */
package com.rennodex.bijouapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.adapter.AppliedUsersAdapter;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.exoMedia.VideoPlayerActivity;
import com.rennodex.bijouapp.interfaces.onRequestListener;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.JobListModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppliedUsers extends Activity {

    private ListView userListView;
    private TextView textViewNoAd;
    private TextView textViewTitle;
    private ImageButton imgNewAd;
    private ProgressDialog pd;

    /**
     * Id of the company ad whose applicants are listed, or -1 when the intent has no
     * "companyJobId"; the accept notification sends it too.
     */
    private int companyJobId;

    /**
     * Adapter items are DB_EmployeeNew, as built in getUserList.
     */
    AdapterView.OnItemClickListener itemCompanyClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            DB_EmployeeNew employee = (DB_EmployeeNew) parent.getAdapter().getItem(position);
            openNewInfoDialog(employee);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the ad list layout; init retitles it and hides its new-ad button.
        setContentView(R.layout.ad_list);

        // init must run first, because it sets companyJobId, the list view and pd, all of which
        // getUserList uses.
        init();

        getUserList();
    }

    private void getUserList(){
        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override public void onResponse(String s) {
                try {
                    // Dates in the applicant JSON are parsed with the yyyy-MM-dd pattern.
                    Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd")
                            .create();

                    JSONObject obj = new JSONObject(s);
                    // The reply is expected to be an object with an "Employee" array, and Gson
                    // maps each element to DB_EmployeeNew.
                    JSONArray ja = obj.getJSONArray("Employee");
                    ArrayList<DB_EmployeeNew> users = new ArrayList<>();
                    for(int i =0 ; i < ja.length() ;i++){
                        DB_EmployeeNew employe = gson.fromJson(ja.getJSONObject(i).toString(),DB_EmployeeNew.class);
                        users.add(employe);
                    }
                    // With no applicants no adapter is set, so the list stays empty.
                    if(users.size() > 0) {
                        AppliedUsersAdapter adapter = new AppliedUsersAdapter(getApplicationContext(), users);
                        userListView.setAdapter(adapter);
                        userListView.setOnItemClickListener(itemCompanyClickListener);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override public void onResponseJobList(List<JobListModel> models) {

            }

            @Override public void onResponseCompanyJobList(List<DB_CompanyJobsView> jobs) {

            }

            @Override public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> jobs) {

            }

            @Override public void onMatch(int i) {

            }

            @Override public void onResponse(DB_EmployeeNew employee) {

            }

            @Override public void onResponse(DB_CompanyNew company) {

            }

            @Override public void onError(String s) {

            }
        });

        // The company id always comes from the stored company object, whatever the app state.
        ServerOperations.getInstance().getAppliedUsers(RennodexSharedPreferences.getCompanyObject().getId(), companyJobId, pd, getApplicationContext());
    }
    /**
     * Builds the applicant dialog and fills name, city and photo at once, then fetches the rest.
     * checkMatch answers through onMatch, which requests the applicant's ads; that reply fills
     * salary, dates and job names and finally shows the dialog. If either request fails, only the
     * toast in onError appears and the dialog stays hidden.
     */
    private void openNewInfoDialog(final DB_EmployeeNew employee){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.viewuser);
        CircularImageView imgProfilePic = (CircularImageView) dialog.findViewById(R.id.profilePic);
        TextView txtUserName = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView txtCity = (TextView) dialog.findViewById(R.id.txtCity);
        TextView txtSalary = (TextView) dialog.findViewById(R.id.txtSalary);
        TextView txtDate = (TextView) dialog.findViewById(R.id.txtDate);
        TextView txtJobType = (TextView) dialog.findViewById(R.id.txtJobType);
        Button btnPlayVideo = (Button) dialog.findViewById(R.id.btnPlayVideo);
        Button btnAccept = (Button) dialog.findViewById(R.id.btnAccept);
        Button btnIgnore = (Button) dialog.findViewById(R.id.btnIgnore);
        Button btnMessage = (Button) dialog.findViewById(R.id.btnMessage);

        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override public void onResponse(String s) {}
            @Override public void onResponse(DB_EmployeeNew employee) {}
            @Override public void onResponse(DB_CompanyNew company) {}
            @Override public void onResponseJobList(List<JobListModel> models) {}
            @Override public void onResponseCompanyJobList(List<DB_CompanyJobsView> jobs) {}
            @Override public void onResponseEmployeeJobList(final List<DB_EmployeeJobsView> result) {

                // Only the first returned ad is shown.
                txtSalary.setText(String.valueOf(result.get(0).getSalary()));
                txtDate.setText(DateFormat.format("dd.MM.yyyy", result.get(0).getStartDate()).toString() +
                        " - " + DateFormat.format("dd.MM.yyyy", result.get(0).getEndDate()).toString());
                String jobsStr = "";
                // Multiple jobs
                if(result.get(0).getJobs().contains(",")){
                    String[] jobsArr = result.get(0).getJobs().split(",");
                    for(String id : jobsArr){
                        if(jobsStr.length() == 0){
                            jobsStr = Config.jobList.get(Integer.valueOf(id.trim()) - 1).getJobName();
                        }
                        else{
                            jobsStr += "\n" + Config.jobList.get(Integer.valueOf(id.trim()) - 1).getJobName();
                        }
                    }
                }
                // Single job
                else{
                    // A single id with no comma, such as "4", reads Config.jobList index 3.
                    jobsStr = Config.jobList.get(Integer.valueOf(result.get(0).getJobs()) - 1).getJobName();
                }

                txtJobType.setText(jobsStr);

                // Set here because it needs the video file name from the ad reply.
                btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mpdIntent = new Intent(AppliedUsers.this,VideoPlayerActivity.class)
                                .putExtra("uri","http://www.media.example/mobileappvideos/uploads/"+result.get(0).getVideo());
                        startActivity(mpdIntent);
                    }
                });
                dialog.show();
            }
            @Override public void onMatch(int status) {
                // Status 1 swaps Accept and Ignore for the Message button; any other status leaves
                // the buttons as the layout defines them.
                if(status == 1){
                    btnIgnore.setVisibility(View.GONE);
                    btnAccept.setVisibility(View.GONE);
                    btnMessage.setVisibility(View.VISIBLE);
                }
                // The ad request is sent only after the match check answers, so both replies reach
                // this same listener one after the other.
                ServerOperations.getInstance().getEmployeeAds(String.valueOf(employee.getId()), "0",pd,AppliedUsers.this);
            }
            @Override public void onError(String s) {
                Toast.makeText(getApplicationContext(),"Can't get jobs.",Toast.LENGTH_SHORT).show();
            }
        });
        // Starts the chain; the listener above is already installed.
        ServerOperations.getInstance().checkMatch(RennodexSharedPreferences.getCompanyObject().getId(),employee.getId(),pd,getApplicationContext());

        txtUserName.setText(employee.getFirstName() + " " + employee.getLastName());
        // City ids are 1-based: city 1 reads index 0 of the city list.
        txtCity.setText(Config.getCityList().get(employee.getCity() - 1).getName());

        Picasso.with(this)
                .load("http://www.media.example/mobileappvideos/uploads/"+employee.getPicture())
                .placeholder(R.drawable.avatar_default)
                .fit()
                .centerCrop()
                .into(imgProfilePic);

        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name;
                // The sender name follows the app state: the company name, or the employee's first
                // and last name.
                if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()) {
                    name = RennodexSharedPreferences.getCompanyObject().getCompanyName();

                } else {
                    name = RennodexSharedPreferences.getEmployeeObject().getFirstName() + " " + RennodexSharedPreferences.getEmployeeObject().getLastName();
                }
                String msg = name + " " + getResources().getString(R.string.matcedWith);
                int employeeJobId = -99;
                ServerOperations.getInstance().sendNotification(employeeJobId, companyJobId, Enums.enumMessageType.notification
                        , employee.getDeviceId(), msg, RennodexSharedPreferences.getCompanyObject().getId(), employee.getId()
                        , 1, pd, AppliedUsers.this);

                // Dismisses right after sending the request, without waiting for its reply.
                dialog.dismiss();
            }
        });
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent message = new Intent(getApplicationContext(), Messaging.class);
                message.putExtra("userId", employee.getId());
                message.putExtra("targetDeviceId", employee.getDeviceId());
                // Messaging receives the applicant's user id and device id.
                dialog.dismiss();
                startActivity(message);
            }
        });
    }
    private void init(){

        // Read here so it is set before getUserList sends it.
        companyJobId = getIntent().getIntExtra("companyJobId",-1);
        userListView = (ListView) findViewById(R.id.adListView);
        textViewNoAd = (TextView) findViewById(R.id.textViewMiddle);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        imgNewAd = (ImageButton) findViewById(R.id.imgNewAd);

        pd = new ProgressDialog(this);

        imgNewAd.setVisibility(View.GONE);
        textViewTitle.setText(getResources().getString(R.string.appliedUsers));
    }
}
