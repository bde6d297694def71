/*
 * Sends one HTTP POST and turns the reply into a Result, meant to run as a Callable. call() uses
 * doFormRequest when files are set and doRequest otherwise. Both methods store the status code and
 * the body text in the shared fields respCode and response, and call() then unmarshals the body
 * into retType only on status 200. A thrown exception is caught and stored in both the Result and
 * the exception field. doRequest also sends the session key held in ContextHolder and saves the
 * key from the reply header back there.
 */
package cn.mellerex.eip.jsonrpc.client.json;

import android.database.Cursor;
import android.net.Uri;

import cn.mellerex.eip.jsonrpc.client.Base64;
import cn.mellerex.eip.jsonrpc.client.Global;
import cn.mellerex.eip.jsonrpc.client.ProgressRate;
import cn.mellerex.eip.jsonrpc.client.ProgressRateManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import org.codehaus.jackson.map.type.TypeFactory;

public class RemoteInvoker implements Callable<Result> {
	final static String PREFIX = "--";// 按照数据流格式定义的前缀
	final static String LINEEND = "\r\n";// 按照数据流格式定义的换行
	final static String MULTIPART_FROM_DATA = "multipart/form-data";// 上传文件时，消息头中content类型的值
	final static String BOUNDARY = "---------------------------7daea25e0ff4";  // 定义数据分隔线
	final static String ENCODING = "gzip";
	final static byte[] ENDDATA =("--"+BOUNDARY+"--").getBytes();  // 请求结束标识符 定义最后数据分隔线
	final static String MIME_ACCEPT = "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg,application/octet-stream, application/x-shockwave-flash, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";

	private String urlString;
	private String response;
	private int respCode;
	private Exception exception;
	private boolean invokeSuccess;
	/**
	 * Ten minutes in milliseconds (600000 ms); only doFormRequest uses it, while doRequest takes
	 * both timeouts from Global.outtimeMiniSecond.
	 */
	private int readTimeout = 600000;
	private boolean compressed;
	private boolean complete;
	private File[] files;
	private String postContent;
	private Type retType;
	private long thrdId;
	private ProgressRateManager progressRateManager = ProgressRateManager.getInstance();
	private static Uri PREFERRED_APN_URI = null;

	static {
		try {
			// Parsed once per class load; if parsing throws, the URI stays null and doRequest
			// skips the proxy lookup entirely.
			PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		} catch (Exception e) {

		}
	}

	public RemoteInvoker(String url, String postContent, Type retType) {
		this.urlString = url;
		this.postContent = postContent;
		this.retType = retType;
	}

	public RemoteInvoker(String url, String postContent, File[] files, Type retType) {
		this(url, postContent, retType);
		this.setFiles(files);
	}

	/**
	 * A non-200 status still counts as invokeSuccess = true with no unmarshalled object; only an
	 * exception sets it to false, and then respCode and response may hold values from an earlier
	 * request.
	 */
	public Result call() {

		setThrdId(Thread.currentThread().getId());
		Result result = new Result();
		complete = false;
		Object obj = null;
		try {
			if (files != null) {
				doFormRequest();
			} else {

				doRequest();
			}

			result.setRawResp(response);
			result.setCode(respCode);
			if (respCode == 200) {
				result.setCode(respCode);
				// TypeFactory.type turns the reflective Type into a Jackson type, so generic
				// return types such as a typed List keep their element type.
				obj = JacksonMarshaler.unmarshal(this.response, TypeFactory.type(retType));
				result.setResp(obj);
			}

			invokeSuccess = true;
			return result;
		} catch (Exception e) {
			invokeSuccess = false;
			exception = e;
			result.setException(e);
			return result;
		} finally {
			// Set in finally so isComplete becomes true on both the success and exception returns;
			// it is reset to false at the start of each call.
			complete = true;
		}
	}

