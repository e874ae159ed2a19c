/*
 * Holds one job seeker's ad together with the owner's profile fields, with a getter and setter per
 * field and no other logic, so values pass through unchanged. Gson fills it from server JSON by
 * field name; the server's keys include jobID, jobs, jobDescription, endDate, salary and video.
 * Serializable lets an Intent carry it whole, as the My ad menu does under the employee extra.
 */
package com.rennodex.bijouapp.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A job seeker's ad joined with the owner's profile, as lists and push payloads carry it.
 * Jobs is a comma-separated list of 1-based ids into Config.jobList, for example "2, 5".
 */
public class DB_EmployeeJobsView implements Serializable {

	/**
	 * The ad's own id; opening My ad also stores it as the user's active ad id.
	 */
	private int jobID;

	private int employeeID;

	private String jobs;

	private String jobDescription;

	private Date startDate;

	private Date endDate;

	private double salary;

	/**
	 * Name of the uploaded video file; the ad forms play it by appending this name to the server's
	 * uploads folder.
	 */
	private String video;

	private String firstName;

	private String lastName;

	private int city;

	private String picture;

	private String phone;

	private String deviceId;

	public int getJobID() {
		return jobID;
	}

	public void setJobID(int jobID) {
		this.jobID = jobID;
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

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
