/*
 * Query for a runner-circle feed. It holds a String userId, the int selectors queryType, dataType,
 * dataNum and refOrHis, an optional eventId and an optional isForbid flag.
 */
package cn.mellerex.btsp.mobile.web.message;

public class RunnerCircleReq extends RequestMsg {
	/**
	 * userId is a String here, as in UserPlanReq, while the other requests that have a userId use
	 * Integer.
	 */
	private String userId;
	/**
	 * All four int selectors default to 0 when unset, and this class gives no meaning to any of
	 * their values.
	 */
	private int queryType;
	private int dataType;
	private int dataNum;
	private int refOrHis;
	/**
	 * eventId and isForbid are wrappers, so null marks each as not given.
	 */
	private Integer eventId;
	private Boolean isForbid;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getQueryType() {
		return queryType;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getDataNum() {
		return dataNum;
	}

	public void setDataNum(int dataNum) {
		this.dataNum = dataNum;
	}

	public int getRefOrHis() {
		return refOrHis;
	}

	public void setRefOrHis(int refOrHis) {
		this.refOrHis = refOrHis;
	}

	public Integer getEventId() {
		return eventId;
	}

	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}

	public Boolean getIsForbid() {
		return isForbid;
	}

	public void setIsForbid(Boolean isForbid) {
		this.isForbid = isForbid;
	}
}
