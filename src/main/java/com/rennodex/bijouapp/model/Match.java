/*
 * Gson-mapped, Serializable record linking a company and an employee, one job of each, and two int
 * flags. Each field binds through @SerializedName to the JSON key of the same name, so renaming a
 * Java field leaves the JSON it reads and writes unchanged.
 */
package com.rennodex.bijouapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Match implements Serializable {

	/**
	 * A key missing from the JSON leaves its field at 0, which cannot be told apart from an
	 * explicit 0.
	 */
	@SerializedName(value = "id")
	private int id;

	@SerializedName(value = "companyId")
	private int companyId;

	@SerializedName(value = "employeeId")
	private int employeeId;

	@SerializedName(value = "companyJobId")
	private int companyJobId;

	@SerializedName(value = "employeeJobId")
	private int employeeJobId;

	/**
	 * This is an int rather than a boolean, so the JSON must carry a number here; Gson rejects a
	 * JSON true or false for an int field.
	 */
	@SerializedName(value = "employeeOk")
	private int employeeOk;

	@SerializedName(value = "companyOk")
	private int companyOk;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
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

	public int getEmployeeOk() {
		return employeeOk;
	}

	public void setEmployeeOk(int employeeOk) {
		this.employeeOk = employeeOk;
	}

	public int getCompanyOk() {
		return companyOk;
	}

	public void setCompanyOk(int companyOk) {
		this.companyOk = companyOk;
	}

}
