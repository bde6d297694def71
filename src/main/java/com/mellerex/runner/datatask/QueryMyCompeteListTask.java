/*
 * Runs DataAccessor.queryMyCompeteList with the inherited req field and returns its CompeteResult
 * as is. The varargs arguments are never read, and req has no null check.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import com.mellerex.runner.mode.compete.CompeteResult;
import com.mellerex.runner.net.DataAccessor;

/**
 * 查询我参与的赛事任务
 * 
 */
public class QueryMyCompeteListTask extends BaseReqTask<Integer, Void, CompeteResult>
{

    public QueryMyCompeteListTask(int flag, Integer req, Handler handler)
    {
        super(flag, req, handler);
    }

    @Override
    protected CompeteResult doInBackground(Integer... params)
    {
        return DataAccessor.queryMyCompeteList(null, req);
    }

}
