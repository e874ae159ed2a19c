/*
 * Holds one chat message as plain data, with a getter and setter per field and no logic, so that
 * it can be stored, read back and passed in an Intent unchanged.
 */
package com.rennodex.bijouapp.model;

import com.rennodex.bijouapp.config.Enums;

import java.io.Serializable;

/**
 * One chat message row of DatabaseHelper. User1 is the local account and user2 the other
 * party. Datetime is the stored time text.
 */
public class GCM_Message implements Serializable {

	/**
	 * Row id of the message in DatabaseHelper's table.
	 */
	private int id;

	private int user1;

	private int user2;

	/**
	 * Which way the message went, as an Enums.enumDirection value.
	 */
	private Enums.enumDirection direction;

	private String message;

	/**
	 * Two profile slots, one for each side type; nothing here links either slot to user1 or user2
	 * or requires both to be set.
	 */
	private DB_CompanyNew companyObject;

	private DB_EmployeeNew employeeObject;

	private String datetime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUser1() {
		return user1;
	}

	public void setUser1(int user1) {
		this.user1 = user1;
	}

	public int getUser2() {
		return user2;
	}

	public void setUser2(int user2) {
		this.user2 = user2;
	}

	public Enums.enumDirection getDirection() {
		return direction;
	}

	public void setDirection(Enums.enumDirection direction) {
		this.direction = direction;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

}
