/*
 * Fetches a competition list through DataAccessor.queryCompeteList, forwarding the three Integer
 * arguments given to doInBackground.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import com.mellerex.runner.mode.compete.CompeteResult;
import com.mellerex.runner.net.DataAccessor;

/**
 * 赛事列表查询
 * 
 */
public class QueryCompeteListTask extends BaseReqTask<Integer, Void, CompeteResult>
{

    public QueryCompeteListTask(int flag, Integer req, Handler handler)
    {
        super(flag, req, handler);
    }

    @Override
    protected CompeteResult doInBackground(Integer... params)
    {
        CompeteResult competeResult = null;
        // With any other argument count, such as two or none, the call is skipped and null is
        // returned. The req field is not used here.
        if(params.length == 3)
        {
            competeResult = DataAccessor.queryCompeteList(null, params[0], params[1], params[2]);
        }
        return competeResult;
    }

}
