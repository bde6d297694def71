/*
 * Fetches a run-log count from the remote IRunLog service. getFuture builds a JSON-RPC stub
 * against the fixed service base, sends the RunLogCntReq through getRunLogCnt, logs the method
 * name under the http_log tag, and returns the pending Future taken from the response.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.message.RunLogCntReq;
import cn.mellerex.btsp.mobile.web.message.RunLogCntResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class HomeDataTask extends BaseRequestTask<RunLogCntReq>
{
    

    public HomeDataTask(int flagInfo, RunLogCntReq reqParameter, Handler handler)
    {
        super(flagInfo, reqParameter, handler);
    }

    @Override
    public Future<Result> getFuture(RunLogCntReq reqParameter)
    {
        IRunLog iRunLog = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunLog.class);
        RunLogCntResp resp = iRunLog.getRunLogCnt(reqParameter);
        AppLog.debug("http_log","request method:IRunLog/getRunLogCnt");
        // The cast checks only that the object is a Future. Its Result type argument is not
        // verified at runtime.
        Future<Result> future = (Future<Result>) resp.getFuture();
        return future;
    }

}
