package com.rennodex.bijouapp.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * One card of CardViewAdapter and CardViewAdapter_Wo_Video. JobType is a comma-separated list
 * of 1-based ids into Config.jobList, and price is the salary as text.
 */
public class CardContent implements Serializable {

	private String mainText;

	private String description;

	private String price;

	private String frequency;

	private String phone;

	private String picture;

	private String jobType;

	private String city;

	private String videoPath;

	public String getMainText() {
		return mainText;
	}

	public void setMainText(String mainText) {
		this.mainText = mainText;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	/**
	 * The path is kept as the text it was set from and handed out as the Uri that
	 * VideoView.setVideoURI takes.
	 */
	public Uri getVideoPath() {
		return Uri.parse(videoPath);
	}

}
