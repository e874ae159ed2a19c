/*
 * Lists the signed-in company's or employee's ads and lets the user open, pick, create or delete
 * them. onCreate reads the picker flag. getJobList then makes sure the shared job catalogue in
 * Config.jobList is loaded before init wires the views and getAds requests the ads for the profile
 * id that matches the app state. Every server call goes through the ServerOperations singleton,
 * and each method installs its own onRequestListener just before its request, so that method's
 * callbacks handle the reply. In picker mode a company chooses its active ad and is sent on to
 * SlideCards; otherwise a tap opens the editor, and for companies the swipe items show applicants,
 * mark the active ad or delete it.
 */
package com.rennodex.bijouapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.adapter.AdListCompanyAdapter;
import com.rennodex.bijouapp.adapter.AdListEmployeeAdapter;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.interfaces.onRequestListener;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.JobListModel;

import java.util.List;

import org.json.JSONObject;

public class Ad_List extends Activity {

    private SwipeMenuListView adListView;
    private TextView textViewNoAd;
    private TextView textViewTitle;
    private ImageButton imgNewAd;
    private ProgressDialog pd;

    /**
     * Set from the last company-ad reply and handed to the adapter; deleteCompanyJob removes
     * entries from it and uses its size to decide whether any ad is left.
     */
    List<DB_CompanyJobsView> adList;

    /**
     * Built only by the company-list callback; the swipe menu reads rows through it by position.
     */
    AdListCompanyAdapter adapter;

    /**
     * Used for employee lists: opens Ad_Employee with the tapped ad in the "employee" extra, so it
     * can be edited.
     */
    AdapterView.OnItemClickListener itemEmployeeClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            DB_EmployeeJobsView employee = (DB_EmployeeJobsView) parent.getAdapter().getItem(position);

