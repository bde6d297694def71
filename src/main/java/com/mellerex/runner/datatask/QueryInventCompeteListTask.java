/*
 * Passes the inherited req field to DataAccessor.queryInventCompeteList and returns its
 * CompeteResult unchanged. The doInBackground arguments are ignored, and req is not checked for
 * null.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import com.mellerex.runner.mode.compete.CompeteResult;
import com.mellerex.runner.net.DataAccessor;

/**
 * 邀请赛列表查询
 * 
 */
public class QueryInventCompeteListTask extends BaseReqTask<Integer, Void, CompeteResult>
{

    public QueryInventCompeteListTask(int flag, Integer req, Handler handler)
    {
        super(flag, req, handler);
    }

    @Override
    protected CompeteResult doInBackground(Integer... params)
    {
        return DataAccessor.queryInventCompeteList(null, req);
    }

}
