/*
 * Requests a user ranking from the remote IRunLog service. getFuture casts the Object request to
 * RankingUserReq and calls getRankingUser through a JSON-RPC stub. It then logs the method name
 * and the request serialized by Gson, and returns the response's pending Future.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunLog;
import cn.mellerex.btsp.mobile.web.message.RankingUserReq;
import cn.mellerex.btsp.mobile.web.message.RankingUserResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import unnamed.RunnerLog;
import com.mellerex.runner.webrequest.BaseRequestTask;
import com.google.gson.Gson;

import java.util.concurrent.Future;

/**
 * 排名task
 * 
 */
public class RankDataTask extends BaseRequestTask<Object>
{
    public RankDataTask(int flagInfo, Object reqParameter, Handler handler)
    {
        super(flagInfo, reqParameter, handler);
    }

    @Override
    public Future<Result> getFuture(Object reqParameter)
    {
        Gson g = new Gson();
        IRunLog friendSer = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunLog.class);
        // A request that is not a RankingUserReq throws ClassCastException here, before the stub
        // is called.
        RankingUserReq searchReq = (RankingUserReq) reqParameter;
        RankingUserResp friendsListResp = friendSer.getRankingUser(searchReq);
        AppLog.debug("http_log", "request method:IRunLog/getRankingUser");
        // This is logged after the remote call has been made. The Gson output records the request
        // object exactly as it was passed in.
        RunnerLog.debug("request:" + g.toJson(searchReq));
        Future<Result> future = (Future<Result>) friendsListResp.getFuture();
        return future;
    }

}
