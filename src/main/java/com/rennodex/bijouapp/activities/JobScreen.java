/*
 * Shows the other side's job ads as swipeable cards in a ViewPager, with a right-hand sliding pane
 * of stored notifications and dialogs for profiles, matches and the main menu. onCreate binds
 * views in preInit, then getJobList fills the shared Config.jobList cache if it is empty before
 * init requests the ads; the ads reply is turned into the static card list and shown by
 * setCardViewAdapter. Each server request here is preceded by setEventListener on the
 * ServerOperations instance, with the handlers its reply should reach. The card list, pane and
 * badge views are static fields, and onResume/onPause publish this activity to GcmIntentService
 * under its lock.
 */
package com.rennodex.bijouapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.adapter.CardViewAdapter_Wo_Video;
import com.rennodex.bijouapp.adapter.MenuGridAdapter;
import com.rennodex.bijouapp.adapter.NotificationAdapter;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.config.ImageDownloader;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.interfaces.onRequestListener;
import com.rennodex.bijouapp.model.CardContent;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.JobListModel;
import com.rennodex.bijouapp.model.NotificationObject;
import com.rennodex.bijouapp.notification.GcmIntentService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Accept, decline, info, menu and bell controls act on the card list and the pane built in
 * onCreate, so every handler assumes preInit and initNotificationMenu have already run.
 */
public class JobScreen extends Activity {
    /**
     * Cards in pager order; null until an ads reply builds it. The accept and decline handlers
     * pick cards by the pager's current index, so this list and the adapter's pages must stay in
     * the same order.
     */
    private static ArrayList<CardContent> list;
    private CardViewAdapter_Wo_Video adapter;
    /**
     * Frequency label copied into every card; init loads it before requesting ads, so cards built
     * from the reply carry it.
     */
    private String perDay = "";
    private ViewPager viewPager;
    private TextView txtNoAd;
    private ImageButton imgCancel, imgOk;
    private ImageView imgInfo, imgViewMenu, imgNotification;
    /**
     * Passed to every ServerOperations request; created in preInit, which is why preInit must run
     * before getJobList.
     */
    private ProgressDialog pd;
    /**
     * Looked up again and given a new adapter each time the pane opens.
     */
    private static ListView notificaitonListView;
    /**
     * Stays null until the pane is first opened; addNotification checks for that.
     */
    private static NotificationAdapter notificationAdapter;

    /**
     * Reloaded from preferences by updateNotification; the same list is handed to the adapter on
     * open and marked read on close.
     */
    ArrayList<NotificationObject> notificationList;

    /**
     * Bell badge container, shown only while unread notifications exist.
     */
    public static RelativeLayout notificationRelativeLayout;

    /**
     * Holds the unread count shown on the badge.
     */
    public static TextView txtNotificationCount;

    private static SlidingMenu slidingMenu;

    public static boolean isActivityRunning;

    public static JobScreen instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets job_screen, the layout that holds every view preInit looks up.
        setContentView(R.layout.job_screen);

        // Must come first: it creates pd and binds the views that getJobList, init and
        // setCardViewAdapter use.
        preInit();

        getJobList();

