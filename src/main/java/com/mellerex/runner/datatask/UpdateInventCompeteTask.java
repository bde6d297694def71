/*
 * Calls DataAccessor.updateInventCompete with the two integers given to doInBackground and returns
 * the resulting CompeteResult.
 */
package com.mellerex.runner.datatask;

import android.os.Handler;

import com.mellerex.runner.mode.compete.CompeteResult;
import com.mellerex.runner.net.DataAccessor;

public class UpdateInventCompeteTask extends BaseReqTask<Integer, Void, CompeteResult> {

    public UpdateInventCompeteTask(int flagInfo, Integer reqParameter, Handler handler) {
        super(flagInfo, reqParameter, handler);
    }

    @Override
    protected CompeteResult doInBackground(Integer... params) {
        CompeteResult result = null;
        // With any count other than two, no call is made and null is returned. null is always
        // passed as the first DataAccessor argument.
        if (params.length == 2) {
            result = DataAccessor.updateInventCompete(null, params[0].intValue(), params[1].intValue());
        }
        return result;
    }
}
