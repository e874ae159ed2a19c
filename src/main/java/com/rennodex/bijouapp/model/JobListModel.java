package com.rennodex.bijouapp.model;

import java.io.Serializable;

/**
 * One job name of the server's job list. The selection flag is set by JobListAdapter's
 * checkboxes and is not part of the server's answer.
 */
public class JobListModel implements Serializable {

	private int id;

	private String jobName;

	private boolean isSelected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
