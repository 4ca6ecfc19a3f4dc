/*
 * Single-field holder for a signature string, with a getter and a setter.
 */
package com.alrevia.rsprojectframe.beans;

public class SginBean {

	private String signStr;

	public String getSignStr() {
		return signStr;
	}

	public void setSignStr(String signStr) {
		this.signStr = signStr;
	}
}
