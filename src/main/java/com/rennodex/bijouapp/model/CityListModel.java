package com.rennodex.bijouapp.model;

import java.io.Serializable;

/**
 * One city of Config.getCityList(): its plate number and its name.
 */
public class CityListModel implements Serializable {

	private int plateNo;

	private String name;

	public CityListModel(int plateNo, String name) {
		this.plateNo = plateNo;
		this.name = name;
	}

	public int getPlateNo() {
		return plateNo;
	}

	public String getName() {
		return name;
	}

}
