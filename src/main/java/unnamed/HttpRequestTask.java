/*
 * Runs one asynchronous request on its own thread and reports the outcome to a Handler as a
 * Message. Subclasses supply executeRequest, which starts the call and returns a Future; run polls
 * that Future for about 30 seconds, cancels it on timeout and posts a message whose what is the
 * request flag, arg1 the status and obj the Result or null. Callers construct the task and then
 * start the thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.google.gson.Gson;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class HttpRequestTask<T> extends Thread {

    private static final String LOG_TAG = "http_log";

    protected Context context;

    private T requestParam;

    protected int requestFlag;

    private Handler handler;

    /**
     * 构造方法，需要有请求标识，请求参数，与返回的handler
     *
     * @param flagInfo
     * @param reqParameter
     * @param handler
     */
    public HttpRequestTask(int flagInfo, T reqParameter, Handler handler) {
        this.requestFlag = flagInfo;
        this.requestParam = reqParameter;
        this.handler = handler;

        Gson gson = new Gson();
        AppLog.debug(LOG_TAG, "request:" + gson.toJson(reqParameter));
    }

    /**
     * 构造方法，需要有请求标识，请求参数，与返回的handler
     *
     * @param context
     * @param flagInfo
     * @param reqParameter
     * @param handler
     */
    public HttpRequestTask(Context context, int flagInfo, T reqParameter, Handler handler) {
        this(flagInfo, reqParameter, handler);
        this.context = context;
    }

    /**
     * Called once from run on the worker thread; returning null is reported as a failure with arg1
     * set to -1.
     */
    public abstract Future<Result> executeRequest(T param);

    @Override
    public void run() {
        Future<Result> future = executeRequest(requestParam);

        Result result = null;
        Message msg = new Message();
        msg.what = requestFlag;
        if (future != null) {
            try {
                // 超时控制30秒
                int sleepTime = 300;
                int timeout = 30000;
                int times = 0;
                while (true) {
                    if (future.isDone()) {
                        result = future.get();
                        break;
                    }
                    times++;
                    Thread.sleep(sleepTime);
                    if (times * sleepTime > timeout) {
                        break;
                    }
                }
                // A Future that finished with a null value is handled like a timeout: it is
                // cancelled, which has no effect once done, and reported as -2.
                if (result == null) {
                    future.cancel(true);
                }

                if (handler != null) {
                    if (result != null) {
                        msg.arg1 = 1;
                        try {
                            RunnerLog.debug("respone:" + result.getRawResp());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppLog.debug(LOG_TAG, "respone:" + result.getRawResp());
                    } else {
                        msg.arg1 = -2;
                        RunnerLog.debug("respone:" + result + ",网络超时！");
                        AppLog.debug(LOG_TAG, "respone:" + result + ",网络超时！");
                    }
                }
            } catch (InterruptedException ex) {
                // Interruption or a failed computation reports -1, and obj then stays null.
                AppLog.error(LOG_TAG, ex);
                msg.arg1 = -1;
                RunnerLog.debug("类型 " + requestFlag + ", 获取数据失败");
            } catch (ExecutionException ex) {
                AppLog.error(LOG_TAG, ex);
                msg.arg1 = -1;
                RunnerLog.debug("类型 " + requestFlag + ", 获取数据失败");
            } finally {
                AppLog.debug(LOG_TAG, "======request finish======\n\n");
            }
        } else {
            msg.arg1 = -1;
        }

        // The message is sent on every status path above whenever a handler was given, so the
        // handler learns the outcome for this flag.
        msg.obj = result;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
