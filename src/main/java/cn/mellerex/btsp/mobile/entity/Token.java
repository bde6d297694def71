/*
 * Carries the caller's identity as four plain string fields: user id, user name, mobile and
 * password. RequestMsg holds one, so each request message extending it can send it along.
 */
package cn.mellerex.btsp.mobile.entity;

import java.io.Serializable;

public class Token implements Serializable {
	/**
	 * userId is a String here, unlike the Integer user ids in the model and request classes.
	 */
	private String userId;
	private String userName;
	private String mobile;
	private String password;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
