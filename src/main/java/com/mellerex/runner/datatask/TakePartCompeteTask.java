/*
 * Joins a competition by passing the two integers given to doInBackground to
 * DataAccessor.takePartCompete and returning its CompeteResult.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import com.mellerex.runner.mode.compete.CompeteResult;
import com.mellerex.runner.net.DataAccessor;

/**
 * 参加赛事
 */
public class TakePartCompeteTask extends BaseReqTask<Integer, Void, CompeteResult> {

    public TakePartCompeteTask(int flagInfo, Integer reqParameter, Handler handler) {
        super(flagInfo, reqParameter, handler);
    }

    @Override
    protected CompeteResult doInBackground(Integer... params) {
        CompeteResult result = null;
        // Exactly two params are required; any other count yields null, and a null element would
        // fail when unboxed.
        if (params.length == 2) {
            result = DataAccessor.takePartCompete(null, params[0].intValue(), params[1].intValue());
        }
        return result;
    }
}
