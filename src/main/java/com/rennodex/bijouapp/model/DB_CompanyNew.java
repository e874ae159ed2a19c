/*
 * Holds a company user's account and business details as plain fields with getters and setters.
 * Gson maps each field by its name, so renaming or removing one leaves that value empty when a
 * profile saved earlier is read back.
 */
package com.rennodex.bijouapp.model;

import java.io.Serializable;

/**
 * A company user's profile, as the server sends it, as it is kept in the preferences (Gson) and
 * as it is put into an Intent (Serializable). City is the 1-based plate number of the city.
 */
public class DB_CompanyNew implements Serializable {

	/**
	 * Stays 0 until set, since an int field defaults to 0.
	 */
	private int id;

	private String firstName;

	private String lastName;

	private String email;

	private String password;

	private String phone;

	/**
	 * Being 1-based, a plate number of 0 matches no city; an int left unset, or missing from the
	 * JSON that Gson reads, stays 0.
	 */
	private int city;

	private String picture;

	private String deviceId;

	/**
	 * companyName, sector and address are the business fields that set this apart from the person
	 * fields above them.
	 */
	private String companyName;

	private String sector;

	private String address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getSector() {
		return sector;
	}

	public void setSector(String sector) {
		this.sector = sector;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
