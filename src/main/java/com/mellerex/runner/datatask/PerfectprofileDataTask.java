/*
 * Submits a RegOtherReq through the remote IUser saveOther method, which is the same call
 * RegOtherDataTask makes. It returns the response's pending Future after logging the method name
 * under http_log.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.RegOtherReq;
import cn.mellerex.btsp.mobile.web.message.RegOtherResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class PerfectprofileDataTask extends BaseRequestTask<RegOtherReq>
{
    public PerfectprofileDataTask(int flagInfo, RegOtherReq reqParameter, Handler handler)
    {
        super(flagInfo, reqParameter, handler);
    }

    @Override
    public Future<Result> getFuture(RegOtherReq reqParameter)
    {
        IUser iuserSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IUser.class);
        RegOtherResp qqLogin = iuserSer.saveOther(reqParameter);
        AppLog.debug("http_log","request method:IUser/saveOther");
        // Only the future leaves this method. The response object itself is dropped, so any other
        // data on it is not read here.
        Future<Result> future = (Future<Result>) qqLogin.getFuture();
        return future;
    }
}
