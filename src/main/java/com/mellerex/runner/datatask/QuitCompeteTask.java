/*
 * Calls DataAccessor.quitCompete in doInBackground with the first two Integer arguments unboxed to
 * int, and returns its CompeteResult.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import com.mellerex.runner.mode.compete.CompeteResult;
import com.mellerex.runner.net.DataAccessor;

/**
 * 退出赛事
 * 
 */
public class QuitCompeteTask extends BaseReqTask<Integer, Void, CompeteResult>
{

    public QuitCompeteTask(int flag, Integer req, Handler handler)
    {
        super(flag, req, handler);
    }

    @Override
    protected CompeteResult doInBackground(Integer... params)
    {
        CompeteResult competeResult = null;
        // With any count other than two, the call is skipped and null is returned. A null element
        // would throw NullPointerException during unboxing.
        if(params.length == 2)
        {
            competeResult = DataAccessor.quitCompete(null, params[0].intValue(), params[1].intValue());
        }
        return competeResult;
    }

}
