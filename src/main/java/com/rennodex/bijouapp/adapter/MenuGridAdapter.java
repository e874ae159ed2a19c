/*
 * Builds the menu dialog's grid of labelled icons, sends a tap on each cell to a screen, then
 * closes the dialog. Labels and icons are parallel arrays indexed by position, and the label array
 * sets the cell count. Cell 0 opens the ad screen. For an employee with no cached job, it first
 * asks the ServerOperations singleton for the employee's ads through a listener and opens the
 * screen from the reply. Activities are started from the stored Context with
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when that Context is not an Activity.
 */
package com.rennodex.bijouapp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.activities.Ad_Company;
import com.rennodex.bijouapp.activities.Ad_Employee;
import com.rennodex.bijouapp.activities.Ad_List;
import com.rennodex.bijouapp.activities.ChangePassword;
import com.rennodex.bijouapp.activities.LoginPage;
import com.rennodex.bijouapp.activities.Messages_List;
import com.rennodex.bijouapp.activities.Registration;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.interfaces.onRequestListener;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.JobListModel;
import com.facebook.AccessToken;

import java.util.List;

public class MenuGridAdapter extends BaseAdapter {
    String [] result;
    Context context;
    int [] imageId;
    Dialog dialog;
    /**
     * Static, so each constructor replaces the inflater used by every instance.
     */
    private static LayoutInflater inflater = null;

    public MenuGridAdapter(Context appcontext, String [] btnNameList, int [] btnIconList, Dialog d) {
        result=btnNameList;
        context=appcontext;
        imageId=btnIconList;
        inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = d;
    }

    @Override
    public int getCount() {
        // The icon array must be at least this long, or getView throws on the missing index.
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the label.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder=new Holder();
        View rowView;

        // A new cell is inflated on every call and convertView is never reused, so each click
        // listener captures its own current position.
        rowView = inflater.inflate(R.layout.menu_item, null);
        holder.tv=(TextView) rowView.findViewById(R.id.textViewText);
        holder.img=(ImageView) rowView.findViewById(R.id.imageViewIcon);

        holder.tv.setText(result[position]);
        holder.img.setImageResource(imageId[position]);

        holder.tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        int color = context.getResources().getColor(R.color.ligth_darker_gray);
        holder.tv.setTextColor(color);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Ad
                if(position == 0){
                    // Companies go to their list of ads. Employees go to their single ad, which is
                    // fetched from the server when none is cached in preferences.
                    if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()){
                        openAdList(v);
                    }else{
                        if(RennodexSharedPreferences.getEmployeeJob() == null){
                            getEmployeeJobId();
                        }else{
                            openAd();
                        }
                    }
                }else if(position == 1){
                    //Messages
                    context.startActivity(new Intent(v.getContext(), Messages_List.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }else if(position == 2){
                    //Profile Settings
                    Intent i = new Intent(context, Registration.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("isEditProfile", true);
                    context.startActivity(i);
                }else if(position == 3){
                    //Change Password
                    Intent i = new Intent(context, ChangePassword.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else if(position == 4){
                    //Logout
                    RennodexSharedPreferences.saveCredentials("", "", false);
                    // Signs out of Facebook too, else LoginPage logs a Facebook user straight back in.
                    AccessToken.setCurrentAccessToken(null);
                    Intent i = new Intent(context, LoginPage.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // setFlags replaces the flag added just above with NEW_TASK plus CLEAR_TASK,
                    // so the login screen starts on an emptied task and Back cannot return to the
                    // logged-in screens.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                }

               // Runs after every tap, including positions past 4 that start nothing.
               dialog.dismiss();

            }
        });
        return rowView;
    }

    public class Holder{
        TextView tv;
        ImageView img;
    }

    /**
     * Starts from the tapped view's Context rather than the stored one.
     */
    private void openAdList(View v){
        v.getContext().startActivity(new Intent(v.getContext(), Ad_List.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    private void openAd(){
        Intent i = new Intent(context, Ad_Employee.class);
        // Passes the cached employee job as the extra; the server reply handler in
        // getEmployeeJobId saves that job before calling this.
        i.putExtra("employee", RennodexSharedPreferences.getEmployeeJob());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private void getEmployeeJobId(){
        // The listener is set before getAds is sent so the reply reaches it. Only the
        // employee-job-list and error callbacks act; the others are empty.
        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override
            public void onResponse(String result) {

            }

            @Override
            public void onResponse(DB_EmployeeNew result) {

            }

            @Override
            public void onResponse(DB_CompanyNew result) {

            }

            @Override
            public void onResponseJobList(List<JobListModel> result) {

            }

            @Override
            public void onResponseCompanyJobList(List<DB_CompanyJobsView> result) {

            }

            @Override
            public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> result) {
                // The first job in the reply becomes the active ad and the cached job, so later
                // taps on cell 0 skip the request. With no jobs, the screen opens without the
                // employee extra, on a cleared task.
                if(result.size() > 0) {
                    RennodexSharedPreferences.setActiveAdId(result.get(0).getJobID());
                    RennodexSharedPreferences.saveEmployeeJob(result.get(0));
                    openAd();

                }else{
                    Intent i = new Intent(context, Ad_Employee.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);

                }
            }

            @Override
            public void onMatch(int matches) {

            }

            @Override
            public void onError(String error) {
                // Reopens the ad screen that matches the stored app state; any other state starts
                // nothing.
                if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()){
                    Intent i = new Intent(context, Ad_Company.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                }else if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.employee.ordinal()){
                    Intent i = new Intent(context, Ad_Employee.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                }
            }
        });

        // Requests ads by the stored employee id and the app state's ordinal, both sent as
        // strings.
        ServerOperations.getInstance()
                .getAds(String.valueOf(RennodexSharedPreferences.getEmployeeObject().getId()), String.valueOf(RennodexSharedPreferences.getAppState()), null, context);
    }
}
