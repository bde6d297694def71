/*
 * Plan reply with the user's TbUserPlan list, a flat list of timestamps and a nested list of
 * timestamp lists.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbUserPlan;

import java.util.List;

public class UserPlanResp extends ResponseMsg {
	/**
	 * This is a list of timestamp lists, one inner list per entry; the name is spelled histroy,
	 * and its accessors follow that spelling.
	 */
	private List<List<java.sql.Timestamp>> histroyRunTime;
	private List<TbUserPlan> userPlans;
	//拆分后的运动时间
	private List<java.sql.Timestamp>  runTimeList;
   
	public List<List<java.sql.Timestamp>> getHistroyRunTime() {
		return histroyRunTime;
	}

	public void setHistroyRunTime(List<List<java.sql.Timestamp>> histroyRunTime) {
		this.histroyRunTime = histroyRunTime;
	}

	public List<TbUserPlan> getUserPlans() {
		return userPlans;
	}

	public void setUserPlans(List<TbUserPlan> userPlans) {
		this.userPlans = userPlans;
	}

	public List<java.sql.Timestamp> getRunTimeList() {
		return runTimeList;
	}

	public void setRunTimeList(List<java.sql.Timestamp> runTimeList) {
		this.runTimeList = runTimeList;
	}
}
