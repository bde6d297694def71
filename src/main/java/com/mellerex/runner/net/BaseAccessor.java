/*
 * Sends HTTP POST requests and returns the whole response body as bytes: deRequest sends a
 * URL-encoded form built from a string map, while postJson sends a JSON string. Each call opens
 * its own AndroidHttpClient, closes it in finally, and tags the request with an X-ClientType
 * header. A status other than 200, or any exception, makes the call return null. WebAccessor and
 * DataAccessor route every server call through postJson.
 */
package com.mellerex.runner.net;

import com.mellerex.runner.base.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("all")
public class BaseAccessor {

	private static final String LOG_TAG = "BaseAcessor";

	/**
	 * Posts the parameters as a form and returns the response body, or null on failure.
	 */
	public static byte[] deRequest(String actionUrl, Map<String, String> paramsMap) {
		AndroidHttpClient httpClient = null;
        byte[] characters = null;
		try {
			HttpPost httpPost = new HttpPost(actionUrl);
			httpPost.setHeader("X-ClientType", "1"); // Android Client
					
			httpClient = AndroidHttpClient.newInstance(AppApplication.instance, null);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// A null paramsMap throws here and the method returns null; an empty map sends an
			// empty form.
			for(Map.Entry<String, String> entry : paramsMap.entrySet())
			{
				params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}

			httpPost.setEntity(new StringEntity("900 Success", "UTF-8"));
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);

			// Any other status, including other 2xx codes, leaves characters null, so callers
			// cannot tell a server error from a network failure.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream inputStream = httpResponse.getEntity().getContent();
				ByteArrayOutputStream outPut = new ByteArrayOutputStream();
				// The body is copied in reads of up to 8192 bytes until read returns -1, so the
				// whole reply is held in memory; e.g. a 20000-byte body may arrive as 8192, 8192
				// and 3616 bytes.
				byte[] temp = new byte[8192];
				int len = 0;
				while ((len = inputStream.read(temp)) != -1) {
					outPut.write(temp, 0, len);
				}
                characters = outPut.toByteArray();
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
        finally {
			// The client is closed whether the request succeeded or threw; httpClient is still
			// null if the failure came before newInstance returned, hence the check.
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return characters;
	}

	public static byte[] postJson(String actionUrl, String json) {
		AndroidHttpClient httpClient = null;
		byte[] characters = null;
		try {
			HttpPost httpPost = new HttpPost(actionUrl);
			httpPost.setHeader("X-ClientType", "1"); // Android Client

			httpClient = AndroidHttpClient.newInstance(AppApplication.instance, null);
			// Declares the body as JSON in UTF-8, matching the charset StringEntity uses below to
			// encode it.
			httpPost.setHeader("Content-Type", "application/json; charset=UTF-8");

			httpPost.setEntity(new StringEntity(json, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = httpResponse.getEntity().getContent();
                ByteArrayOutputStream outPut = new ByteArrayOutputStream();

                byte[] temp = new byte[8192];
                int len = 0;
                while ((len = inputStream.read(temp)) != -1) {
                    outPut.write(temp, 0, len);
                }
                // Same chunked copy as deRequest, so both methods return identical byte arrays for
                // the same reply.
                characters = outPut.toByteArray();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return characters;
	}
}
