/*
 * Holds one job seeker's ad as plain mutable fields with a getter and setter each; unlike
 * DB_CompanyJob it has no address, and its owner is employeeID.
 */
package com.rennodex.bijouapp.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A job seeker's ad being written by Ad_Employee and handed to CameraActivity. Id is the ad's
 * id when an existing ad is edited.
 */
public class DB_EmployeeJob implements Serializable {

	/**
	 * An int defaults to 0, so an ad never given an id holds 0 here.
	 */
	private int id;

	private int employeeID;

	private String jobs;

	private String jobDescription;

	/**
	 * The Date getters return the stored objects, not copies, so a caller that changes one changes
	 * this ad.
	 */
	private Date startDate;

	private Date endDate;

	/**
	 * Salary is a double here, while CardContent keeps it as text.
	 */
	private double salary;

	private String video;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getEmployeeID() {
		return employeeID;
	}

	public void setEmployeeID(int employeeID) {
		this.employeeID = employeeID;
	}

	public String getJobs() {
		return jobs;
	}

	public void setJobs(String jobs) {
		this.jobs = jobs;
	}

	public String getJobDescription() {
		return jobDescription;
	}

	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public double getSalary() {
		return salary;
	}

	public void setSalary(double salary) {
		this.salary = salary;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

}
