/*
 * Forwards a LoginOtherReq to the remote IUser loginOther method over a freshly built JSON-RPC
 * stub. It logs the method name under http_log and returns the pending Future taken from the
 * LoginOtherResp.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.LoginOtherReq;
import cn.mellerex.btsp.mobile.web.message.LoginOtherResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class QQloginDataTask extends BaseRequestTask<LoginOtherReq>
{
    public QQloginDataTask(int flagInfo, LoginOtherReq reqParameter, Handler handler)
    {
        super(flagInfo, reqParameter, handler);
    }

    @Override
    public Future<Result> getFuture(LoginOtherReq reqParameter)
    {

        IUser iuserSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IUser.class);
        LoginOtherResp qqLogin = iuserSer.loginOther(reqParameter);
        AppLog.debug("http_log", "request method:IUser/loginOther");
        // Only the future is returned, and the response object is dropped. The cast checks just
        // that the object is a Future, not its Result type.
        Future<Result> future = (Future<Result>) qqLogin.getFuture();
        return future;
    }

}
