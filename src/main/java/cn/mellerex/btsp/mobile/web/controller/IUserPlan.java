/*
 * Contract to find, save and delete a user's plan. All three operations use UserPlanReq and
 * UserPlanResp.
 */
package cn.mellerex.btsp.mobile.web.controller;

import cn.mellerex.btsp.mobile.web.message.UserPlanReq;
import cn.mellerex.btsp.mobile.web.message.UserPlanResp;

public interface IUserPlan {
	/** 查找用户计划 */
	public UserPlanResp findUserPlan(UserPlanReq req);
	
	/** 保存用户计划 */
	public UserPlanResp save(UserPlanReq req);
	
	/** 删除用户计划 */
	public UserPlanResp deleteUserPlan(UserPlanReq req);
}
