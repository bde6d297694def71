/*
 * Plan request: a String userId, optional planId, planType and currentPlan filters, paging through
 * pageNo and pageSize, and a TbUserPlan body.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbUserPlan;

public class UserPlanReq extends RequestMsg {
	private String userId;
	/**
	 * planId, planType and currentPlan are wrappers, so null means not given, while pageNo and
	 * pageSize are ints that default to 0.
	 */
	private Integer planId;
	/**
	 * Byte, the same type as TbUserPlan's planType, so the filter and the body field take the same
	 * values.
	 */
	private Byte planType;
	private Short currentPlan;
	private int pageNo;
	private int pageSize;
	private TbUserPlan tbUserPlan;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getPlanId() {
		return planId;
	}

	public void setPlanId(Integer planId) {
		this.planId = planId;
	}

	public Byte getPlanType() {
		return planType;
	}

	public void setPlanType(Byte planType) {
		this.planType = planType;
	}

	public Short getCurrentPlan() {
		return currentPlan;
	}

	public void setCurrentPlan(Short currentPlan) {
		this.currentPlan = currentPlan;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public TbUserPlan getTbUserPlan() {
		return tbUserPlan;
	}

	public void setTbUserPlan(TbUserPlan tbUserPlan) {
		this.tbUserPlan = tbUserPlan;
	}
}
