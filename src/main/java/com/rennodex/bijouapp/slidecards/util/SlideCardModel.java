/*
 * Carries what one card shows and what liking it needs, as plain fields with getters and setters.
 * SlideCardFragment reads the display fields into its views and passes videoPath to the player. On
 * a like, it sends id, userId and deviceId with the match notification.
 */
package com.rennodex.bijouapp.slidecards.util;

import java.io.Serializable;

/**
 * One card of SlideCardFragment, filled by SlideCards.generateCompanyList and
 * generateEmployeeList. UserId is the card owner's user id and id the ad's job id; city, date
 * and salary are display text.
 */
public class SlideCardModel implements Serializable {

	/**
	 * On a like this fills the slot of the card's side: the employee job id when the user is a
	 * company, the company job id otherwise.
	 */
	private int id;

	private int userId;

	private String title;

	private String city;

	/**
	 * Only a file name; the fragment prepends ServerOperations.url(Config.IMAGE_PATH) to it.
	 */
	private String picture;

	/**
	 * Each comma-separated id must parse as an integer from 1 to Config.jobList.size(), since the
	 * fragment reads the entry at id minus 1.
	 */
	private String jobs;

	private String jobDescription;

	private String date;

	private String salary;

	/**
	 * Shown after the salary as salary + " TL / " + frequency.
	 */
	private String frequency;

	private String deviceId;

	private String videoPath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

}
