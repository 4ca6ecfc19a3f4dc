/*
 * Plain holder for the fields of a request envelope: app and OS version, device number and type,
 * method name, token, timestamp, signature and params. Every field is a String and is exposed
 * through a getter and a setter, with no validation, and toString lists all of them.
 */
package com.alrevia.rsprojectframe.base;

/*main 实体类，用于手机型号和软件版本号的传输*/

public class BaseRequest {
	private String appVersion;
	private String osVersion;
	private String deviceNo;
	private String deviceType;
	private String method;
	private String token;
	private String timestamp;
	private String sign;
	/**
	 * Stored as a single String, so any structured parameters must already be serialized before
	 * they are passed to setParams.
	 */
	private String params;

	public String getAppVersion() {
		return appVersion;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getMethod() {
		return method;
	}

	public String getToken() {
		return token;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	public String getParams() {
		return params;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * Lists every field, token and sign included, in the order they are declared; a field that was
	 * never set prints as null.
	 */
	@Override
	public String toString() {
		return "BaseRequest [appVersion=" + appVersion + ", osVersion="
				+ osVersion + ", deviceNo=" + deviceNo + ", deviceType="
				+ deviceType + ", method=" + method + ", token=" + token
				+ ", timestamp=" + timestamp + ", sign=" + sign + ", params="
				+ params + "]";
	}



}
