/*
 * Serializable bean linking two users by Integer id, forUserId and userId, with a Short isAgree;
 * the wrapper type lets isAgree stay null until set.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;

public class TbFriendRequest implements Serializable {
	private Integer forUserId;
	private Integer userId;
	private Short isAgree;

	public Integer getForUserId() {
		return forUserId;
	}

	public void setForUserId(Integer forUserId) {
		this.forUserId = forUserId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Short getIsAgree() {
		return isAgree;
	}

	public void setIsAgree(Short isAgree) {
		this.isAgree = isAgree;
	}
}
