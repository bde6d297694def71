/*
 * Requests run-log medal data for the user given by userId.
 */
package cn.mellerex.btsp.mobile.web.message;

public class RunLogMedalReq extends RequestMsg {
	private Integer userId;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
}
