/*
 * Looks up one competition through DataAccessor.queryCompeteById using the inherited req field.
 * When req is null, it makes no call and returns null.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import com.mellerex.runner.mode.compete.CompeteResult;
import com.mellerex.runner.net.DataAccessor;

/**
 * 根据id查询赛事
 * 
 */
public class QueryCompeteByIdTask extends BaseReqTask<Integer, Void, CompeteResult>
{

    public QueryCompeteByIdTask(int flag, Integer req, Handler handler)
    {
        super(flag, req, handler);
    }

    @Override
    protected CompeteResult doInBackground(Integer... params)
    {
        CompeteResult competeResult = null;
        // The varargs params are ignored, and only req decides the lookup.
        if(req != null)
        {
            competeResult = DataAccessor.queryCompeteById(null, req);
        }
        return competeResult;
    }

}
