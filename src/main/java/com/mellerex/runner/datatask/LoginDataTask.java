/*
 * Sends a UserReq to the remote IUser login method over a JSON-RPC stub built on each getFuture
 * call. It logs the called method under http_log and returns the response's pending Future, which
 * carries the login result.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.UserReq;
import cn.mellerex.btsp.mobile.web.message.UserResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class LoginDataTask extends BaseRequestTask<UserReq>
{
    public LoginDataTask(int flagInfo, UserReq reqParameter, Handler handler)
    {
        super(flagInfo, reqParameter, handler);
    }

    @Override
    public Future<Result> getFuture(UserReq req)
    {
        // A new stub is created on every call, and nothing is kept between requests.
        IUser iuserSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IUser.class);
        UserResp friendsListResp = iuserSer.login(req);
        AppLog.debug("http_log","request method:IUser/login");
        Future<Result> future = (Future<Result>) friendsListResp.getFuture();
        return future;
    }

}
