/*
 * Lets the signed-in company or employee change their password. The three fields are checked as
 * the user moves between them with the keyboard, and the confirm button re-runs every check before
 * the old and new passwords are sent to the server. The account email and id come from the stored
 * company or employee profile, chosen by the saved app state. On success, the handler set on the
 * shared ServerOperations instance writes the new password into the saved credentials and the
 * stored profile, then shows a dialog that closes the screen. On failure it shows a toast instead.
 */
package com.rennodex.bijouapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONObject;

public class ChangePassword extends Activity{

    private Button btnConfirm;
    private EditText edtNewPassword, edtConfirmPassword,edtOldPassword;
    /**
     * Created in init and handed to updatePassword along with the request.
     */
    private ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        init();
    }



    /**
     * Runs after setContentView in onCreate, because findViewById needs the inflated layout to
     * find these views.
     */
    private void  init(){
        pd = new ProgressDialog(this);
        edtOldPassword = (EditText) findViewById(R.id.edtOldPassword);
        edtNewPassword = (EditText) findViewById(R.id.edtPassword);
        edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);

        edtOldPassword.setOnEditorActionListener(oldPasswordActionListener);
        edtNewPassword.setOnEditorActionListener(newPasswordActionListener);
        edtConfirmPassword.setOnEditorActionListener(newPasswordConfirmActionListener);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClick();
            }
        });
    }
    /**
     * Fires on Next, Done or an Enter key press. An empty field gets the required error, 1 to 5
     * characters get the length error, and 6 or more move focus to the new password field.
     */
    TextView.OnEditorActionListener oldPasswordActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                    || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (v.getText().length() > 0)
                {
                    if (v.getText().length() < 6)
                    {
                        edtOldPassword.setError(getResources().getString(R.string.passwordLength));
                        // Returning false leaves the action unconsumed, so the editor still
                        // carries out its default handling for it.
                        handled = false;
                        return handled;
                    }
                    edtNewPassword.requestFocus();

                }
                else
                    edtOldPassword.setError(getResources().getString(R.string.requiredField));
                // True in both the empty case and the move-on case, so the editor's default action
                // is skipped and focus stays where this code put it.
                handled = true;
            }
            return handled;
        }
    };
    /**
     * Applies the same empty and 6-character rules as the old password handler, but moves focus on
     * to the confirm field.
     */
    TextView.OnEditorActionListener newPasswordActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                    || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (v.getText().length() > 0)
                {
                    if (v.getText().length() < 6)
                    {
                        edtNewPassword.setError(getResources().getString(R.string.passwordLength));
                        handled = false;
                        return handled;
                    }
                    edtConfirmPassword.requestFocus();

                }
                else
                    edtNewPassword.setError(getResources().getString(R.string.requiredField));
                handled = true;
            }
            return handled;
        }
    };
    /**
     * Has no length check of its own. A non-empty value that matches the new password ignoring
     * case triggers the confirm button, and checkFields then compares exactly. For example,
     * "Secret1" against "secret1" gets past this step but is stopped at the button.
     */
    TextView.OnEditorActionListener newPasswordConfirmActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                    || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (v.getText().length() > 0)
                {
                    if (v.getText().toString().equalsIgnoreCase( edtNewPassword.getText().toString()) ){

                        btnConfirm.callOnClick();
                    }
                    else
                    {

                        edtConfirmPassword.setError(getResources().getString(R.string.passwordMacthUnsuccessful));
                    }

                }
                else
                    edtConfirmPassword.setError(getResources().getString(R.string.requiredField));
                handled = true;
            }
            return handled;
        }
    };
    /**
     * Does nothing unless checkFields passes. Otherwise it installs the response handler and then
     * starts the request, so the reply to this call reaches this activity's handler.
     */
    private void btnClick()
    {
        if (checkFields())
        {
            ServerOperations.getInstance().setEventListener(new onRequestListener() {
                @Override
                public void onResponse(String result) {
                    // Any string response is treated as success; its content is not inspected.
                    // The saved login and the stored profile take the new password, so that the automatic login
                    // and a later profile edit do not use the old one.
                    String newPassword = edtNewPassword.getText().toString();
                    // The saved login is overwritten only when the user chose to keep credentials,
                    // and it keeps the stored email.
                    if (RennodexSharedPreferences.isSaveCredentials())
                        RennodexSharedPreferences.saveCredentials(RennodexSharedPreferences.getEmail(), newPassword, true);
                    // The app state picks which stored profile to update, the same way the request
                    // chose its email and id below.
                    if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()) {
                        DB_CompanyNew company = RennodexSharedPreferences.getCompanyObject();
                        company.setPassword(newPassword);
                        RennodexSharedPreferences.saveCompanyObject(company);
                    } else {
                        DB_EmployeeNew employee = RennodexSharedPreferences.getEmployeeObject();
                        employee.setPassword(newPassword);
                        RennodexSharedPreferences.saveEmployeeObject(employee);
                    }
                    openDialog();

                }

                @Override
                public void onResponseJobList(List<JobListModel> result) {

                }

                @Override
                public void onResponse(DB_EmployeeNew result) {

                }

                @Override
                public void onResponse(DB_CompanyNew result) {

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

                    // The error text is parsed as JSON. Text that is not JSON, or that has no
                    // integer "code", lands in the catch and is shown raw.
                    try {
                        JSONObject json = new JSONObject(error);
                        // Code -2 is shown as a wrong old password. Any other code, or an error
                        // without a code, shows the error itself.
                        int code = json.getInt("code");
                        if (code == -2)
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.wrongOldPassword),Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getApplicationContext(),"Error: \n" + error,Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getApplicationContext(),"Error: \n" + error,Toast.LENGTH_SHORT).show();
                    }
                }
            });
            String email;
            String userId;
            // The company profile is used only when the app state equals the company ordinal.
            // Every other state reads the employee profile.
            if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal())
            {
                email = RennodexSharedPreferences.getCompanyObject().getEmail();
                userId = String.valueOf(RennodexSharedPreferences.getCompanyObject().getId());
            }
            else
            {
                email = RennodexSharedPreferences.getEmployeeObject().getEmail();
                userId = String.valueOf(RennodexSharedPreferences.getEmployeeObject().getId());
            }
            // Both passwords are read from the fields at send time. The success handler reads the
            // new one again, so editing it while the request runs changes what is stored locally.
            ServerOperations.getInstance().updatePassword(email,userId,edtOldPassword.getText().toString(),edtNewPassword.getText().toString(),pd,getApplicationContext());

        }
    }

    /**
     * Checks stop at the first failure, so only one field gets an error per tap. For example, an
     * empty old password with a 3-character new one flags only the old field. The new password
     * must be at least 6 characters and match the confirmation exactly.
     */
    private boolean checkFields()
    {
        boolean flag = false;

        if(edtOldPassword.getText().toString().length()<=0)
            edtOldPassword.setError(getResources().getString(R.string.requiredField));
        else if(edtNewPassword.getText().toString().length()<=0)
            edtNewPassword.setError(getResources().getString(R.string.requiredField));
        else if(edtConfirmPassword.getText().toString().length()<=0)
            edtConfirmPassword.setError(getResources().getString(R.string.requiredField));
        else if(edtNewPassword.getText().toString().length() < 6)
            edtNewPassword.setError(getResources().getString(R.string.passwordLength));
        else if (!edtConfirmPassword.getText().toString().equals(edtNewPassword.getText().toString()))
            edtConfirmPassword.setError(getResources().getString(R.string.passwordMacthUnsuccessful));

        else
            flag = true;

        return flag;
    }
    /**
     * Shown only after a successful response. Pressing OK dismisses it and finishes the activity,
     * returning to the previous screen.
     */
    private void openDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ChangePassword));
        builder.setMessage(getResources().getString(R.string.passwordUpdated));
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


}
