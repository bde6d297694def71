/*
 * Runs a request on a background thread, waits for its Future by polling, and hands the Result, or
 * null on timeout, to a UICallBackDao. Only flag 76150 obtains a Future from RequestFactory; for
 * any other flag the thread just waits out the full timeout.
 */
package unnamed;

import android.util.Log;

import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.webrequest.UICallBackDao;

import java.util.concurrent.Future;

public class RequestThread extends Thread {

    private int flag;

    private Object parameter;

    private UICallBackDao callback;

    private static final String SERVER_URL = "http://203.0.113.10:8901/runner/";

    private static final String LOG_TAG = "http_log";

    public RequestThread(int flagGetinfo, Object parameter, UICallBackDao uicallback) {
        this.flag = flagGetinfo;
        this.callback = uicallback;
        this.parameter = parameter;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Polls every 300 ms for up to 101 rounds, about 30.3 seconds. The callback runs on this
     * worker thread, not the UI thread, and receives null on timeout; an interrupt or a failed
     * Future skips the callback. The return value is always null.
     */
    private Result performRequest() throws Exception {
        Future<Result> future = null;
        if (76150 == getFlag()) {
            future = (Future<Result>) RequestFactory.createFuture(SERVER_URL, parameter);
        }

        try {
            Result result = null;
            int requestTime = 0;
            while (true) {
                if (future != null && future.isDone()) {
                    result = future.get();
                    break;
                }
                requestTime++;
                Thread.sleep(300);
                if (requestTime * 300 > 30000) {
                    break;
                }
            }
            if (result == null && future != null) {
                future.cancel(true);
            }
            if (callback != null) {
                if (result != null) {
                    Log.v(LOG_TAG, "respone:" + result.getRawResp());
                } else {
                    Log.v(LOG_TAG, "respone:" + result + ",网络超时！");
                }
                callback.callBack(result);
            }
        } catch (InterruptedException ex) {
        } catch (Exception e) {
            AppLog.error(LOG_TAG, e);
        }
        return null;
    }

    @Override
    public void run() {
        try {
            performRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
