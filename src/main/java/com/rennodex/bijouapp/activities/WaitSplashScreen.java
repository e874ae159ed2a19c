/*
 * Shows a loading indicator while it looks up the current employee's job ads, then replaces the
 * task with the screen that fits the result. Unless the intent has "getEmployeeJobId" set to true,
 * nothing more happens and the indicator stays visible. When it is set, setEmployeeId registers a
 * listener on the shared ServerOperations instance and then calls getAds with the stored employee
 * id and app state. The employee job-list callback and the error callback choose the next
 * activity, and the other callbacks ignore their results.
 */
package com.rennodex.bijouapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.interfaces.onRequestListener;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.JobListModel;

import java.util.List;

public class WaitSplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waitsplashscreen);

        getExtras();
    }

    private void getExtras(){
        startAnim();

        // getBooleanExtra falls back to false when the extra is absent.
        if(getIntent().getBooleanExtra("getEmployeeJobId",false)){
            setEmployeeId();
        }
    }

    void startAnim(){
        findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
    }

    void stopAnim(){
        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
    }

    /**
     * The listener is set before getAds is called, so a reply has somewhere to go. This activity
     * is also passed to getAds as its last argument.
     */
    public void setEmployeeId(){
        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override
            public void onResponse(String result) {}

            @Override
            public void onResponse(DB_EmployeeNew result) {}

            @Override
            public void onResponse(DB_CompanyNew result) {}

            @Override
            public void onResponseJobList(List<JobListModel> result) {}

            @Override
            public void onResponseCompanyJobList(List<DB_CompanyJobsView> result) {

            }

            @Override
            public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> result) {
                // A non-empty list makes the first entry the active ad, both its job id and the
                // saved job, and then opens SlideCards; an empty list opens Ad_Employee. NEW_TASK
                // with CLEAR_TASK removes every earlier activity from the task, so back cannot
                // return to this screen or to the registration pages.
                if(result.size() > 0)
                {
                    RennodexSharedPreferences.setActiveAdId(result.get(0).getJobID());
                    RennodexSharedPreferences.saveEmployeeJob(result.get(0));

                    Intent match = new Intent(getApplicationContext(),SlideCards.class);
                    match.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(match);
                }
                else {
                    Intent matchScreen = new Intent(WaitSplashScreen.this,Ad_Employee.class);
                    matchScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(matchScreen);
                }
                // The indicator is hidden only on this path; the error path leaves it visible.
                stopAnim();
            }

            @Override
            public void onMatch(int status) {

            }

            @Override
            public void onError(String error) {
                // On error, the stored app state alone chooses between Ad_Company and Ad_Employee,
                // using the same task-clearing flags. A state matching neither ordinal starts
                // nothing, and this screen stays up.
                if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()) {
                    Intent matchScreen = new Intent(WaitSplashScreen.this,Ad_Company.class);
                    matchScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(matchScreen);
                }
                else if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.employee.ordinal()){
                    Intent matchScreen = new Intent(WaitSplashScreen.this,Ad_Employee.class);
                    matchScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(matchScreen);
                }
            }
        });

        // Reads the id from the stored employee object even when the app state is company, and
        // sends the state as its ordinal number in text form.
        ServerOperations.getInstance().getAds(String.valueOf(RennodexSharedPreferences.getEmployeeObject().getId()),String.valueOf(RennodexSharedPreferences.getAppState()), null, this);
    }
}
