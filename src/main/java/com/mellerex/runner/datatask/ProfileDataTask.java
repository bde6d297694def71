/*
 * Sends a UserHeadReq to the remote IUser save method through a JSON-RPC stub and returns the
 * response's pending Future. Unlike the sibling tasks, it logs the method name under http_log only
 * after taking the future.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IUser;
import cn.mellerex.btsp.mobile.web.message.UserHeadReq;
import cn.mellerex.btsp.mobile.web.message.UserHeadResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class ProfileDataTask extends BaseRequestTask<UserHeadReq>
{
    public ProfileDataTask(int flagInfo, UserHeadReq reqParameter, Handler handler)
    {
        super(flagInfo, reqParameter, handler);
    }

    @Override
    public Future<Result> getFuture(UserHeadReq reqParameter)
    {
        IUser iuserSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IUser.class);
        // This is IUser.save with a UserHeadReq, which is a different call from the saveOther used
        // with RegOtherReq elsewhere in this package.
        UserHeadResp userRegisterResp = iuserSer.save(reqParameter);
        Future<Result> future = (Future<Result>) userRegisterResp.getFuture();
        AppLog.debug("http_log","request method:IUser/save");
        return future;
    }

}
