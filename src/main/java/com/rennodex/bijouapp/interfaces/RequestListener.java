/*
 * Gives the six typed callbacks of onRequestListener empty bodies, so a subclass overrides only
 * the callbacks its request delivers, and the rest quietly ignore their results.
 */
package com.rennodex.bijouapp.interfaces;

import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.JobListModel;

import java.util.List;

/**
 * A listener for requests that answer only onResponse(String) and onError(String).
 */
public abstract class RequestListener implements onRequestListener
{
    @Override
    public void onResponseJobList(List<JobListModel> result) {

    }

    @Override
    public void onResponse(DB_EmployeeNew result) {

    }

    @Override
    public void onResponse(DB_CompanyNew result) {

    }

    /**
     * The status is dropped here; a subclass that reacts to a match result must override this.
     */
    @Override
    public void onMatch(int status) {

    }

    @Override
    public void onResponseCompanyJobList(List<DB_CompanyJobsView> result) {

    }

    @Override
    public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> result) {

    }
}
