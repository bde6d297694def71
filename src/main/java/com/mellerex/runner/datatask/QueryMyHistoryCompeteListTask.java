/*
 * Passes the inherited req field to DataAccessor.queryMyHistoryCompeteList and returns its result
 * unchanged. The doInBackground arguments are ignored, and req is not checked for null.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import com.mellerex.runner.mode.compete.CompeteResult;
import com.mellerex.runner.net.DataAccessor;

/**
 * 我参与的历史赛事接口
 * 
 */
public class QueryMyHistoryCompeteListTask extends BaseReqTask<Integer, Void, CompeteResult>
{

    public QueryMyHistoryCompeteListTask(int flag, Integer req, Handler handler)
    {
        super(flag, req, handler);
    }

    @Override
    protected CompeteResult doInBackground(Integer... params)
    {
        return DataAccessor.queryMyHistoryCompeteList(null, req);
    }

}
