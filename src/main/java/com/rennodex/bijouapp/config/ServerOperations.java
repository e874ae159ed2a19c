/*
 * Builds the request parameters for each operation of the job app, sends them through one
 * form-POST path or a hand-built multipart upload, and turns the JSON answers into listener
 * callbacks. Each public method fills an insertion-ordered map, picks a Config URL and a Reply
 * that reads the answer. post or uploadFile then captures the calling thread's listener, shows the
 * dialog and does the HTTP work on a new thread. deliver checks the answer on the main thread and
 * calls the Reply. Login and register answers also replace the saved profile and app state in
 * RennodexSharedPreferences, which getUser, getJobs and profileParams read back.
 */
package com.rennodex.bijouapp.config;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rennodex.bijouapp.interfaces.onRequestListener;
import com.rennodex.bijouapp.model.DB_CompanyJob;
import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJob;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.FacebookModel;
import com.rennodex.bijouapp.model.JobListModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's client of the job API. Every call is an HTTP POST to its Config URL, with the Config attribute names as
 * parameter names, sent off the main thread. The answer goes, on the main thread, to the listener that was set when
 * its call was made, on the thread that made it (so an answer does not reach a listener set later, or meanwhile by
 * another thread, as RegisterApp does in the background while LoginPage logs in): an answer with success 1 to the
 * callback of its call, any other answer (its JSON text) or a failed connection to onError. A given ProgressDialog
 * is shown while the call runs.
 *
 * The system property "bijouapp.server" (e.g. http://127.0.0.1:43210), when set, replaces the scheme and host of
 * every URL called.
 */
public class ServerOperations {

    /**
     * Created lazily by getInstance, so all screens share one instance with its handler, Gson and
     * listener table.
     */
    private static ServerOperations instance;
    /**
     * Each thread sees only the listener it set itself, and post and uploadFile read it once when
     * the request starts. So setEventListener must come before the call on the same thread, and a
     * later setEventListener does not redirect a request already sent.
     */
    private final ThreadLocal<onRequestListener> listener = new ThreadLocal<>();
    /**
     * Bound to the main looper, so showing the dialog and delivering answers both run on the UI
     * thread, whatever thread made the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Parses dates in answers with the same yyyy-MM-dd pattern that formatDate writes into
     * requests, so a date goes both ways as a day without a time.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    /**
     * Runs on the main thread with an answer whose success is 1 and the listener of its call.
     */
    private interface Reply {
        /**
         * Declared to throw JSONException so an implementation can read required keys with getInt
         * or getJSONArray directly. deliver turns such a throw, or a Gson parse failure, into
         * onError with the raw body.
         */
        void onSuccess(onRequestListener listener, JSONObject json, String body) throws JSONException;
    }

    /**
     * Hands the answer's text to onResponse(String).
     */
    private final Reply respond = new Reply() {
        @Override
        public void onSuccess(onRequestListener listener, JSONObject json, String body) {
            // Passes the raw text, not the parsed object, so the caller reads fields such as
            // "adId" or "Employee" itself.
            listener.onResponse(body);
        }
    };

    /**
     * synchronized so two threads calling at once cannot create two instances, each with its own
     * listener table.
     */
    public static synchronized ServerOperations getInstance() {
        if (instance == null)
            instance = new ServerOperations();
        return instance;
    }

    public void setEventListener(onRequestListener listener) {
        this.listener.set(listener);
    }

    /* #######################################################################
     *     Device, login, register
     * #######################################################################*/

    public void insertDeviceId(String regid, ProgressDialog pd, Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(Config.DEVICE_ID, regid);
        post(Config.INSERT_DEVICE_ID_URL, params, pd, respond);
    }

    /**
     * On success the returned profile is saved with the app state of its kind before onResponse(String).
     */
    public void callLogin(String email, String password, int isFacebookLogin, String facebookId, ProgressDialog pd, Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(Config.KEY_EMAIL, email);
        params.put(Config.KEY_PASSWORD, password);
        params.put(Config.IS_FACEBOOK, String.valueOf(isFacebookLogin));
        params.put(Config.FACEBOOK_ID, facebookId);
        // The saved device id goes with each login, as it does with each register through
        // profileParams.
        params.put(Config.DEVICE_ID, RennodexSharedPreferences.getDeviceId());
        post(Config.NEW_LOGIN_URL, params, pd, new Reply() {
            @Override
            public void onSuccess(onRequestListener listener, JSONObject json, String body) throws JSONException {
                // The profile is saved before onResponse runs, so the listener can already read
                // the new profile and app state. If the answer lacks the expected status or array,
                // the throw sends the body to onError and onResponse does not run.
                saveProfile(json);
                listener.onResponse(body);
            }
        });
    }

    public void registerEmployee(DB_EmployeeNew employee, int isUpdate, ProgressDialog pd, Context context) {
        // APP_STATUS is the employee ordinal here and the company ordinal in registerCompany.
        // saveProfile reads the same key back from the answer to choose which profile to store.
        Map<String, String> params = profileParams(employee.getId(), isUpdate, Enums.enumAppState.employee.ordinal(),
                employee.getFirstName(), employee.getLastName(), employee.getEmail(), employee.getPassword(),
                employee.getPhone(), employee.getCity(), employee.getPicture());
        register(params, pd);
    }

    public void registerCompany(DB_CompanyNew company, int isUpdate, ProgressDialog pd, Context context) {
        Map<String, String> params = profileParams(company.getId(), isUpdate, Enums.enumAppState.company.ordinal(),
                company.getFirstName(), company.getLastName(), company.getEmail(), company.getPassword(),
                company.getPhone(), company.getCity(), company.getPicture());
        // The three company fields follow the shared ones, and the LinkedHashMap keeps this order
        // in the form body.
        params.put(Config.COMPANY_NAME, company.getCompanyName());
        params.put(Config.SECTOR, company.getSector());
        params.put(Config.ADDRESS, company.getAddress());
        register(params, pd);
    }

    private Map<String, String> profileParams(int id, int isUpdate, int status, String firstName, String lastName,
                                              String email, String password, String phone, int city, String picture) {
        Map<String, String> params = new LinkedHashMap<>();
        // Registration_Employee and Registration_Company send isUpdate 1 only in edit mode. There
        // the profile comes from the saved one and so carries its id.
        params.put(Config.ID, String.valueOf(id));
        params.put(Config.IS_UPDATE, String.valueOf(isUpdate));
        params.put(Config.APP_STATUS, String.valueOf(status));
        params.put(Config.FIRST_NAME, firstName);
        params.put(Config.LAST_NAME, lastName);
        params.put(Config.KEY_EMAIL, email);
        params.put(Config.KEY_PASSWORD, password);
        params.put(Config.PHONE, phone);
        // The city is sent as its plate number; the sign-up screens' checkFields rejects any value
        // at or below 0 before this is reached.
        params.put(Config.CITY, String.valueOf(city));
        params.put(Config.PICTURE, picture);
        params.put(Config.DEVICE_ID, RennodexSharedPreferences.getDeviceId());
        FacebookModel facebook = RennodexSharedPreferences.getFacebookCredentials();
        // Facebook is reported only when the saved login flag is 1 and credentials are saved.
        // Otherwise IS_FACEBOOK is "0" and no FACEBOOK_ID key is sent at all.
        if (RennodexSharedPreferences.isFacebookLogin() == 1 && facebook != null) {
            params.put(Config.IS_FACEBOOK, "1");
            params.put(Config.FACEBOOK_ID, facebook.getFbId());
        } else {
            params.put(Config.IS_FACEBOOK, "0");
        }
        return params;
    }

    private void register(Map<String, String> params, ProgressDialog pd) {
        // Uses the same reply as login: the answer's profile replaces the saved one before
        // onResponse. This is how Registration_Employee's success handler finds the new e-mail and
        // password.
        post(Config.REGISTER_URL, params, pd, new Reply() {
            @Override
            public void onSuccess(onRequestListener listener, JSONObject json, String body) throws JSONException {
                saveProfile(json);
                listener.onResponse(body);
            }
        });
    }

    /**
     * Saves the profile of a login or register answer ("status" and a one-element "CompanyNew" or "EmployeeNew"
     * array) and sets the app state of its kind.
     */
    private void saveProfile(JSONObject json) throws JSONException {
        // Any status other than the company ordinal is read as an employee answer, so the matching
        // array must be present or getJSONArray throws and the call ends in onError. Only the
        // first element of the array is used.
        if (json.getInt(Config.APP_STATUS) == Enums.enumAppState.company.ordinal()) {
            RennodexSharedPreferences.saveCompanyObject(gson.fromJson(
                    json.getJSONArray("CompanyNew").getJSONObject(0).toString(), DB_CompanyNew.class));
            // The app state is set only after the profile has been parsed and saved. If parsing
            // throws, neither one changes.
            RennodexSharedPreferences.setAppState(Enums.enumAppState.company.ordinal());
        } else {
            RennodexSharedPreferences.saveEmployeeObject(gson.fromJson(
                    json.getJSONArray("EmployeeNew").getJSONObject(0).toString(), DB_EmployeeNew.class));
            RennodexSharedPreferences.setAppState(Enums.enumAppState.employee.ordinal());
        }
    }

    public void updatePassword(String email, String userId, String oldPassword, String newPassword, ProgressDialog pd, Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(Config.KEY_EMAIL, email);
        params.put(Config.USER_ID, userId);
        params.put(Config.OLD_PASSWORD, oldPassword);
        params.put(Config.NEW_PASSWORD, newPassword);
        post(Config.UPDATE_PASSWORD, params, pd, respond);
    }

    /**
     * The other side's profile: an employee when the app runs as a company, otherwise a company.
     */
    public void getUser(int userId, ProgressDialog pd, Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(Config.USER_ID, String.valueOf(userId));
        // Sends the caller's own kind; the answer carries the other side's profile.
        params.put(Config.APP_STATUS, String.valueOf(RennodexSharedPreferences.getAppState()));
        post(Config.GET_USER, params, pd, new Reply() {
            @Override
            public void onSuccess(onRequestListener listener, JSONObject json, String body) throws JSONException {
                // The app state is read again here, when the answer arrives, to pick the array.
                // The parsed DB_EmployeeNew or DB_CompanyNew object, not the text, goes to
                // onResponse.
                if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal())
                    listener.onResponse(gson.fromJson(json.getJSONArray("EmployeeNew").getJSONObject(0).toString(), DB_EmployeeNew.class));
                else
                    listener.onResponse(gson.fromJson(json.getJSONArray("CompanyNew").getJSONObject(0).toString(), DB_CompanyNew.class));
            }
        });
    }

    /* #######################################################################
     *     Jobs and ads
     * #######################################################################*/

    public void getJobList(ProgressDialog pd, Context context) {
        // No parameters, so the form body is empty but is still sent as a POST.
        post(Config.JOB_LIST_URL, new LinkedHashMap<String, String>(), pd, new Reply() {
            @Override
            public void onSuccess(onRequestListener listener, JSONObject json, String body) throws JSONException {
                // Gson needs the TypeToken to know the list's element type, which is erased at run
                // time.
                List<JobListModel> jobs = gson.fromJson(json.getJSONArray(Config.JOBS).toString(),
                        new TypeToken<ArrayList<JobListModel>>() {}.getType());
                listener.onResponseJobList(jobs);
            }
        });
    }

    /**
     * The ads of one user; appState tells whose kind they are. No ads: onError with "No Items Found".
     */
    public void getAds(String userId, final String appState, ProgressDialog pd, Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(Config.USER_ID, userId);
        params.put(Config.APP_STATUS, appState);
        post(Config.USER_JOB_LIST_URL, params, pd, new Reply() {
            @Override
            public void onSuccess(onRequestListener listener, JSONObject json, String body) throws JSONException {
                // appState is compared as text. It selects company ads only when it equals
                // String.valueOf of the company ordinal exactly; any other text selects employee
                // ads.
                deliverAds(listener, json, String.valueOf(Enums.enumAppState.company.ordinal()).equals(appState));
            }
        });
    }

    /**
     * The answer's company ads to onResponseCompanyJobList, or its employee ads to onResponseEmployeeJobList.
     */
    private void deliverAds(onRequestListener listener, JSONObject json, boolean companyAds) throws JSONException {
        // The array key must match the kind asked for. A missing key throws, and the caller gets
        // onError with the body.
        if (companyAds) {
            List<DB_CompanyJobsView> ads = gson.fromJson(json.getJSONArray("CompanyJobsView").toString(),
                    new TypeToken<ArrayList<DB_CompanyJobsView>>() {}.getType());
            listener.onResponseCompanyJobList(ads);
        } else {
            List<DB_EmployeeJobsView> ads = gson.fromJson(json.getJSONArray("EmployeeJobsView").toString(),
                    new TypeToken<ArrayList<DB_EmployeeJobsView>>() {}.getType());
            listener.onResponseEmployeeJobList(ads);
        }
    }

    public void getEmployeeAds(String employeeId, String appState, ProgressDialog pd, Context context) {
        // Sends the same request as getAds; appState, not this method's name, still decides which
        // kind of ads comes back.
        getAds(employeeId, appState, pd, context);
    }

    /**
     * The other side's ads go to onResponseEmployeeJobList (for a company) or onResponseCompanyJobList, then
     * onResponse(String).
     */
    public void getJobs(ProgressDialog pd, Context context) {
        // Read when the call is made and captured, so the answer is parsed for the kind the
        // request was sent as, even if the app state changes meanwhile.
        final boolean isCompany = RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal();
        Map<String, String> params = new LinkedHashMap<>();
        // Needs a saved profile of the current kind, which login or register stored through
        // saveProfile.
        params.put(Config.USER_ID, String.valueOf(isCompany ? RennodexSharedPreferences.getCompanyObject().getId()
                : RennodexSharedPreferences.getEmployeeObject().getId()));
        params.put(Config.APP_STATUS, String.valueOf(RennodexSharedPreferences.getAppState()));
        post(Config.NEW_GET_JOBS_URL, params, pd, new Reply() {
            @Override
            public void onSuccess(onRequestListener listener, JSONObject json, String body) throws JSONException {
                // The flag is inverted: a company receives employee ads and an employee receives
                // company ads. The list callback runs first, then onResponse with the full text.
                deliverAds(listener, json, !isCompany);
                listener.onResponse(body);
            }
        });
    }

    /**
     * onResponse with {"adId": n}; n is -1 on an update.
     */
    public void createCompanyJob(DB_CompanyJob job, int isUpdate, ProgressDialog pd, Context context) {
        // The shared fields come first; the company id and the address are appended after them.
        Map<String, String> params = jobParams(isUpdate, job.getId(), job.getJobs(), job.getJobDescription(),
                job.getSalary(), job.getStartDate(), job.getEndDate(), job.getVideo());
        params.put(Config.COMPANY_ID, String.valueOf(job.getCompanyID()));
        params.put(Config.ADDRESS, job.getAddress());
        post(Config.NEW_COMPANY_JOB_URL, params, pd, respond);
    }

    public void createEmployeeJob(DB_EmployeeJob job, int isUpdate, ProgressDialog pd, Context context) {
        Map<String, String> params = jobParams(isUpdate, job.getId(), job.getJobs(), job.getJobDescription(),
                job.getSalary(), job.getStartDate(), job.getEndDate(), job.getVideo());
        // Employee ads carry no address, only the employee id.
        params.put(Config.EMPLOYEE_ID, String.valueOf(job.getEmployeeID()));
        post(Config.NEW_EMPLOYEE_JOB_URL, params, pd, respond);
    }

    private Map<String, String> jobParams(int isUpdate, int id, String jobs, String description, double salary,
                                          Date startDate, Date endDate, String video) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(Config.IS_UPDATE, String.valueOf(isUpdate));
        params.put(Config.ID, String.valueOf(id));
        params.put(Config.JOBS, jobs);
        params.put(Config.JOB_DESCRIPTION, description);
        // String.valueOf of a double always has a decimal part, so a salary of 1500 is sent as
        // "1500.0".
        params.put(Config.SALARY, String.valueOf(salary));
        // A missing date is sent as an empty value rather than left out.
        params.put(Config.START_DATE, formatDate(startDate));
        params.put(Config.END_DATE, formatDate(endDate));
        // A null video is sent as an empty value by post, as any null parameter is.
        params.put(Config.VIDEO, video);
        return params;
    }

    /**
     * Deletes the company ad, or the employee ad when no company ad is given.
     */
    public void deleteCompanyJob(DB_CompanyJobsView companyJob, DB_EmployeeJobsView employeeJob, ProgressDialog pd, Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        // When both ads are given the company ad wins, and both parameters always describe the
        // same ad.
        params.put(Config.JOB_ID, String.valueOf(companyJob != null ? companyJob.getJobID() : employeeJob.getJobID()));
        params.put(Config.APP_STATUS, String.valueOf(companyJob != null ? Enums.enumAppState.company.ordinal()
                : Enums.enumAppState.employee.ordinal()));
        post(Config.DELETE_JOB, params, pd, respond);
    }

    /* #######################################################################
     *     Applications, matches, notifications
     * #######################################################################*/

    /**
     * onResponse with {"Employee":[...]}: the employees who liked the company's ad.
     */
    public void getAppliedUsers(int companyId, int companyJobId, ProgressDialog pd, Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(Config.COMPANY_ID, String.valueOf(companyId));
        params.put(Config.COMPANY_JOB_ID, String.valueOf(companyJobId));
        post(Config.GET_APPLIED_USERS, params, pd, respond);
    }

    /**
     * onMatch(1) when both sides accepted each other, else onMatch(0).
     */
    public void checkMatch(int companyId, int employeeId, ProgressDialog pd, Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(Config.COMPANY_ID, String.valueOf(companyId));
        params.put(Config.EMPLOYEE_ID, String.valueOf(employeeId));
        post(Config.CHECK_MATCH, params, pd, new Reply() {
            @Override
            public void onSuccess(onRequestListener listener, JSONObject json, String body) throws JSONException {
                // A missing "match" key throws and goes to onError, so onMatch only ever receives
                // the server's value.
                listener.onMatch(json.getInt("match"));
            }
        });
    }

    /**
     * A notification records the like (employee) or accept (company); a message is chat text. Either way the
     * server pushes it to the target's device.
     */
    public void sendNotification(int employeeJobId, int companyJobId, Enums.enumMessageType messageType, String targetDeviceId,
                                 String message, int senderId, int targetId, int isSenderCompany, ProgressDialog pd, Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(Config.EMPLOYEE_JOB_ID, String.valueOf(employeeJobId));
        params.put(Config.COMPANY_JOB_ID, String.valueOf(companyJobId));
        // The server receives getValue() of the type, not its ordinal.
        params.put(Config.MESSAGE_TYPE, String.valueOf(messageType.getValue()));
        params.put(Config.TARGET_DEVICE_ID, targetDeviceId);
        // Encoded as form data by post, so text containing '&' or '=' arrives intact.
        params.put(Config.MESSAGE, message);
        params.put(Config.SENDER_ID, String.valueOf(senderId));
        params.put(Config.TARGET_ID, String.valueOf(targetId));
        params.put(Config.IS_SENDER_COMPANY, String.valueOf(isSenderCompany));
        post(Config.SEND_NOTIFICATION_URL, params, pd, respond);
    }

    /* #######################################################################
     *     Upload
     * #######################################################################*/

    /**
     * Sends the file as the multipart field "file"; onResponse(String) with the name the server stored it under.
     */
    public void uploadFile(final String filePath, final ProgressDialog pd, Context context) {
        // Captured here on the calling thread, as post does, because the worker thread has no
        // listener of its own.
        final onRequestListener caller = listener.get();
        showProgress(pd);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null, error = null;
                try {
                    // The time makes a boundary string that the file's bytes are unlikely to
                    // contain. The same value opens the part and, followed by "--", closes the
                    // body.
                    String boundary = "----bijouapp" + System.currentTimeMillis();
                    File file = new File(filePath);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url(Config.VIDEO_UPLOAD_PATH)).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = connection.getOutputStream();
                    // The part header names the field "file" and sends the file's own name. Its
                    // content type is generic octet-stream whatever the file holds.
                    out.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks, so a large video is never held in memory all at once.
                    while ((n = in.read(buffer)) > 0)
                        out.write(buffer, 0, n);
                    in.close();
                    // The closing delimiter needs the leading CRLF that ends the file's bytes, and
                    // the trailing "--".
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                    out.close();
                    body = readAnswer(connection);
                } catch (IOException e) {
                    // A missing file also lands here, since FileNotFoundException is an
                    // IOException, and reaches onError as the exception text.
                    error = e.toString();
                }
                deliver(caller, body, error, pd, new Reply() {
                    @Override
                    public void onSuccess(onRequestListener listener, JSONObject json, String body) throws JSONException {
                        // A success answer without "fileName" throws and becomes onError with the
                        // body.
                        listener.onResponse(json.getString("fileName"));
                    }
                });
            }
        }).start();
    }

    /* #######################################################################
     *     HTTP
     * #######################################################################*/

    /**
     * A Config URL with its scheme and host replaced by the "bijouapp.server" setting when that is set.
     */
    public static String url(String configUrl) {
        // Read on each call, so the setting takes effect without restarting the singleton.
        String base = System.getProperty("bijouapp.server");
        if (base == null || base.length() == 0)
            return configUrl;
        // A trailing slash is dropped because the path kept from configUrl starts with one.
        if (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        return base + configUrl.replaceFirst("^[a-zA-Z]+://[^/]+", "");
    }

    private void post(final String configUrl, final Map<String, String> params, final ProgressDialog pd, final Reply reply) {
        final onRequestListener caller = listener.get();
        // Posted before the thread starts, so on the main queue the show always comes before the
        // dismiss that deliver posts later.
        showProgress(pd);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null, error = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // '&' goes only between pairs, so an empty map gives an empty body.
                        if (form.length() > 0)
                            form.append('&');
                        // URLEncoder turns a space into '+' and encodes non-ASCII text as UTF-8. A
                        // null value becomes an empty one, so no key is dropped.
                        form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url(configUrl)).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    // Any status is read: the answer's text, not the HTTP code, decides success in
                    // deliver.
                    body = readAnswer(connection);
                } catch (IOException e) {
                    // Only the exception's text reaches the listener, through onError.
                    error = e.toString();
                }
                deliver(caller, body, error, pd, reply);
            }
        }).start();
    }

    private static String readAnswer(HttpURLConnection connection) throws IOException {
        // For statuses of 400 and above the body is on the error stream; getInputStream would
        // throw for them.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // getErrorStream can give null when there is no body. The answer is then empty, which
        // deliver cannot parse as JSON and passes to onError as is.
        if (in != null) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                answer.write(buffer, 0, n);
            in.close();
        }
        connection.disconnect();
        // Decoded as UTF-8 only after the whole body is collected, so a multi-byte character split
        // across two chunks stays intact.
        return answer.toString("UTF-8");
    }

    /**
     * On the main thread: hides the dialog, then hands the answer to the listener of its call.
     */
    private void deliver(final onRequestListener listener, final String body, final String error, final ProgressDialog pd, final Reply reply) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog closes before any checks, so it closes even when the answer is
                // dropped or fails.
                if (pd != null && pd.isShowing())
                    pd.dismiss();
                // No listener was set on the calling thread, so the answer is discarded.
                if (listener == null)
                    return;
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    // Non-JSON text, such as an HTML error page or an empty body, goes to onError
                    // as is.
                    listener.onError(body);
                    return;
                }
                // A missing or non-numeric "success" counts as 0, so only an explicit 1 reaches
                // the Reply.
                if (json.optInt("success", 0) != 1) {
                    listener.onError(body);
                    return;
                }
                try {
                    reply.onSuccess(listener, json, body);
                } catch (JSONException | JsonParseException e) {
                    // A success answer that lacks a key the Reply needs ends here, so it reaches
                    // onError rather than throwing on the main thread.
                    listener.onError(body);
                }
            }
        });
    }

    private void showProgress(final ProgressDialog pd) {
        // A null dialog means the call runs without a progress display; deliver skips it too.
        if (pd == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread because a dialog can only be shown there.
                pd.show();
            }
        });
    }

    private static String formatDate(Date date) {
        // A new formatter is made on each call, so none is shared between threads. It uses the
        // device's default time zone.
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
