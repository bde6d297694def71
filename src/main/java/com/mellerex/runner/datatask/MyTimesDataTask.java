/*
 * Declares a request task over RequestMsg that passes its flag, request and Handler to
 * BaseRequestTask. Its getFuture returns null for any input and sends nothing remotely.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import cn.mellerex.btsp.mobile.web.message.RequestMsg;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.webrequest.BaseRequestTask;

import java.util.concurrent.Future;

public class MyTimesDataTask extends BaseRequestTask<RequestMsg>
{
    public MyTimesDataTask(int flagInfo, RequestMsg reqParameter, Handler handler)
    {
        super(flagInfo, reqParameter, handler);
    }

    @Override
    public Future<Result> getFuture(RequestMsg reqParameter)
    {
        return null;
    }
}
