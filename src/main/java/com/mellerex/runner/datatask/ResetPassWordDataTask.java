/*
 * Chooses between two remote IUser calls using the flag held by BaseRequestTask. A flag equal to
 * V2Request.ResetPwd.value() sends a VerifyCodeReq to getVerifyCode, and flag 4 sends a UserReq to
 * resetPassword. Each branch logs the method under http_log and returns its response's Future.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.UserReq;
import cn.mellerex.btsp.mobile.web.message.UserResp;
import cn.mellerex.btsp.mobile.web.message.VerifyCodeReq;
import cn.mellerex.btsp.mobile.web.message.VerifyCodeResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.constant.V2Request;
import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

/**
 * 重置密码Task
 * 
 */
public class ResetPassWordDataTask extends BaseRequestTask<Object>
{
    public ResetPassWordDataTask(int flagInfo, Object reqParameter, Handler handler)
    {
        super(flagInfo, reqParameter, handler);
    }

    @Override
    public Future<Result> getFuture(Object reqParameter)
    {
        IUser iuserSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IUser.class);
        // This remains null for any other flag, so the method returns null when neither test
        // matches.
        Future<Result> future = null;
        // If ResetPwd.value() were 4, this first test would win and resetPassword would never be
        // reached.
        if (V2Request.ResetPwd.value() == mFlagInfo)
        {
            // The Object request is cast to the type each branch expects. A mismatched request
            // throws ClassCastException before any remote call is made.
            VerifyCodeResp userRegisterResp = iuserSer.getVerifyCode((VerifyCodeReq) reqParameter);
            AppLog.debug("http_log", "request method:IUser/getVerifyCode");
            future = (Future<Result>) userRegisterResp.getFuture();
        }
        else if (4 == mFlagInfo)
        {
            UserResp userRegisterResp = iuserSer.resetPassword((UserReq) reqParameter);
            AppLog.debug("http_log", "request method:IUser/resetPassword");
            future = (Future<Result>) userRegisterResp.getFuture();
        }
        
        
        return future;
    }

}
