/*
 * Lets the user choose between the job-seeker and job-poster roles before registering. Each role's
 * header, description and image share one click listener. That listener stores the role as the
 * employee or company ordinal in the app state and then opens Registration. Registration reads
 * that stored state to choose its employee or company path, so it must be saved before
 * Registration starts.
 */
package com.rennodex.bijouapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.Enums;

public class StateChooser extends Activity
{
    private ImageView imgJobSeeker;
    private ImageView imgJobPoster;
    private TextView txtJobPosterHeader;
    private TextView txtjobPosterDescription;
    private TextView txtJobSeekerDescription;
    private TextView txtJobSeekerHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statechooser);
        init();
    }

    /**
     * Wires three views per role, so a tap anywhere on a role's header, description or image has
     * the same effect.
     */
    private void init(){
        txtJobSeekerDescription = (TextView) findViewById(R.id.txtJobSeekerDescription);
        txtJobSeekerHeader = (TextView)findViewById(R.id.txtJobSeekerHeader);
        txtJobPosterHeader = (TextView) findViewById(R.id.txtJobPosterHeader);
        txtjobPosterDescription = (TextView) findViewById(R.id.txtjobPosterDescription);
        imgJobPoster = (ImageView) findViewById(R.id.imgJobPoster);
        imgJobSeeker = (ImageView) findViewById(R.id.imgJobSeeker);

        txtJobSeekerDescription.setOnClickListener(employeeClickListener);
        txtJobSeekerHeader.setOnClickListener(employeeClickListener);
        imgJobSeeker.setOnClickListener(employeeClickListener);
        txtjobPosterDescription.setOnClickListener(companyClickListener);
        txtJobPosterHeader.setOnClickListener(companyClickListener);
        imgJobPoster.setOnClickListener(companyClickListener);
    }

    /**
     * Saves the state before opening Registration, because Registration's Next button reads it to
     * choose Registration_Employee.
     */
    View.OnClickListener employeeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            RennodexSharedPreferences.setAppState(Enums.enumAppState.employee.ordinal());
            openRegistration();
        }
    };

    View.OnClickListener companyClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            RennodexSharedPreferences.setAppState(Enums.enumAppState.company.ordinal());
            openRegistration();
        }
    };

    /**
     * Starts Registration without extras, so it opens as a new registration rather than a profile
     * edit. This screen is not finished and stays on the back stack.
     */
    private void openRegistration()
    {
        Intent registrationPage = new Intent(this.getApplicationContext(), Registration.class);
        startActivity(registrationPage);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
}
