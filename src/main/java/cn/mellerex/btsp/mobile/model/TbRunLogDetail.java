/*
 * Serializable bean pairing a user id with an Integer useTime; RunLogReq sends a list of these
 * next to its TbRunLog.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;

public class TbRunLogDetail implements Serializable {
	private Integer userId;
	private Integer useTime;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getUseTime() {
		return useTime;
	}

	public void setUseTime(Integer useTime) {
		this.useTime = useTime;
	}
}
