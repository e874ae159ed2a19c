package com.rennodex.bijouapp.model;

import java.io.Serializable;

/**
 * One row of JobBoardListAdapter: a job name and its count.
 */
public class JobBoardModel implements Serializable {

	private String name;

	private int count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
