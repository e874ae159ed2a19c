/*
 * Callback interface that a requester implements to receive the result of one request: a raw
 * response string, an error string, one of three typed job lists, a match id, or a single company
 * or employee record.
 */
package com.rennodex.bijouapp.interfaces;

import com.rennodex.bijouapp.model.DB_CompanyJobsView;
import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeJobsView;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.JobListModel;

import java.util.List;

public interface onRequestListener {


	/**
	 * Sikeres lekeres eseten hivodik
	 */
	public void onResponse(String o);

	/**
	 * A servertol erkezo tamogatatlan hibauzeneteseten hivodik
	 */
	public void onError(String Error);

	public void onResponseJobList(List<JobListModel> joblist);
	
	public void onResponseEmployeeJobList(List<DB_EmployeeJobsView> joblist);
	
	public void onResponseCompanyJobList(List<DB_CompanyJobsView> joblist);

	public void onMatch(int id);

	/**
	 * onResponse is overloaded three ways, so a caller passing a bare null must cast it to pick
	 * one overload; otherwise the compiler rejects the call as ambiguous.
	 */
	public void onResponse(DB_CompanyNew companyObject);

	public void onResponse(DB_EmployeeNew employeeObject);

}
