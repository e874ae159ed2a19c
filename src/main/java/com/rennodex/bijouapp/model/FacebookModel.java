/*
 * Holds the Facebook profile fields as plain data with a getter and setter each. Gson saves and
 * restores it by field name, so renaming a field drops what was saved before.
 */
package com.rennodex.bijouapp.model;

import java.io.Serializable;

/**
 * What LoginPage reads from the Facebook profile, kept in the preferences (Gson).
 */
public class FacebookModel implements Serializable {

	/**
	 * Facebook's user id, kept as text.
	 */
	private String fbId;

	private String firstName;

	private String lastName;

	private String email;

	private String picUrl;

	public String getFbId() {
		return fbId;
	}

	public void setFbId(String fbId) {
		this.fbId = fbId;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

}
