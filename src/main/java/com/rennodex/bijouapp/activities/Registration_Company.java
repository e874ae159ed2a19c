package com.rennodex.bijouapp.activities;

import android.widget.EditText;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.config.RennodexSharedPreferences;
import com.rennodex.bijouapp.config.ServerOperations;
import com.rennodex.bijouapp.model.DB_CompanyNew;

/**
 * Second sign-up screen of a company: company name, sector, address, phone, city and picture.
 * Registration hands over the "company" with name, e-mail and password, and "isEditMode" when the
 * profile is being edited. Phone, city, picture and the Next button work as in Registration_Employee.
 */
public class Registration_Company extends Registration_Employee
{
    private EditText edtCompanyName;
    private EditText edtSector;
    private EditText edtAddress;

    private DB_CompanyNew company;

    @Override
    protected int getLayout(){
        return R.layout.registration_company;
    }

    @Override
    protected void loadProfile(){
        // Its own fields, which edit mode fills here.
        edtCompanyName = (EditText) findViewById(R.id.edtCompanyName);
        edtSector = (EditText) findViewById(R.id.edtSector);
        edtAddress = (EditText) findViewById(R.id.edtAddress);

        company = (DB_CompanyNew) getIntent().getSerializableExtra("company");

        if (isEditMode) {
            // The saved profile keeps its id and the rest; the first screen's values replace
            // its own.
            DB_CompanyNew companyProfile = RennodexSharedPreferences.getCompanyObject();
            companyProfile.setFirstName(company.getFirstName());
            companyProfile.setLastName(company.getLastName());
            companyProfile.setEmail(company.getEmail());
            companyProfile.setPassword(company.getPassword());
            company = companyProfile;

            edtCompanyName.setText(company.getCompanyName());
            edtSector.setText(company.getSector());
            edtAddress.setText(company.getAddress());
            showProfile(company.getPhone(), company.getCity(), company.getPicture());
        }
    }

    /**
     * The company's own fields come first, then those of Registration_Employee; only the first
     * failure is flagged.
     */
    @Override
    protected boolean checkFields(){
        boolean valid = false;

        if(edtCompanyName.getText().length() == 0)
            edtCompanyName.setError(getResources().getString(R.string.requiredField));
        else if(edtSector.getText().length() == 0)
            edtSector.setError(getResources().getString(R.string.requiredField));
        else if(edtAddress.getText().length() == 0)
            edtAddress.setError(getResources().getString(R.string.requiredField));
        else
            valid = super.checkFields();

        return valid;
    }

    @Override
    protected void register(int isUpdate){
        company.setCompanyName(edtCompanyName.getText().toString());
        company.setSector(edtSector.getText().toString());
        company.setAddress(edtAddress.getText().toString());
        company.setPhone(edtPhone.getText().toString());
        company.setCity(city);
        company.setPicture(picture);
        ServerOperations.getInstance().registerCompany(company, isUpdate, pd, getApplicationContext());
    }
}
