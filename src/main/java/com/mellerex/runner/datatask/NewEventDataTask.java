/*
 * Queries the remote IRunnerEvent service for new events. getFuture creates a JSON-RPC stub, sends
 * the HasNewEventReq through userHasNewEvent, logs the method under http_log, and returns the
 * pending Future carried by the HasNewEventResp.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunnerEvent;
import cn.mellerex.btsp.mobile.web.message.HasNewEventReq;
import cn.mellerex.btsp.mobile.web.message.HasNewEventResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

/**
 * 获取未读的信息数量Task
 * 
 */
public class NewEventDataTask extends BaseRequestTask<HasNewEventReq>
{
    public NewEventDataTask(int flagInfo, HasNewEventReq reqParameter, Handler handler)
    {
        super(flagInfo, reqParameter, handler);
    }

    @Override
    public Future<Result> getFuture(HasNewEventReq reqParameter)
    {
        // The stub is rebuilt on every getFuture call, so each request goes through a fresh proxy
        // object.
        IRunnerEvent iRunnerEvent = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunnerEvent.class);
        HasNewEventResp hasNewEventResp = iRunnerEvent.userHasNewEvent(reqParameter);
        AppLog.debug("http_log", "request method:IRunnerEvent/userHasNewEvent");
        Future<Result> future = (Future<Result>) hasNewEventResp.getFuture();
        return future;
    }

}