            Intent editJob = new Intent(getApplicationContext(), Ad_Employee.class);
            editJob.putExtra("employee", employee);
            startActivity(editJob);
        }
    };

    AdapterView.OnItemClickListener itemCompanyClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            DB_CompanyJobsView company = (DB_CompanyJobsView) parent.getAdapter().getItem(position);

            Intent editJob = new Intent(getApplicationContext(), Ad_Company.class);
            editJob.putExtra("company", company);
            startActivity(editJob);
        }
    };

    /**
     * Picker-mode tap: stores the tapped ad's job id as the active ad, then starts SlideCards with
     * NEW_TASK and CLEAR_TASK, so this list and the screens beneath it are dropped and back does
     * not return here.
     */
    AdapterView.OnItemClickListener setActiveCompanyAdClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            DB_CompanyJobsView company = (DB_CompanyJobsView) parent.getAdapter().getItem(position);
            RennodexSharedPreferences.setActiveAdId(company.getJobID());

            Intent match = new Intent(getApplicationContext(),SlideCards.class);
            match.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(match);
        }
    };

    View.OnClickListener newAdOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            newAd();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_list);

        // pd is passed to every request, so it must exist before getJobList runs.
        pd = new ProgressDialog(this);
        // Must be read before getJobList, because init and the reply callbacks branch on it; a
        // missing extra means normal mode.
        setActiveCompanyAdMode = getIntent().getBooleanExtra("setActiveCompanyAd",false);
        getJobList();
    }

    /**
     * Ensures Config.jobList is filled before the list is shown. If it is null or empty, the list
     * is fetched, and the reply stores it and then runs init and getAds; otherwise both run at
     * once. The listener is installed before the fetch so that the reply is handled by it. On
     * error only a toast appears: the views stay unwired and no ads are requested.
     */
    private void getJobList(){

        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override public void onResponse(String s) {}
            @Override public void onResponseJobList(List<JobListModel> jobs) {
                // Cached globally, so a later visit finds it filled and skips the fetch, and
                // AppliedUsers maps job ids to names through it.
                Config.jobList = jobs;
                init();
                getAds();
            }
            @Override public void onResponseCompanyJobList(List<DB_CompanyJobsView> jobs){}
            @Override public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> jobs){}
            @Override public void onMatch(int i){}
            @Override public void onResponse(DB_EmployeeNew employee){}
            @Override public void onResponse(DB_CompanyNew company){}
            @Override public void onError(String s){
                Toast.makeText(getApplicationContext(), "Can't get jobs.", Toast.LENGTH_SHORT).show();
            }
        });
        if(Config.jobList == null || Config.jobList.size() == 0){
            ServerOperations.getInstance().getJobList(pd,getApplicationContext());
        }else{
            init();
            getAds();
        }

    }
    /**
     * Installs a listener that covers both the company and the employee list callbacks, then sends
     * the profile id together with the app state.
     */
    private void getAds(){
        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override public void onResponse(String s) {}
            @Override public void onResponse(DB_EmployeeNew employee){}
            @Override public void onResponse(DB_CompanyNew company){}
            @Override public void onResponseJobList(List<JobListModel> models){}

            @Override public void onResponseCompanyJobList(List<DB_CompanyJobsView> jobs){
                adList = jobs;
                adapter = new AdListCompanyAdapter(getApplicationContext(), adList);
                adListView.setAdapter(adapter);

                // Picker mode: with no ads there is nothing to pick, so the user goes straight to
                // creating one; the no-ads label is left as it is in this mode.
                if(setActiveCompanyAdMode) {
                    if (jobs.size() == 0) {
                        newAd();
                    } else {
                        adListView.setOnItemClickListener(setActiveCompanyAdClickListener);
                    }
                }
                else {
                    if (jobs.size() > 0) {
                        textViewNoAd.setVisibility(View.GONE);
                    } else {
                        textViewNoAd.setVisibility(View.VISIBLE);
                    }

                    adListView.setOnItemClickListener(itemCompanyClickListener);
                }
            }
            // Employee lists ignore picker mode and always get the edit listener; this adapter is
            // local, so the adapter field stays unset.
            @Override public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> jobs){

                AdListEmployeeAdapter adapter = new AdListEmployeeAdapter(getApplicationContext(), jobs);
                adListView.setAdapter(adapter);
                if(jobs.size() > 0){
                    textViewNoAd.setVisibility(View.GONE);
                }else{
                    textViewNoAd.setVisibility(View.VISIBLE);
                }
                adListView.setOnItemClickListener(itemEmployeeClickListener);
            }
            @Override public void onMatch(int i){}
            // An empty ad list can arrive as an error body: if it parses to success 0 with the
            // message "No Items Found", the user is sent to create an ad. Any other error, or a
            // body that is not such JSON, is dropped by the catch.
            @Override public void onError(String s){
                try{
                    JSONObject json = new JSONObject(s);
                    int success = json.getInt("success");
                    String message = json.getString("message");

                    if(success == 0 && message.equals("No Items Found")){
                        newAd();
                    }
                }
                catch(Exception ex){}
            }
        });
        int id;
        // Company state uses the stored company's id; every other state uses the stored employee's
        // id.
        if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()){
            id = RennodexSharedPreferences.getCompanyObject().getId();
        }else{
            id = RennodexSharedPreferences.getEmployeeObject().getId();
        }
        ServerOperations.getInstance().getAds(String.valueOf(id), String.valueOf(RennodexSharedPreferences.getAppState()),pd,this);
    }
    /**
     * Runs only from getJobList(). The swipe menu and the new-ad button exist only outside picker
     * mode, and the swipe menu only on a company's ads.
     */
    private void init(){
        adListView = (SwipeMenuListView) findViewById(R.id.adListView);
        textViewNoAd = (TextView) findViewById(R.id.textViewMiddle);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        imgNewAd = (ImageButton) findViewById(R.id.imgNewAd);
        imgNewAd.setOnClickListener(newAdOnClickListener);

        if(setActiveCompanyAdMode) {
            imgNewAd.setVisibility(View.GONE);
            textViewTitle.setText(getResources().getString(R.string.selectActiveAd));
        }
        else {
            // Its items act on company ads, so an employee's list gets none.
            if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal())
                createSwipeMenus();
            imgNewAd.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Opens the editor that matches the app state with no extra, so it starts a new ad; in picker
     * mode the task is cleared and this list is dropped. If the state is neither company nor
     * employee, nothing starts.
     */
    private void newAd() {
        if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()) {
            Intent matchScreen = new Intent(this, Ad_Company.class);
            if(setActiveCompanyAdMode){
                matchScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(matchScreen);
        } else if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.employee.ordinal()) {
            Intent matchScreen = new Intent(this, Ad_Employee.class);
            if(setActiveCompanyAdMode){
                matchScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(matchScreen);
        }
    }
    /**
     * Each swiped row shows three items, each 90dp wide, and the order they are added in sets the
     * index handled below: 0 opens the applicants, 1 marks the ad active and 2 deletes it.
     */
    private void createSwipeMenus(){

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item icon
                openItem.setIcon(R.drawable.ic_action_about);
                // add to menu
                menu.addMenuItem(openItem);

                SwipeMenuItem setActiveItem = new SwipeMenuItem(
                        getApplicationContext());
                // set background
                setActiveItem.setBackground(new ColorDrawable(Color.rgb(0xE5, 0x18,
                        0x5E)));
                // set item width
                setActiveItem.setWidth(dp2px(90));
                // set item icon
                setActiveItem.setIcon(R.drawable.ic_action_important);
                // add to menu
                menu.addMenuItem(setActiveItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_action_discard);
                // add to menu
                menu.addMenuItem(deleteItem);
            }

        };
        // set creator
        adListView.setMenuCreator(creator);

        adListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Reads through the adapter field, which only the company-list callback sets; this
                // menu is only created in company state.
                DB_CompanyJobsView item = adapter.getItem(position);
                switch (index) {
                    case 0:
                        Intent editJob = new Intent(getApplicationContext(), AppliedUsers.class);
                        editJob.putExtra("companyJobId", item.getJobID());
                        startActivity(editJob);
                        break;
                    case 1:
                        RennodexSharedPreferences.setActiveAdId(item.getJobID());
                        // Redraws the rows without changing the data, so any row view that depends
                        // on the active id is refreshed.
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        deleteCompanyJob(item);
                        break;
                }

                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }
    /**
     * Deletes on the server first; only the success callback removes the ad locally, so a failed
     * delete (onError is empty) leaves the list as it is.
     */
    private void deleteCompanyJob(final DB_CompanyJobsView item){

        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override public void onResponse(String s) {
                adList.remove(item);
                adapter.notifyDataSetChanged();
                // Last ad gone: a prompt asks the user to create one, and OK opens Ad_Company.
                if(adList.size() == 0){

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    Intent camera = new Intent(Ad_List.this, Ad_Company.class);
                                    startActivity(camera);
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(Ad_List.this);
                    builder.setMessage(getResources().getString(R.string.noAdCreateOne))
                            .setPositiveButton(getResources().getString(R.string.ok), dialogClickListener)
                            .show();
                }else{
                    // If the deleted ad was the active one, the first remaining ad becomes active.
                    // Example: with ads 7 and 9 and 7 active, deleting 7 leaves ad 9 and sets it
                    // active.
                    if(RennodexSharedPreferences.getActiveAdId() == item.getJobID()){
                        RennodexSharedPreferences.setActiveAdId(adList.get(0).getJobID());

                    }
                }

                Toast.makeText(Ad_List.this, getResources().getString(R.string.adDeleted), Toast.LENGTH_SHORT).show();
            }
            @Override public void onResponse(DB_EmployeeNew employee){}
            @Override public void onResponse(DB_CompanyNew company){}
            @Override public void onResponseJobList(List<JobListModel> models) {}
            @Override public void onResponseCompanyJobList(List<DB_CompanyJobsView> jobs){}
            @Override public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> jobs){}
            @Override public void onMatch(int i) {}
            @Override public void onError(String json){}
        });
        ServerOperations.getInstance().deleteCompanyJob(item,null,pd,this);
    }

    /**
     * Converts density-independent pixels to pixels for this screen: at a density of 2.0,
     * dp2px(90) gives 180, and the int cast truncates any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * False unless the starting intent passes setActiveCompanyAd = true; it is declared last but
     * assigned in onCreate before anything reads it.
     */
    private boolean setActiveCompanyAdMode = false;
}