	/**
	 * 用HttpURLConnection发送请求
	 * 
	 * @throws IOException
	 */
	public void doRequest() throws IOException {
		// Sends postContent as a JSON body, reads the whole reply into response, and applies the
		// carrier proxy first when a Context is available.
		HttpURLConnection httpUrlConnection = null;
		InputStream is = null;
		OutputStream os = null;
		BufferedReader reader = null;
		StringBuffer sb = new StringBuffer();
		try {
			URL url = new URL(this.urlString);
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setConnectTimeout(Global.outtimeMiniSecond);
			httpUrlConnection.setReadTimeout(Global.outtimeMiniSecond);
			// 读取首选APN的代理设置，有代理时使用代理
			if (ContextHolder.getContext() != null && PREFERRED_APN_URI != null) {
				// The values are written to System properties, which are process-wide, so the
				// proxy choice made here stays in effect for later connections too.
				Cursor c = ContextHolder.getContext().getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
				try {
				if (c.moveToFirst()) {
				// An empty or null proxy column clears the proxy host and port; any other value is
				// used with the port column from the same row.
				if ("".equals(c.getString(c.getColumnIndex("proxy"))) || c.getString(c.getColumnIndex("proxy")) == null) {
					Properties prop = System.getProperties();
					System.getProperties().put("proxySet", "false");
					prop.setProperty("http.proxyHost", "");
					prop.setProperty("http.proxyPort", "");
				} else {
					Properties prop = System.getProperties();
					System.getProperties().put("proxySet", "true");
					prop.setProperty("http.proxyHost", c.getString(c.getColumnIndex("proxy")));
					prop.setProperty("http.proxyPort", c.getString(c.getColumnIndex("port")));
					// The proxy credentials are joined as "user:password" and Base64-encoded for a
					// Basic Proxy-Authorization header.
					String auth = c.getString(c.getColumnIndex("user")) + ":" + c.getString(c.getColumnIndex("password"));
					String encodedLogin = Base64.encode(auth);

					httpUrlConnection.setRequestProperty("Proxy-Authorization", " Basic " + encodedLogin);
				}
				}
				} finally {
					// Closed in finally, so the cursor is released even when the query returns no
					// rows.
					c.close();
				}
			}
			httpUrlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
			// Asking for gzip here is why the reader below checks Content-Encoding and may wrap
			// the stream in GZIPInputStream.
			httpUrlConnection.setRequestProperty("Accept-Encoding", "gzip");
			httpUrlConnection.setRequestProperty("Content-Type", "application/json");
			
			// 添加sessionKey
			String sessionKey = ContextHolder.getSessionKey();
			// The header is sent only for a non-empty key, so a null or "" key leaves the request
			// without it.
			if (null != sessionKey && sessionKey.length() > 0)
				httpUrlConnection.setRequestProperty("sessionKey", sessionKey);
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setRequestMethod("POST");
			// 添加json内容
			os = httpUrlConnection.getOutputStream();
			os.write(postContent.getBytes("UTF-8"));
			os.flush();

			// The status is read before the body: a code of 400 or higher reads the error stream,
			// so error bodies still reach response.
			respCode = httpUrlConnection.getResponseCode();
			is = respCode >= 400 ? httpUrlConnection.getErrorStream() : httpUrlConnection.getInputStream();
			// getErrorStream can return null when there is no body; an empty stream then makes
			// response "" instead of failing.
			if (is == null)
				is = new ByteArrayInputStream(new byte[0]);
			String encoding = httpUrlConnection.getContentEncoding();
			// equalsIgnoreCase(null) is false, so a missing Content-Encoding header is read as
			// plain text.
			compressed = ENCODING.equalsIgnoreCase(encoding);
			if (compressed) {
				reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(is), "UTF-8"));
			} else {
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8000);
			}

			String line = "";
			// readLine strips line breaks, so "{\n\"a\":1}" becomes "{\"a\":1}"; this works for
			// JSON but loses newlines inside the text.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			// 获取sessionKey，保存
			ContextHolder.setSessionKey(httpUrlConnection.getHeaderField("sessionKey"));
		} finally {
			// Errors while closing are ignored, so they cannot replace an exception already thrown
			// in the try block.
			try {
				if (reader != null)
					reader.close();
				if (is != null)
					is.close();
				if (os != null)
					os.close();
				if (httpUrlConnection != null)
					httpUrlConnection.disconnect();
			} catch (IOException e) {
			}
		}

		// Reached only when no exception was thrown, so a failed request leaves the previous
		// response in place.
		response = sb.toString();

	}

	/** android上传文件到服务器 */
	public void doFormRequest() throws MalformedURLException, IOException {
		// Builds a multipart body by hand: a part named "data" with the JSON, then one part per
		// file, then the closing boundary.
		URL uri = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) uri.openConnection();

		conn.setReadTimeout(this.readTimeout);
		conn.setDoInput(true);// 允许输入流
		conn.setDoOutput(true);// 允许输出流
		conn.setUseCaches(false); // 不允许使用缓存
		conn.setRequestMethod("POST"); // 请求方式
		conn.setRequestProperty("Accept-Encoding", ENCODING);
		conn.setRequestProperty("Accept", MIME_ACCEPT);
		conn.setRequestProperty("Connection", "keep-alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		conn.setRequestProperty("Accept-Language", "zh-cn");
		conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";" + "boundary=" + BOUNDARY);

		StringBuilder sendBuffer = new StringBuilder();
		DataOutputStream outStream = null;
		BufferedReader in = null;
		try {
		outStream = new DataOutputStream(conn.getOutputStream());

		// Each part starts with "--" plus BOUNDARY, matching the boundary given in the
		// Content-Type header.
		sendBuffer.append(PREFIX).append(BOUNDARY).append(LINEEND);
		sendBuffer.append("Content-Disposition: form-data;name=\"data\"").append(LINEEND);
		sendBuffer.append("Content-Type: application/json").append(LINEEND);
		sendBuffer.append(LINEEND);
		sendBuffer.append(this.postContent).append(LINEEND);
		outStream.write(sendBuffer.toString().getBytes("UTF-8"));

		int index = 0;
		byte[] buffer = new byte[1024];
		int len = 0;
		ProgressRate progressRate = new ProgressRate();
		// Progress is registered under the running thread's id, the same id call() stores in
		// thrdId, so other threads can look it up by that id.
		progressRateManager.setProgressRate(Thread.currentThread().getId(), progressRate);

		for (File file : files) {
			StringBuilder fileBuffer = new StringBuilder();
			fileBuffer.append(PREFIX).append(BOUNDARY).append(LINEEND);
			// 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
			// filename是文件的名字，包含后缀名的 比如:abc.png
			fileBuffer.append("Content-Disposition:form-data; name=\"").append(file.getName()).append("\";").append("filename=\"").append(file.getName()).append("\"").append(LINEEND);
			fileBuffer.append("Content-Type: application/octet-stream").append(LINEEND);
			fileBuffer.append(LINEEND);
			outStream.write(fileBuffer.toString().getBytes());

			// Progress restarts for each file: index counts files from 0, and current resets to 0.
			// A 3000-byte file read in 1024-byte chunks reports 1024, 2048 and then 3000.
			progressRate.setIndex(index++);
			progressRate.setTotalSize(file.length());
			progressRate.setCurrent(0l);

			InputStream is = new FileInputStream(file);
			try {
				while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
					progressRate.setCurrent(progressRate.getCurrent() + len);
				}
			} finally {
				is.close();
			}

			// The line end closes this file's data before the next delimiter or the closing
			// ENDDATA.
			outStream.write(LINEEND.getBytes());
		}

		// 请求结束标志

		outStream.write(ENDDATA);
		outStream.flush();

		// The output is flushed and closed before getResponseCode, so the full request body is
		// written before the reply is read.
		outStream.close();

		StringBuilder b = new StringBuilder();

		// The reply is handled as in doRequest: the error stream for 400 and above, an empty
		// stream for null, and gzip only when the server says so.
		respCode = conn.getResponseCode();
		InputStream is = respCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (is == null)
			is = new ByteArrayInputStream(new byte[0]);

		compressed = ENCODING.equalsIgnoreCase(conn.getContentEncoding());
		if (compressed) {
			in = new BufferedReader(new InputStreamReader(new GZIPInputStream(is), "UTF-8"));
		} else {
			in = new BufferedReader(new InputStreamReader(is, "UTF-8"), 4096);
		}

		for (;;) {
			String strLine = in.readLine();
			if (strLine == null)
				break;
			b.append(strLine);
		}
		response = b.toString();
		} finally {
			try {
				if (in != null)
					in.close();
				if (outStream != null)
					outStream.close();
			} catch (IOException e) {
			}
			// Runs whether or not an exception was thrown, releasing the connection after the
			// streams are closed.
			conn.disconnect();
		}

	}

	public String getResult() {
		return response;
	}

	public boolean isInvokeSuccess() {
		return invokeSuccess;
	}

	public Exception getException() {
		return exception;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public boolean isComplete() {
		return complete;
	}

	public File[] getFiles() {
		return files;
	}

	public void setFiles(File[] files) {
		this.files = files;
	}

	/**
	 * Gives the last HTTP status seen; it is 0 before any request.
	 */
	public int getResultCode() {
		return respCode;
	}

	/**
	 * The next request overwrites this value with the server's status.
	 */
	public void setResultCode(int resultCode) {
		this.respCode = resultCode;
	}

	public long getThrdId() {
		return thrdId;
	}

	public void setThrdId(long thrdId) {
		this.thrdId = thrdId;
	}

}
