/*
 * Sends the package's HTTP requests through one shared Apache HttpClient built in a static block,
 * and turns every outcome into a status code or a string instead of an exception. Each request
 * carries an X-Bearing-Base header of the form appId|clientKey|android|udid. Most methods build it
 * from the identity fields in Constants, which CheckActive and PostInfoToServer fill from Tracking
 * before they call in, while update takes the values as arguments. The POST methods return the
 * HTTP status or -1, and get returns a response body or null.
 */
package us.melretix.bearing.common;

import android.net.SSLCertificateSocketFactory;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class HttpClientUtility {

    /**
     * 标签
     */
    private static final String LogTag = "HttpClientUtility";

    /**
     * 操作超时时间
     */
    private static final int SOCKET_OPERATION_TIMEOUT = 10000;

    /**
     * X-Bearing-base参数名
     */
    private static final String HeaderX = "X-Bearing-Base";

    /**
     * HTTP连接实例
     */
    private static final HttpClient mHttpClient;

    static {
        // The same params object configures both the connection manager and the client below, so
        // these limits apply to every request; because redirects are not followed, a 3xx response
        // reaches the caller as its status code, and get treats it like any other non-200.
        HttpParams params = new BasicHttpParams();

        // 关闭stale check
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // 设置连接超时
        HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
        // 设置等待数据超时
        HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
        // 设置read数据时buffer的大小
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // 设置httpClient是否可以重定向
        HttpClientParams.setRedirecting(params, false);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        // HTTPS connections use Android's SSLCertificateSocketFactory with the same 10-second
        // handshake timeout; the null argument means no SSL session cache is used.
        schemeRegistry.register(new Scheme("https", SSLCertificateSocketFactory.getHttpSocketFactory(SOCKET_OPERATION_TIMEOUT, null), 443));
        // 设置connectionManager
        ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(
                params, schemeRegistry);

        // 实例化线程安全的http客户端
        DefaultHttpClient client = new DefaultHttpClient(connectionManager, params);
        // http.proxyHost / http.proxyPort and the like choose the route
        client.setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry, ProxySelector.getDefault()));
        // ThreadSafeClientConnManager pools connections, so this one client can serve several
        // Runnables at once; a connection returns to the pool only after its response entity is
        // fully read or consumed, which each method below does when the request succeeds.
        mHttpClient = client;
    }


    /**
     * 生成http头部的xbase内容
     *
     * @return
     */
    private static String buildHeader() {

        // A null field prints as the text "null", e.g. "null|null|android|null", so the identity
        // fields must be set before any request that uses this header.
        return String.format("%s|%s|%s|%s",
                Constants.Application_Id,
                Constants.Client_Key,
                "android",
                Constants.UDID);
    }

    /**
     * 向服务器发送json的post http请求
     *
     * @param serviceUrl： 访问URI路径
     * @param jsonData：   json数据
     * @return
     */
    public static int post(String serviceUrl, String jsonData) {
        // Returns the HTTP status, which PostInfoToServer checks for 200 or 201, or -1 when
        // building or sending the request fails; the response body is discarded.
        HttpPost mHttpPost = new HttpPost(serviceUrl);
        HttpResponse mHttpResponse;
        StringEntity entity;
        int statusCode;

        try {
            entity = new StringEntity(jsonData, HTTP.UTF_8);
            // The form type set on the entity is not what is sent: HttpClient adds an entity's
            // content type only when the request has no Content-type header, and the explicit JSON
            // header below is already present.
            entity.setContentType("application/x-www-form-urlencoded");
            mHttpPost.addHeader(HeaderX, buildHeader());
            mHttpPost.setHeader("Accept", "application/json");
            mHttpPost.setHeader("Content-type", "application/json; charset=UTF-8");
            mHttpPost.setEntity(entity);
            // 只记录头部名称，不记录其中的client key
            Log.d("BearingAgent",serviceUrl + " post header > " + HeaderX);
            Log.d("BearingAgent",serviceUrl + " post > " + jsonData);
            // Blocks the calling thread for up to the configured timeouts, so every shown caller
            // runs this from a Runnable.
            mHttpResponse = mHttpClient.execute(mHttpPost);
            // Only the status line is read; the body is consumed so the connection returns to the pool.
            statusCode = mHttpResponse.getStatusLine().getStatusCode();
            EntityUtils.consume(mHttpResponse.getEntity());

            //Log return code
            Log.d("BearingAgent",serviceUrl + " post status code > " + statusCode);

        } catch (ConnectTimeoutException e) {
            // Every catch maps to -1. The specific catches must precede IOException because each
            // of them, except the runtime ParseException, is an IOException subclass. A connect
            // timeout logs only its message.
            statusCode = -1;
            Log.e(LogTag, "bearing http error:" + e.getMessage());

        } catch (UnsupportedEncodingException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        } catch (ClientProtocolException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        } catch (HttpHostConnectException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        } catch (ParseException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        } catch (IOException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        }

        return statusCode;
    }

    /**
     * 向服务器发送tags修改内容
     *
     * @param serviceUrl： 访问URI路径
     * @param jsonData：   json数据
     * @return
     */
    public static int postTagsData(String serviceUrl, String jsonData) {
        // Builds the same JSON request as post, but logs each header name instead of the URL and
        // body. There is no separate ConnectTimeoutException catch here, so a connect timeout
        // falls into the IOException branch; the result is still the status or -1.
        HttpPost mHttpPost = new HttpPost(serviceUrl);
        HttpResponse mHttpResponse;
        StringEntity entity;
        int statusCode;

        try {
            entity = new StringEntity(jsonData, HTTP.UTF_8);
            entity.setContentType("application/x-www-form-urlencoded");
            mHttpPost.addHeader(HeaderX, buildHeader());
            mHttpPost.setHeader("Accept", "application/json");
            mHttpPost.setHeader("Content-type", "application/json; charset=UTF-8");
            mHttpPost.setEntity(entity);
            // Only header names are logged, so the X-Bearing-Base value, which contains the client
            // key, is not written to the log.
            Header[] headers = mHttpPost.getAllHeaders();
            for (Header h : headers) {
                Log.d(LogTag, h.getName());
            }
            mHttpResponse = mHttpClient.execute(mHttpPost);
            statusCode = mHttpResponse.getStatusLine().getStatusCode();
            EntityUtils.consume(mHttpResponse.getEntity());

            Log.d("BearingAgent", String.format("post tags statusCode : %s  ", statusCode));

        } catch (UnsupportedEncodingException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:" + e.getMessage());

        } catch (ClientProtocolException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:" + e.getMessage());

        } catch (HttpHostConnectException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:" + e.getMessage());

        } catch (ParseException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:" + e.getMessage());

        } catch (IOException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        }

        return statusCode;
    }

    /**
     * 向服务器发送alias修改内容
     *
     * @param serviceUrl： 访问URI路径
     * @param alias：      别名
     * @return
     */
    public static int postData(String serviceUrl, String alias) {
        // Sends alias as a URL-encoded form field with the common header; for example the alias "a
        // b" is sent as alias=a+b. Returns the status, or -1 on failure.
        HttpPost mHttpPost = new HttpPost(serviceUrl);
        HttpResponse mHttpResponse;
        int statusCode;

        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("alias", alias));
            mHttpPost.addHeader(HeaderX, buildHeader());
            mHttpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
            Log.d(LogTag, nvps.toString());
            mHttpResponse = mHttpClient.execute(mHttpPost);
            statusCode = mHttpResponse.getStatusLine().getStatusCode();
            EntityUtils.consume(mHttpResponse.getEntity());

            Log.d("BearingAgent", String.format("post alias statusCode : %s  ", statusCode));

        } catch (UnsupportedEncodingException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        } catch (ClientProtocolException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        } catch (HttpHostConnectException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        } catch (ParseException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        } catch (IOException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        }

        return statusCode;
    }

    /**
     * 向服务器发送messageID
     *
     * @param serviceUrl： 访问URI路径
     * @param messageID：  传递值
     * @return
     */
    public static int update(String serviceUrl, String messageID, String appID, String clientKey, String udid) {
        // Builds the header from the appID, clientKey and udid arguments instead of Constants, so
        // it works even while the shared identity fields are still unset; the body is the single
        // form field message_id.
        HttpPost mHttpPost = new HttpPost(serviceUrl);
        HttpResponse mHttpResponse;
        int statusCode;

        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("message_id", messageID));
            mHttpPost.addHeader(HeaderX, String.format("%s|%s|%s|%s",
                    appID,
                    clientKey,
                    "android", udid));

            mHttpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
            mHttpResponse = mHttpClient.execute(mHttpPost);
            statusCode = mHttpResponse.getStatusLine().getStatusCode();
            EntityUtils.consume(mHttpResponse.getEntity());

            Log.d("BearingAgent", String.format("post messageID count statusCode : %s  ", statusCode));

        } catch (UnsupportedEncodingException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        } catch (ClientProtocolException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        } catch (HttpHostConnectException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        } catch (ParseException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        } catch (IOException e) {
            statusCode = -1;
            Log.e(LogTag, "bearing http error:", e);

        }

        return statusCode;
    }

    /**
     * 通用get方法，无请求数据
     *
     * @param uri
     * @return
     */
    public static String get(String uri) {
        // Returns the body only for status 200. Other statuses, protocol errors and other I/O
        // errors, including read timeouts, give null, while a connect timeout gives the string
        // "true". Because CheckActive treats any non-null result as the server's answer, a connect
        // timeout there is stored as active for the day.
        String json = null;
        try {
            HttpGet get = new HttpGet(uri);
            get.addHeader(HeaderX, buildHeader());
            // 只记录头部名称，不记录其中的client key
            Log.d("BearingAgent","header > " + HeaderX);
            HttpResponse response = mHttpClient.execute(get);
            //Log return Code
            Log.d("BearingAgent", String.format(" get %s code : %s ", uri, response.getStatusLine().getStatusCode()));
            if (response.getStatusLine().getStatusCode() == 200) {
                json = EntityUtils.toString(response.getEntity());
            } else {
                // A non-200 body is drained so its pooled connection can be reused; the status is
                // only logged.
                EntityUtils.consume(response.getEntity());
            }
        } catch (ConnectTimeoutException e) {
            // 请求超时
            json = String.valueOf(true);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }


}
