/*
 * Sends plan requests to the remote IUserPlan service and picks the remote method by the flag held
 * by BaseRequestTask: query, save or delete. Every branch casts the request to UserPlanReq, logs
 * the method under http_log, and returns that response's Future. A flag that matches no branch
 * yields null.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUserPlan;
import cn.mellerex.btsp.mobile.web.message.UserPlanReq;
import cn.mellerex.btsp.mobile.web.message.UserPlanResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import unnamed.RunnerLog;
import com.mellerex.runner.webrequest.BaseRequestTask;
import com.google.gson.Gson;

import java.util.concurrent.Future;

/**
 * 计划数据请求task
 * 
 */
public class PlanDataTask extends BaseRequestTask<Object>
{
    public PlanDataTask(int flagInfo, Object reqParameter, Handler handler)
    {
        super(flagInfo, reqParameter, handler);
    }

    @Override
    public Future<Result> getFuture(Object reqParameter)
    {
        // This stays null when the flag matches no branch. For example, flag 1102 fails all three
        // tests, so null is returned.
        Future<Result> future = null;
        // Only the save branch uses this Gson instance, to log the request as JSON before it is
        // sent.
        Gson gson = new Gson();
        IUserPlan iUserPlan = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IUserPlan.class);

        // request flags: query plans
        if (mFlagInfo == 1100 || mFlagInfo == 1101
                || mFlagInfo == 1103)
        {
            // The Object request is cast here, so an argument that is not a UserPlanReq throws
            // ClassCastException for these flags.
            UserPlanResp userPlanResp = iUserPlan.findUserPlan((UserPlanReq) reqParameter);
            AppLog.debug("http_log","request method:IUserPlan/findUserPlan");
            future = (Future<Result>) userPlanResp.getFuture();
        }
        // request flags: save plans
        else if (mFlagInfo == 1104 || mFlagInfo == 1105
                || mFlagInfo == 1108 || mFlagInfo == 1107)
        {
            RunnerLog.debug("request:" + gson.toJson(reqParameter));
            UserPlanResp userPlanResp = iUserPlan.save((UserPlanReq) reqParameter);
            AppLog.debug("http_log","request method:IUserPlan/save");
            future = (Future<Result>) userPlanResp.getFuture();
        }
        // request flag: delete plan
        else if (mFlagInfo == 1106)
        {
            // Only flag 1106 selects deleteUserPlan. Like the other branches it casts the request,
            // so a non-UserPlanReq argument throws ClassCastException.
            UserPlanResp userPlanResp = iUserPlan.deleteUserPlan((UserPlanReq) reqParameter);
            AppLog.debug("http_log","request method:IUserPlan/deleteUserPlan");
            future = (Future<Result>) userPlanResp.getFuture();
        }

        return future;
    }

}
