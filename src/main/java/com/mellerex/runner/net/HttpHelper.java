/*
 * Sends an HTTP POST to a URL, either as a URL-encoded form built from a string map or as a raw
 * JSON string, and returns the whole response body as bytes. Both methods follow the same
 * sequence: build the request with an X-ClientType header, open a client from the application
 * instance, execute, and copy the body into memory only when the status is 200. A new client is
 * created for each call and closed in the finally block whether or not the request succeeded. Any
 * exception is rethrown wrapped in a RuntimeException, while a non-200 status returns null.
 */
package com.mellerex.runner.net;

import com.mellerex.runner.base.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class HttpHelper {

	private static final String TAG = "BaseAcessor";
	
    public static byte[] postForm(String path, Map<String, String> paramsMap) {
		byte[] respBodyBytes = null;
		AndroidHttpClient httpClient = null;
		try {
			HttpPost request = new HttpPost(path);
			request.setHeader("X-ClientType", "1");

			httpClient = AndroidHttpClient.newInstance(AppApplication.instance, null);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair nvp;

			// Each map entry becomes one form field in iteration order; a null map throws here and
			// surfaces as a RuntimeException.
			Iterator<Entry<String, String>> it = paramsMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> m = (Map.Entry<String, String>) it.next();
				nvp = new BasicNameValuePair(m.getKey(), m.getValue());
				params.add(nvp);
			}
			// 请求数据
			request.setEntity(new StringEntity("900 Success","UTF-8"));
			// 请求数据
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 发送请求
			HttpResponse response = httpClient.execute(request);
			// 应答
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();

				ByteArrayOutputStream outByte = new ByteArrayOutputStream();

				// The body is copied in chunks of at most 8192 bytes until read returns -1, so a
				// 20000-byte body could arrive as reads of 8192, 8192 and 3616 bytes.
				byte[] temp = new byte[1024*8];
				int len = 0;
				while (true) {
					len = is.read(temp);
					if (len == -1) {
						break;
					}
					outByte.write(temp, 0, len);
				}

				respBodyBytes = outByte.toByteArray();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return respBodyBytes;
	}
    
  
	/**
	 * post json请求
	 * 
	 * @param path
	 * @param jsonStr
	 * @return 绿道api Response
	 */
	public static byte[] postJson(String path, String jsonStr) {
		byte[] respBodyBytes = null;
		AndroidHttpClient httpClient = null;

		try {
			HttpPost request = new HttpPost(path);
			request.setHeader("X-ClientType", "1");
			// 初始化
			httpClient = AndroidHttpClient.newInstance(AppApplication.instance, null);
			// The explicit Content-Type marks the body as UTF-8 JSON, matching the charset given
			// to the StringEntity below.
			request.setHeader("Content-Type","application/json; charset=UTF-8");
			// 请求数据
			request.setEntity(new StringEntity(jsonStr, "UTF-8"));
			// 发送请求
			HttpResponse response = httpClient.execute(request);
			// 应答
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();

				ByteArrayOutputStream outByte = new ByteArrayOutputStream();

				byte[] temp = new byte[1024 * 8];
				int len = 0;
				while (true) {
					len = is.read(temp);
					if (len == -1) {
						break;
					}
					outByte.write(temp, 0, len);
				}

				respBodyBytes = outByte.toByteArray();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return respBodyBytes;
	}
}
