package com.rennodex.bijouapp.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.adapter.MenuGridAdapter;
import com.rennodex.bijouapp.adapter.NotificationAdapter;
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
import com.rennodex.bijouapp.model.NotificationObject;
import com.rennodex.bijouapp.notification.GcmIntentService;
import com.rennodex.bijouapp.slidecards.fragment.SlideCardFragment;
import com.rennodex.bijouapp.slidecards.util.SlideCardModel;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SlideCards extends AppCompatActivity {

    public static SlideCards instance = null;
    public static SlidingMenu slidingMenu;
    private ProgressDialog pd;
    private String perDay;
    private SlideCardFragment slideCardFragment;
    private Fragment fragment;
    private ImageView imgViewMenu, imgNotification;
    private TextView txtNoAd;
    public static RelativeLayout notificationRelativeLayout;
    public static TextView txtNotificationCount;
    private static NotificationAdapter notificationAdapter;
    ArrayList<NotificationObject> notificationList;
    private static ListView notificaitonListView;
    public static boolean isActivityRunning = false;

    View.OnTouchListener notificationOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    openNotificationPane();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    View.OnTouchListener menuOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    Dialog dialog = new Dialog(SlideCards.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.menu);
                    GridView gridViewMenu = (GridView)dialog.findViewById(R.id.gridViewMenu);
                    String msg = "";
                    if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal())
                        msg = getResources().getString(R.string.manageAds);
                    else
                        msg = getResources().getString(R.string.myAd);
                    String[] btnNameList = new String[]{
                            msg,
                            getResources().getString(R.string.messages),
                            getResources().getString(R.string.account),
                            getResources().getString(R.string.ChangePassword),
                            getResources().getString(R.string.logout)
                    };
                    // The icon array is positional and must keep the same order and length as
                    // btnNameList.
                    MenuGridAdapter adapter = new MenuGridAdapter(getApplicationContext(), btnNameList, new int[]{R.drawable.job_icon, R.drawable.mail, R.drawable.person, R.drawable.person, R.drawable.logoff}, dialog);
                    gridViewMenu.setAdapter(adapter);
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    // The dialog is anchored at the top-left of the window, level with the menu
                    // icon and 100 px below its top edge.
                    wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                    wmlp.x = (int)imgViewMenu.getX();   //x position
                    wmlp.y = (int)imgViewMenu.getY()+100;   //y position
                    dialog.show();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // No content view is set here. The layout appears only in initFragment, after both server
        // requests succeed.
        getSupportActionBar().hide();
        pd = new ProgressDialog(this);
        getJobList();
        perDay = getResources().getString(R.string.perDay);
    }

    public static SlideCards getInstance(){
        if(instance == null)
            instance = new SlideCards();
        return instance;
    }

    private void preInit(){
        imgViewMenu = (ImageView)findViewById(R.id.imgViewMenu);
        imgNotification = (ImageView)findViewById(R.id.bell);
        txtNotificationCount = (TextView)findViewById(R.id.txtNotificationCount);
        txtNoAd = (TextView)findViewById(R.id.txtNoAd);
        notificationRelativeLayout = (RelativeLayout)findViewById(R.id.notificationRelativeLayout);

        imgViewMenu.setOnTouchListener(menuOnTouchListener);
        imgNotification.setOnTouchListener(notificationOnTouchListener);
        // The flag is raised only once the views exist, so outside callers can rely on the static
        // views being bound.
        isActivityRunning = true;
    }

    private void getJobList(){
        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override
            public void onResponse(String result) {

            }

            @Override
            public void onResponseJobList(List<JobListModel> result) {
                Config.jobList = result;
                init();
            }

            @Override
            public void onResponseCompanyJobList(List<DB_CompanyJobsView> result) {

            }

            @Override
            public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> result) {

            }

            @Override
            public void onMatch(int match) {

            }

            @Override
            public void onResponse(DB_EmployeeNew employeeNew) {

            }

            @Override
            public void onResponse(DB_CompanyNew companyNew) {

            }

            @Override
            public void onError(String result) {

            }
        });
        // The listener is installed before the request so the job-list reply reaches it. If
        // Config.jobList is already filled, the fetch is skipped and init() runs at once;
        // otherwise onResponseJobList stores the list and calls init().
        if(Config.jobList.size() == 0)
            ServerOperations.getInstance().getJobList(pd,getApplicationContext());
        else
            init();
    }

    private void init(){
        // This listener is installed before getAvailableJobs() so the jobs reply arrives here. A
        // String response builds the card fragment and layout; an error only shows a toast and
        // leaves the screen without content.
        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override
            public void onResponse(String result) {
                initFragment();
            }

            @Override
            public void onResponse(DB_EmployeeNew employeeNew) {

            }

            @Override
            public void onResponse(DB_CompanyNew companyNew) {

            }

            @Override
            public void onResponseJobList(List<JobListModel> result) {

            }

            @Override
            public void onResponseCompanyJobList(List<DB_CompanyJobsView> result) {
                generateCompanyList(new ArrayList<>(result));
            }

            @Override
            public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> result) {
                generateEmployeeList(new ArrayList<>(result));
            }

            @Override
            public void onMatch(int match) {

            }

            @Override
            public void onError(String result) {
                Toast.makeText(getApplicationContext(), "Can't get jobs.", Toast.LENGTH_SHORT).show();
            }
        });
        getAvailableJobs();
    }

    private void initNotificationMenu(){
        // This loads notificationList before the menu listeners can use it. onClosed iterates it
        // and would fail on a null list.
        updateNotification();
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                // The list is reloaded from preferences on every open, and a new adapter is built
                // over it so the pane shows what has arrived since.
                updateNotification();

                // The list view is looked up on each open, in this screen's own pane. It is looked up here rather
                // than in preInit because it lives in the menu layout attached by setMenu.
                notificaitonListView = (ListView)findViewById(R.id.notificationListView);
                notificationAdapter = new NotificationAdapter(getApplicationContext(), notificationList);
                notificaitonListView.setAdapter(notificationAdapter);
                notificaitonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, long id) {
                        final NotificationObject object = (NotificationObject) parent.getAdapter().getItem(position);
                        // Notification entries open the profile dialog for the other side, while
                        // any other type jumps straight to a chat with that side.
                        if(object.getType() == Enums.enumMessageType.notification)
                            if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal())
                                openNewInfoDialog(object.getEmployeeObject(), null, object);
                            else
                                openNewInfoDialog(null, object.getCompanyObject(), object);
                        else {
                            Intent message = new Intent(getApplicationContext(), Messaging.class);
                            if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()) {
                                message.putExtra("userId", object.getEmployeeObject().getId());
                                message.putExtra("targetDeviceId", object.getEmployeeObject().getDeviceId());
                            }else{
                                message.putExtra("userId", object.getCompanyObject().getId());
                                message.putExtra("targetDeviceId", object.getCompanyObject().getDeviceId());
                            }
                            startActivity(message);
                        }

                    }
                });
            }
        });
        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                // Closing the pane counts as reading everything. All entries are marked read,
                // persisted, and the badge recounts to zero and hides.
                for(NotificationObject obj : notificationList){
                    obj.setRead(true);
                }
                RennodexSharedPreferences.saveNotifications(notificationList);
                updateNotification();
            }
        });
        slidingMenu.setMenu(R.layout.notification_menu);
    }

    private void openNotificationPane(){

        slidingMenu.showMenu();
    }

    private void openNewInfoDialog(final DB_EmployeeNew employee, final DB_CompanyNew company, final NotificationObject notificationObject){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.viewuser);
        CircularImageView imgProfilePic = (CircularImageView)dialog.findViewById(R.id.profilePic);
        TextView txtUserName = (TextView)dialog.findViewById(R.id.txtTitle);
        final TextView txtCity = (TextView)dialog.findViewById(R.id.txtCity);
        final TextView txtSalary = (TextView)dialog.findViewById(R.id.txtSalary);
        final TextView txtDate = (TextView)dialog.findViewById(R.id.txtDate);
        final TextView txtJobType = (TextView)dialog.findViewById(R.id.txtJobType);
        Button btnPlayVideo = (Button)dialog.findViewById(R.id.btnPlayVideo);
        final Button btnAccept = (Button)dialog.findViewById(R.id.btnAccept);
        final Button btnIgnore = (Button)dialog.findViewById(R.id.btnIgnore);
        final Button btnMessage = (Button)dialog.findViewById(R.id.btnMessage);

        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override
            public void onResponse(String result) {

            }

            @Override
            public void onResponse(DB_EmployeeNew employeeNew) {

            }

            @Override
            public void onResponse(DB_CompanyNew companyNew) {

            }

            @Override
            public void onResponseJobList(List<JobListModel> result) {

            }

            @Override
            public void onResponseCompanyJobList(List<DB_CompanyJobsView> result) {

            }

            @Override
            public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> result) {

            }

            @Override
            public void onMatch(int match) {
                // A match value of 1 means the two sides are already matched, so accept and ignore
                // give way to the message button. The dialog is shown only once this check
                // answers; on error only a toast appears.
                if(match == 1) {
                    btnIgnore.setVisibility(View.GONE);
                    btnAccept.setVisibility(View.GONE);
                    btnMessage.setVisibility(View.VISIBLE);
                }
                dialog.show();
            }

            @Override
            public void onError(String result) {
                Toast.makeText(getApplicationContext(), "Can't check match.", Toast.LENGTH_SHORT).show();
            }
        });

        String picPath = "";
        String videoPath = "";
        // Exactly one of employee or company is expected to be non-null. The branch picks the
        // other side's data to show and the order of ids for checkMatch: company id first, then
        // employee id.
        if(employee != null && company == null) {
            ServerOperations.getInstance().checkMatch(RennodexSharedPreferences.getCompanyObject().getId(), employee.getId(), pd, getApplicationContext());
            txtUserName.setText(employee.getFirstName() + " " + employee.getLastName());
            txtCity.setText(String.valueOf(employee.getCity()));
            txtSalary.setText(String.valueOf(notificationObject.getEmployeeJobs().getSalary()) + " TL");
            txtDate.setText(DateFormat.format("dd.MM.yyyy", notificationObject.getEmployeeJobs().getStartDate()).toString() + " - " + DateFormat.format("dd.MM.yyyy", notificationObject.getEmployeeJobs().getEndDate()).toString());
            String jobsStr = "";
            // Jobs are stored as comma-separated 1-based job ids, and each id maps to
            // Config.jobList index id-1. For example, "2, 5" shows the names at index 1 and 4, one
            // per line. trim() strips the space after each comma. A value without a comma is
            // parsed whole, without trimming.
            if(notificationObject.getEmployeeJobs().getJobs().contains(",")){
                String[] jobsArr = notificationObject.getEmployeeJobs().getJobs().split(",");
                for(String id:jobsArr){
                    if(jobsStr.length() == 0)
                        jobsStr = Config.jobList.get(Integer.valueOf(id.trim())-1).getJobName();
                    else
                        jobsStr += "\n"+Config.jobList.get(Integer.valueOf(id.trim())-1).getJobName();
                }
            }else
                jobsStr = Config.jobList.get(Integer.valueOf(notificationObject.getEmployeeJobs().getJobs())-1).getJobName();
            txtJobType.setText(jobsStr);
            videoPath = notificationObject.getEmployeeJobs().getVideo();
            picPath = employee.getPicture();
        }else if(employee == null && company != null){
            ServerOperations.getInstance().checkMatch(company.getId(), RennodexSharedPreferences.getEmployeeObject().getId(), pd, getApplicationContext());
            txtUserName.setText(company.getCompanyName());
            txtCity.setText(String.valueOf(company.getCity()));
            txtSalary.setText(String.valueOf(notificationObject.getCompanyJobs().getSalary()) + " TL");
            txtDate.setText(DateFormat.format("dd.MM.yyyy", notificationObject.getCompanyJobs().getStartDate()).toString() + " - " + DateFormat.format("dd.MM.yyyy", notificationObject.getCompanyJobs().getEndDate()).toString());
            String jobsStr = "";
            // Jobs are comma-separated 1-based ids into Config.jobList, decoded the same way as on
            // the employee branch.
            if(notificationObject.getCompanyJobs().getJobs().contains(",")){
                String[] jobsArr = notificationObject.getCompanyJobs().getJobs().split(",");
                for(String id:jobsArr){
                    if(jobsStr.length() == 0)
                        jobsStr = Config.jobList.get(Integer.valueOf(id.trim())-1).getJobName();
                    else
                        jobsStr += "\n"+Config.jobList.get(Integer.valueOf(id.trim())-1).getJobName();
                }
            }else
                jobsStr = Config.jobList.get(Integer.valueOf(notificationObject.getCompanyJobs().getJobs())-1).getJobName();
            txtJobType.setText(jobsStr);
            videoPath = notificationObject.getCompanyJobs().getVideo();
            picPath = company.getPicture();
        }

        // If neither branch ran, picPath stays empty and the placeholder remains.
        Picasso.with(SlideCards.this)
                .load("http://www.videohost.example/mobileappvideos/uploads/" + picPath)
                .placeholder(R.drawable.avatar_default)
                .fit()
                .centerCrop()
                .into(imgProfilePic);

        // The anonymous listener needs an effectively final copy of the path chosen by the
        // branches above.
        final String videoPathFinal = videoPath;
        btnPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mpdIntent = new Intent(SlideCards.this, VideoPlayerActivity.class)
                        .putExtra("uri", "http://www.videohost.example/mobileappvideos/uploads/" + videoPathFinal);
                startActivity(mpdIntent);
            }
        });

        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = "";
                // The display name is the company name for companies, or first and last name for
                // employees, and it prefixes the match text.
                if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal())
                    name = RennodexSharedPreferences.getCompanyObject().getCompanyName();
                else
                    name = RennodexSharedPreferences.getEmployeeObject().getFirstName() + " " + RennodexSharedPreferences.getEmployeeObject().getLastName();
                String msg = name + " " + getResources().getString(R.string.matcedWith);
                int employeeJobId,companyJobId;
                // The side using the app decides where each job id comes from. A company pairs the
                // employee job from the notification with its own active ad; an employee pairs its
                // active ad with the company job from the notification.
                if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()){
                    employeeJobId = notificationObject.getEmployeeJobId();
                    companyJobId = RennodexSharedPreferences.getActiveAdId();
                }else{
                    employeeJobId = RennodexSharedPreferences.getActiveAdId();
                    companyJobId = notificationObject.getCompanyJobId();
                }

                if (employee != null && company == null) {
                    // The trailing int is 1 when the company side accepts and 0 when the employee
                    // side does; the sender id is always the current user's own id.
                    ServerOperations.getInstance().sendNotification(employeeJobId,companyJobId, Enums.enumMessageType.notification, employee.getDeviceId(),msg, RennodexSharedPreferences.getCompanyObject().getId(),employee.getId(), 1, pd, SlideCards.this);
                } else if (employee == null && company != null) {
                    ServerOperations.getInstance().sendNotification(employeeJobId,companyJobId, Enums.enumMessageType.notification, company.getDeviceId(),msg, RennodexSharedPreferences.getEmployeeObject().getId(),company.getId(), 0, pd, SlideCards.this);
                }
                dialog.dismiss();
            }
        });

        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target of the chat is whichever side was shown in the dialog, and the dialog
                // closes before the chat opens.
                if (employee != null && company == null) {
                    Intent message = new Intent(getApplicationContext(), Messaging.class);
                    message.putExtra("userId", employee.getId());
                    message.putExtra("targetDeviceId", employee.getDeviceId());
                    dialog.dismiss();
                    startActivity(message);
                } else if (employee == null && company != null) {
                    Intent message = new Intent(getApplicationContext(), Messaging.class);
                    message.putExtra("userId", company.getId());
                    message.putExtra("targetDeviceId", company.getDeviceId());
                    dialog.dismiss();
                    startActivity(message);
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back closes the notification pane first if it is open; only a second press leaves the
        // activity. The key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(slidingMenu != null && slidingMenu.isMenuShowing())
                slidingMenu.toggle();
            else {
                super.onBackPressed();
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void updateNotification(){
        // The list is replaced by whatever is stored in preferences, so unsaved in-memory changes
        // are lost.
        notificationList = RennodexSharedPreferences.getNotifications();
        // The badge shows the number of unread entries and is hidden when that number is zero.
        // Updates go through runOnUiThread because this public method may be called off the UI
        // thread.
        if(notificationList.size() > 0){
            int count = 0;
            for(NotificationObject obj:notificationList){
                if(obj.isRead() == false)
                    count++;
            }
            if(count > 0) {
                final int unReadCount = count;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notificationRelativeLayout.setVisibility(View.VISIBLE);
                        txtNotificationCount.setText(String.valueOf(unReadCount));
                    }
                });
            }else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notificationRelativeLayout.setVisibility(View.GONE);
                        txtNotificationCount.setText("0");
                    }
                });
            }
        }else
            notificationRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * This only reaches the pane once it has been opened, since the adapter is created in
     * onOpened; before that the call does nothing. The add runs on the UI thread because it
     * changes an adapter bound to a view.
     */
    public void addNotification(final NotificationObject obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(notificationAdapter != null)
                    notificationAdapter.add(obj);
            }
        });
    }

    @Override
    protected void onResume() {
        // The push service sees this activity only while it is in the foreground. Both writes hold
        // the shared lock so the service reads a consistent value.
        synchronized (GcmIntentService.CURRENTACTIVITYLOCK) {
            GcmIntentService.currentActivity = this;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Clearing the activity on pause stops the push service from touching this screen while it
        // is hidden.
        synchronized (GcmIntentService.CURRENTACTIVITYLOCK) {
            GcmIntentService.currentActivity = null;
        }
        super.onPause();
    }

    private void initFragment(){
        slideCardFragment = new SlideCardFragment(this,pd);
        FragmentManager fm = getSupportFragmentManager();
        fragment = fm.findFragmentByTag("FragmentManager");
        if(fragment == null){
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.slidecard, slideCardFragment, "SlideCardFragment");
            ft.commit();
        }
        // The content view is set only after the fragment transaction is queued. commit() runs
        // later, by which time R.id.slidecard exists. preInit() must follow setContentView so its
        // findViewById calls find the views. initNotificationMenu() must follow preInit because
        // updateNotification touches notificationRelativeLayout and txtNotificationCount.
        setContentView(R.layout.slidecards);
        preInit();
        initNotificationMenu();
    }

    public void setNoAdState(){
        txtNoAd.setVisibility(View.VISIBLE);
    }

    private void openNewAd(){
        if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()) {
            Intent newAd = new Intent(getApplicationContext(), Ad_Company.class);
            startActivity(newAd);
        }else{
            Intent newAd = new Intent(getApplicationContext(), Ad_Employee.class);
            startActivity(newAd);
        }
    }

    private void getAvailableJobs(){
        ServerOperations.getInstance().getJobs(pd,getApplicationContext());
    }

    public void generateCompanyList(ArrayList<DB_CompanyJobsView> companyList){
        List<SlideCardModel> slideCardModelList = new ArrayList<>();
        for(int i=0; i<companyList.size(); i++) {
            if(checkCompanyFields(companyList.get(i))) {
                SlideCardModel scm = new SlideCardModel();
                scm.setTitle(companyList.get(i).getCompanyName());
                String plateName = "0";
                System.out.println("Plate No: " + (companyList.get(i).getCity() - 1));
                // City is a 1-based index into the city list, so city 3 reads entry 2.
                // checkCompanyFields already rejects city <= 0, so "0" remains only when the city
                // list is null.
                if (companyList.get(i).getCity() > 0) {
                    int plate = companyList.get(i).getCity() - 1;
                    if(Config.getCityList() != null)
                        plateName = Config.getCityList().get(plate).getName();
                }
                scm.setCity(plateName);
                scm.setPicture(companyList.get(i).getPicture());
                scm.setJobs(companyList.get(i).getJobs());
                scm.setJobDescription(companyList.get(i).getJobDescription());
                // Cards show the end date only, formatted as dd.MM.yyyy.
                scm.setDate(DateFormat.format("dd.MM.yyyy", companyList.get(i).getEndDate()).toString());
                scm.setSalary(String.valueOf(companyList.get(i).getSalary()));
                scm.setDeviceId(companyList.get(i).getDeviceId());
                scm.setUserId(companyList.get(i).getCompanyID());
                scm.setVideoPath("http://www.videohost.example/mobileappvideos/uploads/" + companyList.get(i).getVideo());
                scm.setFrequency(perDay);
                scm.setId(companyList.get(i).getJobID());
                slideCardModelList.add(scm);
            }
        }
        // The fragment's card list is replaced wholesale by the filtered list, which may be empty.
        SlideCardFragment.setSlideCardList(slideCardModelList);
    }

    public void generateEmployeeList(ArrayList<DB_EmployeeJobsView> employeeList){
        List<SlideCardModel> slideCardModelList = new ArrayList<>();
        for(int i=0; i<employeeList.size(); i++) {
            if(checkEmployeeFields(employeeList.get(i))){
                SlideCardModel scm = new SlideCardModel();
                scm.setTitle(employeeList.get(i).getFirstName() + " " +  employeeList.get(i).getLastName());
                // City is a 1-based index into the city list, and checkEmployeeFields guarantees
                // it is at least 1.
                scm.setCity(Config.getCityList().get(employeeList.get(i).getCity()-1).getName());
                scm.setPicture(employeeList.get(i).getPicture());
                scm.setJobs(employeeList.get(i).getJobs());
                scm.setJobDescription(employeeList.get(i).getJobDescription());
                scm.setDate(DateFormat.format("dd.MM.yyyy", employeeList.get(i).getEndDate()).toString());
                scm.setSalary(String.valueOf(employeeList.get(i).getSalary()));
                scm.setDeviceId(employeeList.get(i).getDeviceId());
                scm.setUserId(employeeList.get(i).getEmployeeID());
                scm.setVideoPath("http://www.videohost.example/mobileappvideos/uploads/" + employeeList.get(i).getVideo());
                scm.setFrequency(perDay);
                scm.setId(employeeList.get(i).getJobID());
                slideCardModelList.add(scm);
            }
        }
        // The fragment's card list is replaced wholesale by the filtered list, which may be empty.
        SlideCardFragment.setSlideCardList(slideCardModelList);
    }

    /**
     * A card is built only when every field is non-null and non-empty, city is at least 1 and
     * salary is above zero. Rows failing any check are dropped silently.
     */
    private boolean checkEmployeeFields(DB_EmployeeJobsView job){
        if(job.getFirstName() == null || job.getFirstName().length() == 0 ||
                job.getLastName() == null || job.getLastName().length() == 0 ||
                job.getCity() <= 0 ||
                job.getPicture() == null || job.getPicture().length() == 0 ||
                job.getJobs() == null || job.getJobs().length() == 0 ||
                job.getStartDate() == null || job.getStartDate().toString().length() == 0 ||
                job.getEndDate() == null || job.getEndDate().toString().length() == 0 ||
                job.getSalary() <= 0 ||
                job.getDeviceId() == null || job.getDeviceId().length() == 0 ||
                job.getVideo() == null || job.getVideo().length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same rule as for employees: every required field must be present and non-empty, with
     * positive city and salary.
     */
    private boolean checkCompanyFields(DB_CompanyJobsView job){
        if(job.getFirstName() == null || job.getFirstName().length() == 0 ||
                job.getLastName() == null || job.getLastName().length() == 0 ||
                job.getCity() <= 0 ||
                job.getPicture() == null || job.getPicture().length() == 0 ||
                job.getJobs() == null || job.getJobs().length() == 0 ||
                job.getStartDate() == null || job.getStartDate().toString().length() == 0 ||
                job.getEndDate() == null || job.getEndDate().toString().length() == 0 ||
                job.getSalary() <= 0 ||
                job.getDeviceId() == null || job.getDeviceId().length() == 0 ||
                job.getVideo() == null || job.getVideo().length() == 0) {
            return false;
        } else {
            return true;
        }
    }
}
