/*
 * Holds one company ad as plain mutable fields, each with a getter and setter, so a screen can
 * fill it step by step before passing it on whole through Serializable.
 */
package com.rennodex.bijouapp.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A company's ad being written by Ad_Company and handed to CameraActivity. Id is the ad's id
 * when an existing ad is edited.
 */
public class DB_CompanyJob implements Serializable {

	/**
	 * An int defaults to 0, so a new ad that was never given an id carries 0 here.
	 */
	private int id;

	private int companyID;

	private String jobs;

	private String jobDescription;

	private String address;

	/**
	 * The getters hand back the same Date object that was set, so changing a returned date changes
	 * this ad too.
	 */
	private Date startDate;

	private Date endDate;

	/**
	 * Salary is a number here, while CardContent keeps it as text.
	 */
	private double salary;

	private String video;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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
