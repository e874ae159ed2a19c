/*
 * Keeps the app's session data in the private preference file RennodexData: plain values under
 * fixed keys, and model objects (employee, company, Facebook credentials, employee job,
 * notification list) as Gson JSON strings. initSharedPref must run first, since every method reads
 * the static mPrefs; only getAppState, getActiveAdId and isFacebookLogin check it for null and
 * fall back to -1. Every write ends with commit(), which writes to disk on the calling thread, and
 * its boolean result is ignored.
 */
package com.rennodex.bijouapp.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.FacebookModel;
import com.rennodex.bijouapp.model.NotificationObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RennodexSharedPreferences {
	/**
	 * Stays null until initSharedPref runs; being public, other code can also read it directly.
	 */
	public static SharedPreferences mPrefs;
    private static final String EMPLOYEE_OBJECT = "EmployeeObject";
    private static final String COMPANY_OBJECT = "CompanyObject";
    private static final String APP_STATE = "AppState";
    private static final String DEVICE_ID = "DeviceId";
    private static final String APP_VERSION = "AppVersion";
    private static final String SAVE_CREDENTIALS = "SaveCredentials";
    private static final String E_MAIL = "eMail";
    private static final String PASSWORD = "Password";
    private static final String NOTIFICATION_OBJECT = "NotificationObject";
    private static final String ACTIVE_AD_ID = "ActiveAdId";
    private static final String FACEBOOK_LOGIN= "FacebookLogin";
    private static final String FACEBOOK_CREDENTIALS= "FacebookCredentials";
    private static final String EMPLOYEE_JOB= "EmployeeJob";

    /**
     * Android hands back the same SharedPreferences object for the same file name, so a repeated
     * call only reassigns that object.
     */
    public static void initSharedPref(Context c) {
        mPrefs = c.getSharedPreferences("RennodexData", Context.MODE_PRIVATE);
    }


    //employee
    public static void saveEmployeeObject(DB_EmployeeNew employee) {
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(employee);
        prefsEditor.putString(EMPLOYEE_OBJECT, json);
        prefsEditor.commit();
    }

    public static DB_EmployeeNew getEmployeeObject() {
        Gson gson = new Gson();
        // With no saved value the default is an empty string, which Gson turns into null, so
        // callers get null before the first save; getCompanyObject, getFacebookCredentials and
        // getEmployeeJob behave the same way.
        String json = mPrefs.getString(EMPLOYEE_OBJECT, "");
        DB_EmployeeNew obj = gson.fromJson(json, DB_EmployeeNew.class);
        return obj;
    }

    //company
    public static void saveCompanyObject(DB_CompanyNew company) {
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(company);
        prefsEditor.putString(COMPANY_OBJECT, json);
        prefsEditor.commit();
    }

    public static DB_CompanyNew getCompanyObject() {
        Gson gson = new Gson();
        String json = mPrefs.getString(COMPANY_OBJECT, "");
        DB_CompanyNew obj = gson.fromJson(json, DB_CompanyNew.class);
        return obj;
    }


    //app state
    public static int getAppState(){
        // -1 stands both for a state never set and for preferences not yet initialized.
        return mPrefs != null ? mPrefs.getInt(APP_STATE, -1) : -1;
    }

    public static void setAppState(int state){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(APP_STATE, state);
        editor.commit();
    }

    //deviceId
    public static void setDeviceId(String deviceId){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(DEVICE_ID, deviceId);
        editor.commit();
    }

    public static String getDeviceId(){
        return  mPrefs.getString(DEVICE_ID, "");
    }

    //appVersion
    public static void setAppVersion(int appVersion){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(APP_VERSION, appVersion);
        editor.commit();
    }

    public static int getAppVersion(){
        // Integer.MIN_VALUE as default makes an unsaved version compare below any stored one.
        return  mPrefs.getInt(APP_VERSION, Integer.MIN_VALUE);
    }

    //user credentials
    public static void saveCredentials(String email, String password, boolean isSave){
        // isSave is stored as its own flag; email and password are written whatever its value.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(SAVE_CREDENTIALS, isSave);
        editor.putString(E_MAIL, email);
        editor.putString(PASSWORD, password);
        editor.commit();
    }

    public static boolean isSaveCredentials(){
        return mPrefs.getBoolean(SAVE_CREDENTIALS, false);
    }

    public static String getEmail(){
        // Defaults to null, unlike getDeviceId, which defaults to an empty string.
        return mPrefs.getString(E_MAIL, null);
    }

    public static String getPassword(){
        return mPrefs.getString(PASSWORD, null);
    }

    //notifications
    public static void saveNotifications(List<NotificationObject> notifications) {
        SharedPreferences.Editor editor = mPrefs.edit();
        Gson gson = new Gson();
        String jsonNotifications = gson.toJson(notifications);
        editor.putString(NOTIFICATION_OBJECT, jsonNotifications);
        editor.commit();
    }

    /**
     * The whole list is loaded, the item appended at the end and the full list re-serialized on
     * every call, so the cost grows with the number of stored notifications.
     */
    public static void addNotification(NotificationObject notification) {
        List<NotificationObject> notifications = getNotifications();
        if (notifications == null)
            notifications = new ArrayList<NotificationObject>();
        notifications.add(notification);
        saveNotifications(notifications);
    }

    public static void removeNotification(NotificationObject notification) {
        // remove drops the first element equal to the argument by NotificationObject.equals; the
        // list was just rebuilt from JSON, so its elements are new instances and a match depends
        // on how that equals is defined.
        ArrayList<NotificationObject> notifications = getNotifications();
        if (notifications != null) {
            notifications.remove(notification);
            saveNotifications(notifications);
        }
    }

    public static ArrayList<NotificationObject> getNotifications() {
        ArrayList<NotificationObject> list;
        // With the key absent an empty list comes back, so a first addNotification starts from an
        // empty list.
        if(mPrefs.contains(NOTIFICATION_OBJECT)) {
            String jsonNotifications = mPrefs.getString(NOTIFICATION_OBJECT, null);
            Gson gson = new Gson();
            NotificationObject[] notificationItems = gson.fromJson(jsonNotifications, NotificationObject[].class);
            // Copied into an ArrayList because Arrays.asList is fixed-size, while addNotification
            // and removeNotification need to add and remove.
            list = new ArrayList<NotificationObject>(Arrays.asList(notificationItems));
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    //activeAd
    public static int getActiveAdId(){
        return mPrefs != null ? mPrefs.getInt(ACTIVE_AD_ID, -1) : -1;
    }

    public static void setActiveAdId(int id){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(ACTIVE_AD_ID, id);
        editor.commit();
    }

    //facebook login
    public static int isFacebookLogin(){
        // Despite its is- name this returns the stored int, or -1 when unset or when preferences
        // are not initialized.
        return mPrefs != null ? mPrefs.getInt(FACEBOOK_LOGIN, -1) : -1;
    }

    public static void setFacebookLogin(int id){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(FACEBOOK_LOGIN, id);
        editor.commit();
    }

    //facebook credentials
    public static void saveFacebookCredentials(FacebookModel facebookModel) {
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(facebookModel);
        prefsEditor.putString(FACEBOOK_CREDENTIALS, json);
        prefsEditor.commit();
    }

    public static FacebookModel getFacebookCredentials() {
        Gson gson = new Gson();
        String json = mPrefs.getString(FACEBOOK_CREDENTIALS, "");
        FacebookModel obj = gson.fromJson(json, FacebookModel.class);
        return obj;
    }

    //employee job
    public static void saveEmployeeJob(DB_EmployeeJobsView employeeJob) {
        // Overwrites the single stored job, so only the latest saved employee job is kept.
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(employeeJob);
        prefsEditor.putString(EMPLOYEE_JOB, json);
        prefsEditor.commit();
    }

    public static DB_EmployeeJobsView getEmployeeJob() {
        Gson gson = new Gson();
        String json = mPrefs.getString(EMPLOYEE_JOB, "");
        DB_EmployeeJobsView obj = gson.fromJson(json, DB_EmployeeJobsView.class);
        return obj;
    }

}
