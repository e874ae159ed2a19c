/*
 * Collects name, surname, e-mail and password for a new account or for an edit of the stored
 * profile, then passes them to the next registration step. onCreate binds the fields. When the
 * intent carries "isEditProfile" it fills them from the stored company or employee profile;
 * otherwise it may fill name, surname and e-mail from stored Facebook credentials. Each field's
 * keyboard action checks that field and moves focus down the form, and the confirm field ends by
 * pressing Next. Next runs checkFields and, by the stored app state, builds a DB_EmployeeNew or
 * DB_CompanyNew and starts Registration_Employee or Registration_Company with it and isEditMode.
 */
package com.rennodex.bijouapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.Config;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.FacebookModel;

public class Registration extends Activity
{
    private EditText edtName;
    private EditText edtSurname;
    private EditText edtMail;
    private EditText edtPassword;
    private EditText edtConfirmPassword;
    private Button btnNext;
    /**
     * True only after postInit found the "isEditProfile" extra; checkFacebookLogin reads it, and
     * the Next button forwards it as the "isEditMode" extra.
     */
    private boolean isEditMode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);


        // Order matters. init() binds the fields and sets isEditMode to false. postInit() then may
        // load the stored profile and set isEditMode to true. checkFacebookLogin() reads
        // isEditMode, so it must run last to prefill only on a new registration.
        init();
        postInit();
        checkFacebookLogin();
    }

    /**
     * Does nothing in edit mode, so Facebook data never overwrites a profile that postInit loaded.
     * Only the value 1 from isFacebookLogin counts as a Facebook login, and the two password
     * fields are left untouched.
     */
    private void checkFacebookLogin() {
        if(!isEditMode){
            if(RennodexSharedPreferences.isFacebookLogin() == 1){
                FacebookModel fm = RennodexSharedPreferences.getFacebookCredentials();

                edtName.setText(fm.getFirstName());
                edtSurname.setText(fm.getLastName());
                edtMail.setText(fm.getEmail());
            }
        }
    }

    /**
     * Binds each field to its view and attaches the Next click listener and the per-field editor
     * listeners; every later setText on these fields depends on this binding.
     */
    private void init(){
        edtName = (EditText) findViewById(R.id.edtName);
        edtSurname = (EditText) findViewById(R.id.edtSurname);
        edtMail = (EditText)findViewById(R.id.edtMail);
        edtPassword = (EditText)findViewById(R.id.edtPassword);
        edtConfirmPassword = (EditText)findViewById(R.id.edtConfirmPassword);
        btnNext = (Button)findViewById(R.id.btnNext);
        btnNext.setOnClickListener(nextOnClickListener);

        edtName.setOnEditorActionListener(nameActionListener);
        edtSurname.setOnEditorActionListener(surnameActionListener);
        edtMail.setOnEditorActionListener(emailActionListener);
        edtPassword.setOnEditorActionListener(passwordActionListener);
        edtConfirmPassword.setOnEditorActionListener(passwordConfirmActionListener);

        isEditMode = false;
    }

    /**
     * Only the presence of "isEditProfile" matters, not its value. The app state chooses the
     * profile: the company one when the state equals the company ordinal, the employee one for any
     * other state. The stored password goes into both password fields, so the match check in
     * checkFields passes without retyping.
     */
    private void postInit(){
        if(getIntent().hasExtra("isEditProfile")){
            if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal()){
                DB_CompanyNew companyProfile = RennodexSharedPreferences.getCompanyObject();

                edtName.setText(companyProfile.getFirstName());
                edtSurname.setText(companyProfile.getLastName());
                edtMail.setText(companyProfile.getEmail());
                edtPassword.setText(companyProfile.getPassword());
                edtConfirmPassword.setText(companyProfile.getPassword());
            }
            else{
                DB_EmployeeNew employeeProfile = RennodexSharedPreferences.getEmployeeObject();

                edtName.setText(employeeProfile.getFirstName());
                edtSurname.setText(employeeProfile.getLastName());
                edtMail.setText(employeeProfile.getEmail());
                edtPassword.setText(employeeProfile.getPassword());
                edtConfirmPassword.setText(employeeProfile.getPassword());
            }

            // The e-mail is locked while editing, so the address sent on Next is the one loaded
            // from the stored profile.
            edtMail.setEnabled(false);
            isEditMode = true;
        }
    }

    private void setDummyData(){
        this.edtName.setText("Jane");
        this.edtSurname.setText("Doe");
        this.edtMail.setText("jane.doe@mail.example");
        this.edtPassword.setText("asdasd");
        this.edtConfirmPassword.setText("asdasd");
    }

    /**
     * Keyboard action on the name field. Because && binds tighter than ||, the test reads NEXT, or
     * DONE, or (key down and Enter). A non-empty name moves focus to surname; an empty one shows
     * the required-field error and focus stays. In both cases the event is reported handled, so
     * the keyboard's default action does not also run.
     */
    TextView.OnEditorActionListener nameActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean handled = false;

            if (actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
                if (v.getText().length() > 0)
                    edtSurname.requestFocus();
                else
                    edtName.setError(getResources().getString(R.string.requiredField));

                handled = true;
            }

            return handled;
        }
    };

    /**
     * Same pattern as the name listener: a non-empty surname moves focus to the e-mail field, and
     * an empty one gets the required-field error.
     */
    TextView.OnEditorActionListener surnameActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean handled = false;

            if (actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
                if (v.getText().length() > 0)
                    edtMail.requestFocus();
                else
                    edtSurname.setError(getResources().getString(R.string.requiredField));

                handled = true;
            }

            return handled;
        }
    };

    /**
     * Moves focus to the confirm field only for a non-empty password of at least 6 characters. For
     * example, a 4-character entry gets the length error and an empty entry gets the
     * required-field error.
     */
    TextView.OnEditorActionListener passwordActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean handled = false;

            if (actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
                if (v.getText().length() > 0)
                    if(v.getText().length() < 6) {
                        edtPassword.setError(getResources().getString(R.string.passwordLength));
                        // handled is still false here, so a too-short password leaves the event
                        // unconsumed, unlike the other branches.
                        return handled;
                    }
                    else
                        edtConfirmPassword.requestFocus();
                else
                    edtPassword.setError(getResources().getString(R.string.requiredField));

                handled = true;
            }

            return handled;
        }
    };

    /**
     * When the confirm text is non-empty and equal in content to the password, this presses Next
     * through callOnClick, which runs the same checkFields path as a tap. Otherwise it shows the
     * mismatch error or the required-field error.
     */
    TextView.OnEditorActionListener passwordConfirmActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean handled = false;

            if (actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
                if (v.getText().length() > 0)
                    if(v.getText().toString().equals(edtPassword.getText().toString()))
                        btnNext.callOnClick();
                    else
                        edtConfirmPassword.setError(getResources().getString(R.string.passwordMacthUnsuccessful));
                else
                    edtConfirmPassword.setError(getResources().getString(R.string.requiredField));

                handled = true;
            }

            return handled;
        }
    };

    /**
     * Calls Config.isValidEmail on the raw text, so an empty field gets the invalid-address error
     * rather than the required-field one. A valid address moves focus to the password field.
     */
    TextView.OnEditorActionListener emailActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean handled = false;

            if (actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
                if (Config.isValidEmail(v.getText()))
                    edtPassword.requestFocus();
                else
                    edtMail.setError(getResources().getString(R.string.invalidEMail));

                handled = true;
            }

            return handled;
        }
    };

    /**
     * Checks the fields top to bottom and flags only the first failure. All five must be
     * non-empty, the e-mail well formed, both passwords at least 6 characters, and both identical.
     * Returns true only when every check passes.
     */
    private boolean checkFields(){
        boolean valid = false;

        if(edtName.getText().length() == 0)
            edtName.setError(getResources().getString(R.string.requiredField));
        else if(edtSurname.getText().length() == 0)
            edtSurname.setError(getResources().getString(R.string.requiredField));
        else if(edtMail.getText().length() == 0)
            edtMail.setError(getResources().getString(R.string.requiredField));
        else if(!Config.isValidEmail(edtMail.getText()))
            edtMail.setError(getResources().getString(R.string.invalidEMail));
        else if(edtPassword.getText().length() == 0)
            edtPassword.setError(getResources().getString(R.string.requiredField));
        else if(edtConfirmPassword.getText().length() == 0)
            edtConfirmPassword.setError(getResources().getString(R.string.requiredField));

        else if(edtPassword.getText().length() < 6)
            edtPassword.setError(getResources().getString(R.string.passwordLength));
        else if(edtConfirmPassword.getText().length() < 6)
            edtConfirmPassword.setError(getResources().getString(R.string.passwordLength));

        else if(!edtConfirmPassword.getText().toString().equals(edtPassword.getText().toString()))
            edtConfirmPassword.setError(getResources().getString(R.string.passwordMacthUnsuccessful));

        else
            valid = true;

        return valid;
    }

    /**
     * Sends nothing when checkFields fails, and the error it set stays on screen. On success, the
     * employee ordinal leads to Registration_Employee with an "employee" extra, and any other
     * state leads to Registration_Company with a "company" extra. Only the four values from this
     * form are set on the new model object. This default is the reverse of postInit's: a state
     * matching neither ordinal loads the employee profile there but opens Registration_Company
     * here.
     */
    View.OnClickListener nextOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(checkFields())
            {
                if (RennodexSharedPreferences.getAppState() == Enums.enumAppState.employee.ordinal()) {
                    Intent registrationPage = new Intent(getApplicationContext(), Registration_Employee.class);
                    DB_EmployeeNew employee = new DB_EmployeeNew();

                    employee.setFirstName(edtName.getText().toString());
                    employee.setLastName(edtSurname.getText().toString());
                    employee.setEmail(edtMail.getText().toString());
                    employee.setPassword(edtPassword.getText().toString());

                    registrationPage.putExtra("isEditMode", isEditMode);
                    registrationPage.putExtra("employee", employee);
                    startActivity(registrationPage);
                } else {
                    Intent registrationPage = new Intent(getApplicationContext(), Registration_Company.class);
                    DB_CompanyNew company = new DB_CompanyNew();

                    company.setFirstName(edtName.getText().toString());
                    company.setLastName(edtSurname.getText().toString());
                    company.setEmail(edtMail.getText().toString());
                    company.setPassword(edtPassword.getText().toString());

                    registrationPage.putExtra("isEditMode", isEditMode);
                    registrationPage.putExtra("company", company);
                    startActivity(registrationPage);
                }
            }
        }
    };

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
}
