/*
 * Asks the remote IRunnerEvent service whether the user has new comments. getFuture builds a
 * JSON-RPC stub, calls userHasNewComment with the HasNewCommentReq, logs the method name under
 * http_log and returns the pending Future from the response.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.controller.IRunnerEvent;
import cn.mellerex.btsp.mobile.web.message.HasNewCommentReq;
import cn.mellerex.btsp.mobile.web.message.HasNewCommentResp;
import cn.mellerex.eip.jsonrpc.client.json.JSONServiceProxyFactory;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import unnamed.AppLog;
import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

/**
 * 获取评论数量的Task
 * 
 */
public class NewCommentNumDataTask extends BaseRequestTask<HasNewCommentReq>
{
    public NewCommentNumDataTask(int flagInfo, HasNewCommentReq reqParameter, Handler handler)
    {
        super(flagInfo, reqParameter, handler);
    }

    @Override
    public Future<Result> getFuture(HasNewCommentReq reqParameter)
    {
        IRunnerEvent iRunnerEvent = JSONServiceProxyFactory.createStub("http://203.0.113.10:8901/runner/", IRunnerEvent.class);
        HasNewCommentResp hasNewCommentResp = iRunnerEvent.userHasNewComment(reqParameter);
        AppLog.debug("http_log", "request method:IRunnerEvent/userHasNewComment");
        // The cast below only checks that the object is a Future. Its Result type argument is not
        // verified at runtime.
        Future<Result> future = (Future<Result>) hasNewCommentResp.getFuture();
        return future;
    }

}