        // Runs after the job request is sent, so the badge and pane are set up while the reply is
        // pending.
        initNotificationMenu();

    }

    /**
     * Fetches the job list once and caches it in Config.jobList. On a first open with an empty
     * cache the request is sent and its reply stores the list and calls init; on a later open the
     * cached list is used and init runs at once. Config.jobList must be non-null for the size
     * check.
     */
    private void getJobList()
    {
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
                // Replaces the shared cache, so later screens skip this request.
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
            public void onMatch(int status) {

            }

            @Override
            public void onError(String error) {
                // init is not reached here, so no ads are requested and the pager stays empty.
                Toast.makeText(getApplicationContext(),"Can't get jobs.",Toast.LENGTH_SHORT).show();
            }
        });

        if(Config.jobList.size() == 0)
            ServerOperations.getInstance().getJobList(pd,getApplicationContext());
        else
            init();
    }

    /**
     * Refreshes the badge, then builds a right-side SlidingMenu over this screen's content. It
     * opens from a drag at the screen margin and fades at 0.35. Opening rebuilds the notification
     * list from storage; closing marks every entry read and saves them.
     */
    private void initNotificationMenu() {

        updateNotification();

        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // The offset is how much of the main content stays visible beside the open pane.
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setFadeDegree(0.35f);
        // SLIDING_CONTENT slides only the content area, leaving the window decor in place.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                // Reloads notifications from storage so entries saved since the last open appear.
                updateNotification();
                // The list view lives in the notification_menu layout given to setMenu, so it is
                // looked up on each open, in this screen's own pane.
                notificaitonListView = (ListView) findViewById(R.id.notificationListView);
                // A new adapter over the fresh list, so the pane never shows the previous open's
                // entries.
                notificationAdapter = new NotificationAdapter(getApplicationContext(), notificationList);
                notificaitonListView.setAdapter(notificationAdapter);

                notificaitonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped notification's user is fetched by id. The reply comes back as
                        // either an employee or a company; a notification-type entry opens the
                        // profile dialog, any other type opens Messaging with that user's id and
                        // device id.
                        final NotificationObject object = (NotificationObject) parent.getAdapter().getItem(position);

                        ServerOperations.getInstance().setEventListener(new onRequestListener() {
                            @Override
                            public void onResponse(String result) {

                            }

                            @Override
                            public void onResponse(DB_EmployeeNew result) {
                                // Only the employee is passed, so openInfoDialog takes the company
                                // side's id from preferences for the match check.
                                if (object.getType() == Enums.enumMessageType.notification)
                                    openInfoDialog(result, null);
                                else {
                                    Intent message = new Intent(getApplicationContext(), Messaging.class);
                                    message.putExtra("userId",result.getId());
                                    message.putExtra("targetDeviceId",result.getDeviceId());
                                    startActivity(message);
                                }
                            }

                            @Override
                            public void onResponse(DB_CompanyNew result) {
                                // Mirror of the employee case: the company is passed and the
                                // employee side's id comes from preferences.
                                if (object.getType() == Enums.enumMessageType.notification)
                                    openInfoDialog(null,result);
                                else {
                                    Intent message = new Intent(getApplicationContext(), Messaging.class);
                                    message.putExtra("userId",result.getId());
                                    message.putExtra("targetDeviceId",result.getDeviceId());
                                    startActivity(message);
                                }
                            }

                            @Override
                            public void onResponseJobList(List<JobListModel> result) {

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

                            @Override
                            public void onError(String error) {
                                Toast.makeText(getApplicationContext(), "Error: \n" + error ,Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Sent after the listener is set, so the employee or company reply reaches
                        // the handlers above.
                        ServerOperations.getInstance().getUser(object.getUserId(),pd,getApplicationContext());

                    }
                });
            }
        });
        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                // Every entry is marked read, not only those shown. With 3 unread, closing saves
                // all as read and the following updateNotification counts 0, hiding the badge.
                for (NotificationObject object : notificationList)
                    object.setRead(true);

                // Saved before updateNotification, which reloads the list from storage; reversing
                // the two would bring back the unread flags.
                RennodexSharedPreferences.saveNotifications(notificationList);
                updateNotification();
            }
        });
        // notification_menu holds notificationListView, which the open listener looks up.
        slidingMenu.setMenu(R.layout.notification_menu);
    }

    public static JobScreen getInstance()
    {
        if (instance == null)
            instance = new JobScreen();

        return instance;
    }

    /**
     * Binds the screen's views and wires the card controls, the menu icon and the bell. It must
     * run before any request, since those take pd.
     */
    private void preInit() {
        pd = new ProgressDialog(this);
        imgOk = (ImageButton) findViewById(R.id.imgOk);
        imgCancel = (ImageButton) findViewById(R.id.imgCancel);
        imgInfo = (ImageView) findViewById(R.id.imgInfo);
        imgViewMenu = (ImageView) findViewById(R.id.imgViewMenu);
        imgNotification = (ImageView) findViewById(R.id.bell);
        txtNotificationCount = (TextView) findViewById(R.id.txtNotificationCount);
        txtNoAd = (TextView) findViewById(R.id.txtNoAd);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        notificationRelativeLayout = (RelativeLayout) findViewById(R.id.notificationRelativeLayout);

        imgOk.setOnClickListener(acceptOnclickListener);
        imgCancel.setOnClickListener(declineOnclickListener);
        imgInfo.setOnClickListener(infoOnclickListener);

        // Touch listeners rather than click listeners; both act only on ACTION_UP.
        imgViewMenu.setOnTouchListener(menuOnTouchListener);
        imgNotification.setOnTouchListener(notificationOnTouchListener);

        isActivityRunning = true;

    }

    /**
     * Registers the handler for the ads reply, loads the frequency label and sends the request.
     * Either job-list callback builds the card list from its rows, and onResponse(String) then
     * rebuilds the pager. For example, a reply with two company rows gives two cards and a
     * two-page pager.
     */
    private void init() {
        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override
            public void onResponse(String result) {
                // Shows whatever list holds; if no rows arrived, setCardViewAdapter falls back to
                // the no-ad state.
                setCardViewAdapter();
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

            // The other side's ads in the jobs reply become the cards, before onResponse shows them.
            @Override
            public void onResponseCompanyJobList(List<DB_CompanyJobsView> result) {
                list = new ArrayList<CardContent>();
                for (DB_CompanyJobsView job : result)
                    list.add(card(job.getCompanyName(), job.getJobDescription(), job.getJobs(), job.getSalary(), job.getCity(), job.getPicture()));
            }

            // Employee rows form the card title from both names, so "Ana" and "Lee" become "Ana
            // Lee".
            @Override
            public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> result) {
                list = new ArrayList<CardContent>();
                for (DB_EmployeeJobsView job : result)
                    list.add(card(job.getFirstName() + " " + job.getLastName(), job.getJobDescription(), job.getJobs(), job.getSalary(), job.getCity(), job.getPicture()));
            }

            @Override
            public void onMatch(int status) {

            }

            @Override
            public void onError(String error) {
                // No cards are built, so the pager keeps its previous state.
                Toast.makeText(getApplicationContext(),"Can't get jobs.",Toast.LENGTH_SHORT).show();
            }
        });

        // Read before getAvailableJobs so the label is set when the reply builds cards.
        perDay = getResources().getString(R.string.totalAmount);

        getAvailableJobs();
    }

    /**
     * Copies one ad into a card. Salary and city become text through String.valueOf, so 120.0
     * shows as "120.0" and city 7 as "7"; the frequency is always perDay.
     */
    private CardContent card(String name, String description, String jobs, double salary, int city, String picture) {
        CardContent card = new CardContent();
        card.setMainText(name);
        card.setDescription(description);
        card.setJobType(jobs);
        card.setPrice(String.valueOf(salary));
        card.setFrequency(perDay);
        card.setCity(String.valueOf(city));
        card.setPicture(picture);
        return card;
    }

    /**
     * Opens the pane when the finger lifts from the bell.
     */
    View.OnTouchListener notificationOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    openNotificationPane();
                    break;
                default:
                    break;
            }

            // Returning true for every action, including ACTION_DOWN, keeps the gesture on this
            // view so ACTION_UP arrives.
            return true;
        }
    };

    /**
     * Same pane as a margin drag; its open listener then reloads notifications.
     */
    private void openNotificationPane()
    {
            slidingMenu.showMenu();

    }


    /**
     * On finger lift, shows a titleless dialog holding a grid of four menu entries, placed by the
     * menu icon.
     */
    View.OnTouchListener menuOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    final Dialog dialog = new Dialog(JobScreen.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.menu);
                    GridView gridViewMenu = (GridView) dialog.findViewById(R.id.gridViewMenu);

                    // Labels and icons below are kept in the same order, four entries each, and
                    // handed to MenuGridAdapter together.
                    String[] btnNameList = {
                            getResources().getString(R.string.manageAds),
                            getResources().getString(R.string.messages),
                            getResources().getString(R.string.account),
                            getResources().getString(R.string.logout)

                    };

                    int[] picList = {
                            R.drawable.job_icon,
                            R.drawable.mail,
                            R.drawable.person,
                            R.drawable.logoff
                    };

                    // The dialog is passed to the adapter along with labels and icons.
                    MenuGridAdapter adapter = new MenuGridAdapter(getApplicationContext(), btnNameList, picList, dialog);

                    gridViewMenu.setAdapter(adapter);
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

                    // With TOP|LEFT gravity, x and y are offsets from the window's top-left
                    // corner.
                    wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                    wmlp.x = (int) imgViewMenu.getX(); //x position
                    // 100 pixels lower than the icon's y.
                    wmlp.y = (int) imgViewMenu.getY() + 100; //y position

                    dialog.show();

                    break;
                default:
                    break;
            }

            return true;
        }
    };

    View.OnClickListener acceptOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before the jobs reply there are no cards to act on.
            if (list == null || list.size() == 0)
                return;

            // The card on the visible page; after the check above, the list holds at least one
            // card.
            CardContent object = list.get(viewPager.getCurrentItem());

            // The app state's value is compared with the company ordinal to tell which side the
            // local user is on.
            if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal())
                RennodexSharedPreferences.getCompanyObject().getId();
            else
                RennodexSharedPreferences.getEmployeeObject().getId();

            // The card leaves the list and the pager is rebuilt, as decline does.
            list.remove(object);
            setCardViewAdapter();


        }
    };

    /**
     * Drops the card on the current page and rebuilds the pager. If that leaves the list empty,
     * setCardViewAdapter switches to the no-ad state. Before the jobs reply it does nothing.
     */
    View.OnClickListener declineOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (list == null || list.size() == 0)
                return;
            // Removes by index, whereas accept removes by object; both drop the visible card.
            list.remove(viewPager.getCurrentItem());

            setCardViewAdapter();

        }
    };

    View.OnClickListener infoOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The info button opens the message list screen through the no-argument overload.
            openInfoDialog();
        }
    };


    /**
     * Shows one user's profile and whether that user and the local user match. Exactly one of
     * employee and company is expected to be non-null; that one is sent to checkMatch with the
     * local user's id from preferences, in company-then-employee order. The dialog only appears
     * when onMatch replies; if both or neither are given, no request is sent and it does not show.
     */
    private void openInfoDialog(DB_EmployeeNew employee, DB_CompanyNew company) {
        final Dialog dialog = new Dialog(JobScreen.this);
        dialog.setContentView(R.layout.info_dialog);
        ImageView imgProfilePic = (ImageView) dialog.findViewById(R.id.imgProfilePic);
        TextView txtMainText = (TextView) dialog.findViewById(R.id.txtMainText);
        TextView txtPhone = (TextView) dialog.findViewById(R.id.txtPhone);
        TextView txtDescription = (TextView) dialog.findViewById(R.id.txtDescription);
        TextView txtPrice = (TextView) dialog.findViewById(R.id.txtPrice);
        TextView txtLoading = (TextView) dialog.findViewById(R.id.txtLoading);
        TextView txtFrequency = (TextView) dialog.findViewById(R.id.txtFrequency);
        Button button = (Button)dialog.findViewById(R.id.btnDone);
        ImageButton imgBtnCancel = (ImageButton)dialog.findViewById(R.id.imgCancel);
        ImageButton imgBtnOk = (ImageButton)dialog.findViewById(R.id.imgOk);
        ImageButton imgBtnMsg = (ImageButton)dialog.findViewById(R.id.imgMsg);

        // The phone row stays hidden; for an employee the phone goes into the description field.
        txtPhone.setVisibility(View.GONE);

        ServerOperations.getInstance().setEventListener(new onRequestListener() {
            @Override
            public void onResponse(String result) {
                // Rebuilds the pager from the current list when a string reply arrives.
                setCardViewAdapter();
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

            }

            @Override
            public void onMatch(int status) {
                // A status of 1 swaps accept and decline for the message button; any other status
                // keeps them. For example, status 0 shows the dialog with accept and decline.
                if (status == 1)
                {
                    imgBtnCancel.setVisibility(View.GONE);
                    imgBtnOk.setVisibility(View.GONE);
                    imgBtnMsg.setVisibility(View.VISIBLE);
                }

                // Shown for every status, so the dialog first appears once the match reply is in.
                dialog.show();
            }

            @Override
            public void onError(String error) {
                // The dialog is not shown on an error reply.
                Toast.makeText(getApplicationContext(),"Can't get jobs.",Toast.LENGTH_SHORT).show();
            }
        });


        if (employee != null && company == null)
        {
            // The local company is paired with the tapped employee, company id first.
            ServerOperations.getInstance().checkMatch(RennodexSharedPreferences.getCompanyObject().getId(),employee.getId(),pd,getApplicationContext());

            dialog.setTitle(employee.getFirstName() + " " + employee.getLastName());
            txtPrice.setText(String.valueOf(employee.getCity()));
            txtDescription.setText(employee.getPhone());
            txtFrequency.setText("");

            // Fills the picture from the upload folder by file name, with txtLoading passed
            // alongside the image view.
            ImageDownloader imageDownloader = new ImageDownloader(imgProfilePic, txtLoading);
            imageDownloader.execute("http://media.example/mobileappvideos/uploads/" + employee.getPicture());

        }
        else if (employee == null && company != null)
        {
            // The tapped company's id comes first and the local employee's id second, the same
            // order as the employee case.
            ServerOperations.getInstance().checkMatch(company.getId(),RennodexSharedPreferences.getEmployeeObject().getId(),pd,getApplicationContext());

            dialog.setTitle(company.getCompanyName());
            txtMainText.setText(company.getSector());
            txtDescription.setText(company.getAddress());
            txtPrice.setText(String.valueOf(company.getCity()));
            txtFrequency.setText("");

            ImageDownloader imageDownloader = new ImageDownloader(imgProfilePic, txtLoading);
            imageDownloader.execute("http://media.example/mobileappvideos/uploads/" + company.getPicture());

        }

        // Closes the dialog without changing cards or sending a request.
        imgBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Builds a display name for the local user, the company name or "First Last" by app state,
        // and a text from it, then dismisses.
        imgBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mainName;
                String matchMessage;

                if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal())
                    mainName = RennodexSharedPreferences.getCompanyObject().getCompanyName();
                else
                    mainName = RennodexSharedPreferences.getEmployeeObject().getFirstName() + " " + RennodexSharedPreferences.getEmployeeObject().getLastName();

                matchMessage = mainName + " " + getResources().getString(R.string.matcedWith);

                if ((employee != null && company == null) || employee != null || company == null)
                {
                }

                dialog.dismiss();
            }
        });

        // Starts Messaging with the shown user's id and device id. If neither side was given, the
        // intent has no extras.
        imgBtnMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent message = new Intent(getApplicationContext(), Messaging.class);

                if (employee != null && company == null)
                {
                    message.putExtra("userId",employee.getId());
                    message.putExtra("targetDeviceId",employee.getDeviceId());
                }
                else if (employee == null && company != null)
                {
                    message.putExtra("userId",company.getId());
                    message.putExtra("targetDeviceId",company.getDeviceId());
                }

                startActivity(message);
            }
        });
    }

    /**
     * Overload with no arguments: opens the message list screen rather than a profile dialog.
     */
    private void openInfoDialog() {
        Intent msg = new Intent(getApplicationContext(),Messages_List.class);
        startActivity(msg);
    }

    /**
     * Rebuilds the pager from list. A non-empty list gets a fresh adapter and the pager starts
     * again from its pages; an empty or null list brings an alert offering to create an ad and
     * switches to the no-ad state. For example, declining the last card empties the list and
     * reaches the alert.
     */
    public void setCardViewAdapter() {
        if (list != null && list.size() > 0) {
                // Clearing first makes the pager drop the old adapter's pages before the new one
                // is attached.
                viewPager.setAdapter(null);
                adapter = new CardViewAdapter_Wo_Video(this, list);
                viewPager.setAdapter(adapter);
        } else {

            new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.noAvailableJobsCreateNewOne))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the ad screen for the local user's side.
                            openNewAd();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

            // Hides the controls even while the alert is up, so an empty list cannot be accepted
            // or declined.
            setNoAdState();
        }
        // No adapter exists yet when no jobs were ever shown
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Hides the card controls and pager and shows the no-ad text. INVISIBLE keeps their layout
     * space, so the screen does not shift.
     */
    private void setNoAdState() {
        imgCancel.setVisibility(View.INVISIBLE);
        imgOk.setVisibility(View.INVISIBLE);
        viewPager.setAdapter(null);
        viewPager.setVisibility(View.INVISIBLE);
        txtNoAd.setVisibility(View.VISIBLE);
    }

    private void openNewAd() {
        // A company app state opens Ad_Company; any other state opens Ad_Employee.
        if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()) {
            final Intent newAd = new Intent(getApplicationContext(), Ad_Company.class);
            startActivity(newAd);
        } else {
            final Intent newAd = new Intent(getApplicationContext(), Ad_Employee.class);
            startActivity(newAd);
        }
    }

    private void getAvailableJobs() {
        // The reply goes to the job-list handlers registered in init.
        ServerOperations.getInstance().getJobs(pd, getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open pane; only a second Back leaves the screen.
        if (slidingMenu.isMenuShowing())
            slidingMenu.toggle();
        else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracked, so the key-up of Back reaches onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            event.startTracking();
        // Consumes the Back key-down, so Back is handled through onBackPressed rather than here.
        return (keyCode == android.view.KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * Recounts unread notifications from storage and updates the badge. With 5 stored and 2
     * unread, the badge shows "2"; with none unread it is hidden and reset to "0". The view
     * changes go through runOnUiThread so callers on other threads can use it. getNotifications
     * must return a non-null list.
     */
    public void updateNotification() {
        notificationList = RennodexSharedPreferences.getNotifications();

        if (notificationList.size() > 0) {

            int count = 0;

            for (NotificationObject obj : notificationList) {
                if (!obj.isRead()) {
                    count++;
                }
            }

            if (count > 0) {
                final int finalCount = count;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notificationRelativeLayout.setVisibility(View.VISIBLE);
                        txtNotificationCount.setText(String.valueOf(finalCount));
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notificationRelativeLayout.setVisibility(View.GONE);
                        txtNotificationCount.setText(String.valueOf(0));
                    }
                });

            }

        } else {
            // An empty store hides the badge directly, without runOnUiThread, and leaves the count
            // text as it was.
            notificationRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a new notification to the open pane's adapter on the UI thread. Before the pane is
     * first opened there is no adapter and nothing is added; the stored list is not changed here.
     */
    public void addNotification(final NotificationObject obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notificationAdapter != null)
                    notificationAdapter.add(obj);
            }
        });
    }

    @Override
    protected void onResume() {
        // The lock guards currentActivity, which GcmIntentService shares; setting it on resume and
        // clearing it on pause means only a resumed screen is seen as current.
        synchronized (GcmIntentService.CURRENTACTIVITYLOCK){
            GcmIntentService.currentActivity = this;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        synchronized (GcmIntentService.CURRENTACTIVITYLOCK){
            // Cleared before the pause finishes, so this screen is not treated as current while
            // another is in front.
            GcmIntentService.currentActivity = null;
        }
        super.onPause();
    }

}
