/*
 * Posts a RunnerEventImageReq to the remote IRunnerEvent addEquipment method and returns the
 * pending Future from the ResponseMsg it gets back. Unlike its siblings, it logs through
 * android.util.Log with the runner tag, writing the whole request as Gson JSON before the call.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;
import android.util.Log;

import cn.mellerex.btsp.mobile.web.controller.IRunnerEvent;
import cn.mellerex.btsp.mobile.web.message.ResponseMsg;
import cn.mellerex.btsp.mobile.web.message.RunnerEventImageReq;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.webrequest.BaseRequestTask;
import com.google.gson.Gson;

import java.util.concurrent.Future;

/**
 * 发表约跑类
 * 
 */
public class ReleaseTask extends BaseRequestTask<RunnerEventImageReq>
{
    public ReleaseTask(int flagInfo, RunnerEventImageReq reqParameter, Handler handler)
    {
        super(flagInfo, reqParameter, handler);
    }

    @Override
    public Future<Result> getFuture(RunnerEventImageReq reqParameter)
    {
        IRunnerEvent iRunnerEvent = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunnerEvent.class);
        Gson g = new Gson();
        Log.v("runner", "request:" + g.toJson(reqParameter));
        // The reply is the generic ResponseMsg type rather than a request-specific response class,
        // and only its future is used.
        ResponseMsg eventResp = iRunnerEvent.addEquipment(reqParameter);
        Future<Result> future = (Future<Result>) eventResp.getFuture();
        return future;
    }

}
