/*
 * Plain holder for one pushed notification: its text, the counterpart's id, a read flag, a message
 * type, and the company, employee and job records that came with the push. Each record may be
 * null, and each id may be -1.
 */
package com.rennodex.bijouapp.model;

import com.rennodex.bijouapp.config.Enums;

/**
 * One entry in the stored notification list, built by GcmIntentService.sendNotification and
 * written through RennodexSharedPreferences.addNotification.
 */
public class NotificationObject {

	private String message;

	/**
	 * Counterpart id: the employee id when the app is in company mode, otherwise the company id.
	 * It is -1 for send-error and deleted-messages notices, or when the push carried no id.
	 */
	private int userId;

	private boolean isRead;

	/**
	 * Set to message when the push had a user_message extra, and to notification otherwise.
	 */
	private Enums.enumMessageType type;

	private DB_CompanyNew companyObject;

	private DB_EmployeeNew employeeObject;

	/**
	 * Set to -1 for send-error and deleted-messages notices; otherwise parsed from the
	 * companyJobId extra.
	 */
	private int companyJobId;

	private int employeeJobId;

	/**
	 * Parsed after companyJobs, so it is also null whenever companyJobs failed to parse.
	 */
	private DB_EmployeeJobsView employeeJobs;

	private DB_CompanyJobsView companyJobs;
	
	public DB_CompanyJobsView getCompanyJobs() {
		return companyJobs;
	}

	public void setCompanyJobs(DB_CompanyJobsView companyJobs) {
		this.companyJobs = companyJobs;
	}

	public DB_EmployeeJobsView getEmployeeJobs() {
		return employeeJobs;
	}

	public void setEmployeeJobs(DB_EmployeeJobsView employeeJobs) {
		this.employeeJobs = employeeJobs;
	}

	public int getCompanyJobId() {
		return companyJobId;
	}

	public void setCompanyJobId(int companyJobId) {
		this.companyJobId = companyJobId;
	}

	public int getEmployeeJobId() {
		return employeeJobId;
	}

	public void setEmployeeJobId(int employeeJobId) {
		this.employeeJobId = employeeJobId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public Enums.enumMessageType getType() {
		return type;
	}

	public void setType(Enums.enumMessageType type) {
		this.type = type;
	}

	public DB_CompanyNew getCompanyObject() {
		return companyObject;
	}

	public void setCompanyObject(DB_CompanyNew companyObject) {
		this.companyObject = companyObject;
	}

	public DB_EmployeeNew getEmployeeObject() {
		return employeeObject;
	}

	public void setEmployeeObject(DB_EmployeeNew employeeObject) {
		this.employeeObject = employeeObject;
	}

}
