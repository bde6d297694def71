/*
 * Keeps a push connection alive and speaks a subscribe-and-publish command protocol over
 * PushClient. The constructor connects at once. When the server answers the Connect, the manager
 * subscribes to the given app ids, passes each arriving Publish to OnMessageArrived and
 * acknowledges it, and reports ping replies to OnPingResponse. On any client error it drops the
 * client and schedules a reconnect with a growing delay. The client and handler thread are static,
 * so every instance shares one connection and one work queue.
 */
package us.melretix.bearing.push3;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import us.melretix.bearing.PushService;
import us.melretix.bearing.push3.message.CommandMessage;
import us.melretix.bearing.push3.message.Connect;
import us.melretix.bearing.push3.message.Disconnect;
import us.melretix.bearing.push3.message.PingReq;
import us.melretix.bearing.push3.message.PubAck;
import us.melretix.bearing.push3.message.Publish;
import us.melretix.bearing.push3.message.Subscribe;
import us.melretix.bearing.push3.message.UnSubscribe;

public class PushManager {
    private static final String LogTag = PushManager.class.getCanonicalName();
    private static HandlerThread mHandlerThread = new HandlerThread("bearing.push.handler");
    private static Handler mHandler;
    private String mHost;
    private String mDeviceToken;
    private OnMessageArrived _onMessageArrived;
    private String[] mAppids;
    private int reConnectTime;
    private OnPingResponse _onPingResponse;
    /**
     * Shared by every PushManager; it is null between an error and the next connect, which lets
     * connect() build a fresh client.
     */
    private static PushClient mClient;


    static {
        // Started once when the class loads; mHandler queues work onto its looper, so sends, pings
        // and reconnects run off the caller's thread one at a time.
        if (!mHandlerThread.isAlive()) {
            mHandlerThread.start();
        }
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    public PushManager(String host, String deviceToken, String... appids) {
        mHost = host;
        mDeviceToken = deviceToken;
        mAppids = appids;
        connect();
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            Log.d(LogTag, service.process);
            // the push service counts as running only when it lives in another process
            if (PushService.class.getCanonicalName().equalsIgnoreCase(service.service.getClassName())
                    && service.pid != android.os.Process.myPid()) {
                return true;
            }
        }
        return false;
    }


    public static void execute(Runnable runnable) {
        mHandler.post(runnable);
    }

    private synchronized void connect() {
        Log.d(LogTag, "connect");
        if (mClient == null) {
            // The port comes from the system property bearing.push.port, or 1883 when it is unset;
            // a connect() while a client exists does nothing.
            mClient = new PushClient(mHost, Integer.getInteger("bearing.push.port", 1883));
            mClient.setOnConnected(new PushClient.OnConnected() {
                public void onConnected(final PushClient mClient) {
                    // Runs on the client's startup thread: the Connect is the first command sent,
                    // and a successful connection resets the back-off counter.
                    mClient.send(new Connect(mDeviceToken));
                    reConnectTime = 0;
                }
            });

            mClient.setOnMessage(new PushClient.OnMessage() {
                public void onMessage(final PushClient client, CommandMessage message) {
                    if (message != null) {
                        // connection acknowledged: subscribe to the app ids
                        if (message.getType() == 2) {
                            // Posted to the handler, so the Subscribe is written from the
                            // manager's queue rather than the reader thread; with no app ids
                            // nothing is subscribed.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if (mAppids.length != 0) {
                                        client.send(new Subscribe(mAppids));
                                    }
                                }
                            });
                        }

                        if (message.getType() == 9) {
                            Log.d(LogTag, "订阅成功了");
                        }

                        // The message reaches the listener before its PubAck is sent back.
                        if (message.getType() == 3) {
                            Publish publish = (Publish) message;
                            _onMessageArrived.onMessageArrived(publish.getTopic(), publish.getId(), publish.getMessage());
                            client.send(new PubAck(publish));
                        }

                        if (message.getType() == 13) {
                            Log.d(LogTag, "收到心跳响应");
                            _onPingResponse.onResponse();
                        }


                    }
                }
            });
            mClient.setOnError(new PushClient.OnError() {
                public void onError(PushError e) {
                    if (e._errorNo == PushError.NotDefinition) {
                        Log.e(LogTag, e.getMessage(), e.getCause());
                    } else {
                        Log.e(LogTag, String.format("error no:%s", e._errorNo), e);
                    }
                    // The delay is computed from the counter before the runnable increments it,
                    // and release() then clears mClient so the delayed reConnect() builds a new
                    // client. E.g. the 12th failure in a row sees a counter of 11 and waits 60 s.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            Log.d(LogTag, "reconnect times:  " + (++reConnectTime));
                            reConnect();
                        }
                    }, nextWaitingTime() * 1000);
                    release();
                }
            });
            mClient.startup();
        }
    }

    /**
     * Builds a client only when none exists; if another connect has already replaced it, only the
     * counter is reset.
     */
    private void reConnect() {
        Log.d(LogTag, "我是重连逻辑");
        if (mClient == null) {
            connect();
        } else {
            Log.d(LogTag, "已经建立好连接了");
            reConnectTime = 0;
        }
    }

    public void setOnMessageArrived(OnMessageArrived onMessageArrived) {
        this._onMessageArrived = onMessageArrived;
    }

    // back-off delay in seconds, growing with the number of reconnect attempts
    private int nextWaitingTime() {
        // In seconds: 20 for counts 0 to 10, 60 for 11 to 13, 300 for 14 to 20 and 600 above that,
        // e.g. a count of 21 gives 600.
        int i = 20;
        if (reConnectTime > 20) {
            i = 600;
        } else if (reConnectTime > 13) {
            i = 300;
        } else if (reConnectTime > 10) {
            i = 60;
        }
        return i;
    }


    /**
     * Ping, subscribe and unsubscribe are posted to the handler and silently dropped when no
     * client is online at the moment they run.
     */
    public void ping() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mClient != null && mClient.isOnline()) {
                    mClient.send(new PingReq());
                }
            }
        });
    }

    public void subscribeOnline(final String ...appids) {
        mHandler.post(new Runnable() {
            public void run() {
                if (mClient != null && mClient.isOnline()) {
                    mClient.send(new Subscribe(appids));
                }
            }
        });
    }

    public void unSubscribe(final String topic) {
        mHandler.post(new Runnable() {
            public void run() {
                if (mClient != null && mClient.isOnline()) {
                    mClient.send(new UnSubscribe(topic));
                }
            }
        });
    }

    public void setOnPingResponse(OnPingResponse onPingResponse) {
        this._onPingResponse = onPingResponse;
    }

    /**
     * Skipped without a live client: mClient is null between an error and the reconnect.
     */
    public void disconnect() {
        mHandler.post(new Runnable() {
            public void run() {
                // Copied to a local so that a release() on another thread cannot null it between
                // the check and the send.
                PushClient client = mClient;
                if (client != null && client.isOnline()) {
                    client.send(new Disconnect());
                }
            }
        });
    }

    public void close() {
        if (mClient != null) {
            mClient.close();
        }
    }

    private void release() {
        mClient = null;
    }

    public interface OnMessageArrived {
        public void onMessageArrived(String topic, String id, String message);
    }

    public interface OnPingResponse {
        public void onResponse();
    }
}
