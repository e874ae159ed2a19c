/*
 * Shows the jobs or candidates fetched from the server as swipeable cards and lets the user drop
 * cards or open a detail dialog for the current one. init() wires the views and registers a server
 * listener, then asks for the jobs. The reply fills the static card list through one of the two
 * generate methods, and the later string reply builds the pager adapter from that list. The
 * decline, info and accept handlers all read or change that shared list at the pager's current
 * position, so the list order must stay the same as the page order.
 */
package com.rennodex.bijouapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.adapter.CardViewAdapter;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.interfaces.onRequestListener;
import com.rennodex.bijouapp.model.CardContent;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.JobListModel;

import java.util.ArrayList;
import java.util.List;

public class JobScreen_wo_video extends Activity {
    private ProgressDialog pd;
    private ImageButton imgOk, imgCancel;
    private ImageView imgInfo;
    private ImageView imgViewMenu;

    /**
     * Static, so every instance of this screen shares one card list; it stays null until a jobs
     * reply arrives, which is why the handlers check for null before using it.
     */
    private static ArrayList<CardContent> list;
    private ViewPager viewPager;
    private CardViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_screen);
        init();
    }

    private void init() {
        pd = new ProgressDialog(this);


        imgOk = (ImageButton) findViewById(R.id.imgOk);
        imgCancel = (ImageButton) findViewById(R.id.imgCancel);
        imgInfo = (ImageView) findViewById(R.id.imgInfo);
        imgViewMenu = (ImageView) findViewById(R.id.imgViewMenu);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        imgOk.setOnClickListener(acceptOnclickListener);
        imgCancel.setOnClickListener(declineOnclickListener);
        imgInfo.setOnClickListener(infoOnclickListener);
        // A touch listener rather than a click listener, so the menu reacts on finger lift; see
        // menuOnTouchListener.
        imgViewMenu.setOnTouchListener(menuOnTouchListener);

        // The listener is registered before getAvailableJobs() so the reply has somewhere to land;
        // only the two job-list callbacks, the string reply and the error are handled here.
        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            // The other side's ads in the jobs reply become the cards, before onResponse shows them.
            @Override
            public void onResponseCompanyJobList(List<DB_CompanyJobsView> result) {
                generateCompanyList(new ArrayList<>(result));
            }

            @Override
            public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> result) {
                generateEmployeeList(new ArrayList<>(result));
            }

            @Override
            public void onResponse(DB_EmployeeNew result) {

            }

            @Override
            public void onResponse(DB_CompanyNew result) {

            }

            @Override
            public void onResponse(String result) {
                setCardViewAdapter();
            }

            @Override
            public void onResponseJobList(List<JobListModel> result) {
            }

            @Override
            public void onMatch(int status) {

            }


            @Override
            public void onError(String error) {
                // On error the card list and pager are left as they were, so any earlier cards
                // stay on screen.
                Toast.makeText(getApplicationContext(), "Can't get jobs.", Toast.LENGTH_SHORT).show();
            }
        });
        getAvailableJobs();
    }


    View.OnTouchListener menuOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to
            // this view, so the later ACTION_UP arrives and opens the ad screen once per tap.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    // App state is stored as an enum ordinal, so company mode opens the company ad
                    // form and any other state opens the employee form.
                    if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()) {
                        Intent newAd = new Intent(getApplicationContext(), Ad_Company.class);
                        startActivity(newAd);
                    } else {
                        Intent newAd = new Intent(getApplicationContext(), Ad_Employee.class);
                        startActivity(newAd);
                    }
                    break;
                }
            }
            return true;
        }
    };

    View.OnClickListener acceptOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Accept does not change the list; it opens the same detail dialog as the info button.
            openInfoDialog();
        }
    };

    View.OnClickListener declineOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before the jobs reply, or after the last card, there is nothing to drop.
            if (list == null || list.size() == 0)
                return;
            // Removes the card shown now, so the pager index and list index must match: with 5
            // cards and page 2 showing, the entry at index 2 goes and 4 remain, then the adapter
            // is rebuilt over the shorter list.
            list.remove(viewPager.getCurrentItem());
            setCardViewAdapter();
        }
    };

    View.OnClickListener infoOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openInfoDialog();
        }
    };

    private void openInfoDialog() {
        // Before the jobs reply, or after the last card, there is no card to show.
        if (list == null || list.size() == 0)
            return;
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.info_dialog);

        ImageView imgProfilePic = (ImageView) dialog.findViewById(R.id.imgProfilePic);
        TextView txtMainText = (TextView) dialog.findViewById(R.id.txtMainText);
        TextView txtPhone = (TextView) dialog.findViewById(R.id.txtPhone);
        // The phone row stays hidden because the phone number is written into the main text view
        // below instead.
        txtPhone.setVisibility(View.GONE);
        TextView txtDescription = (TextView) dialog.findViewById(R.id.txtDescription);
        TextView txtPrice = (TextView) dialog.findViewById(R.id.txtPrice);
        TextView txtFrequency = (TextView) dialog.findViewById(R.id.txtFrequency);
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Reads the card at the pager position, which works because the adapter was built from
        // this same list in the same order.
        final CardContent cardContent = list.get(viewPager.getCurrentItem());
        txtMainText.setText(cardContent.getPhone());
        txtDescription.setText(cardContent.getDescription());
        txtPrice.setText(cardContent.getPrice());
        txtFrequency.setText(getResources().getString(R.string.perDay));
        // The card's main text (company name or person's name) becomes the dialog title, while the
        // main text view carries the phone.
        dialog.setTitle(cardContent.getMainText());
        dialog.show();
    }

    public void setCardViewAdapter() {
        // The old adapter is cleared first so the pager drops its current pages before a fresh
        // adapter is attached over the changed list.
        viewPager.setAdapter(null);
        adapter = new CardViewAdapter(this, list);
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here and tracked, so its key-up reaches onBackPressed
            case KeyEvent.KEYCODE_BACK: {
                event.startTracking();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() after the default back handling ends this screen even when the default action
        // would not.
        finish();
    }

    private void getAvailableJobs() {
        ServerOperations.getInstance().getJobs(pd, getApplicationContext());
    }

    public ArrayList<CardContent> generateCompanyList(ArrayList<DB_CompanyJobsView> companyList) {
        // Each call builds a new list and replaces the shared one, so a second reply discards
        // earlier cards rather than appending.
        list = new ArrayList<CardContent>();
        for (int i = 0; i < companyList.size(); i++) {
            CardContent cardContent = new CardContent();
            cardContent.setMainText(companyList.get(i).getCompanyName());
            cardContent.setDescription(companyList.get(i).getJobDescription());
            // Salary is shown as plain text; a salary of 120 becomes "120", and the dialog adds
            // the per-day label next to it.
            cardContent.setPrice(String.valueOf(companyList.get(i).getSalary()));
            // The video path is a fixed upload prefix followed by the file name from the reply.
            cardContent.setVideoPath("http://www.media.example/mobileappvideos/uploads/" + companyList.get(i).getVideo());
            cardContent.setPhone(companyList.get(i).getPhone());
            cardContent.setFrequency(getResources().getString(R.string.perDay));
            list.add(cardContent);
        }
        return list;
    }

    public ArrayList<CardContent> generateEmployeeList(ArrayList<DB_EmployeeJobsView> employeeList) {
        list = new ArrayList<CardContent>();
        for (int i = 0; i < employeeList.size(); i++) {
            CardContent cardContent = new CardContent();
            // First and last name are joined with a single space, so the card title is "first
            // last".
            cardContent.setMainText(employeeList.get(i).getFirstName() + " " + employeeList.get(i).getLastName());
            // The description is the start and end dates, each formatted day-month-year with
            // dashes, joined by " - ".
            cardContent.setDescription(DateFormat.format("dd-MM-yyyy", employeeList.get(i).getStartDate()).toString() + " - " + DateFormat.format("dd-MM-yyyy", employeeList.get(i).getEndDate()).toString());
            cardContent.setPrice(String.valueOf(employeeList.get(i).getSalary()));
            cardContent.setFrequency(getResources().getString(R.string.perDay));
            cardContent.setVideoPath("http://www.media.example/mobileappvideos/uploads/" + employeeList.get(i).getVideo());
            cardContent.setPhone(employeeList.get(i).getPhone());
            list.add(cardContent);
        }
        return list;
    }
}
