/*
 * Sends blocking HTTP requests and maps every failure to an empty result. deRequest posts form
 * parameters and doGet fetches a URL. Both use the same 8 s timeouts and client header, open their
 * own AndroidHttpClient and close it on every exit. A 200 reply's body is read through
 * convertStreamToString; any other status or error gives "". getBitmapFromUrl downloads and
 * decodes an image using copy and closeStream, and saveFile writes a bitmap as JPEG under a fixed
 * folder on external storage. Each call blocks until the server answers or a timeout hits.
 */
package com.mellerex.runner.webrequest;

import com.mellerex.runner.net.AndroidHttpClient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BaseAccessor {
	private static final String LOG_TAG = "BaseAcessor";

	public static final int STATUS_SUCCESS = 200;
	private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_aiuhui/";
	/**
	 * Milliseconds, used as both the connect and the read timeout. It is public and mutable, so a
	 * change affects later requests in both methods.
	 */
	public static int CONNECTION_TIME_OUT = 8000;

	/*********************************************************************************************************
	 * 功能描述 :发起网络请求并返回数据
	 * 
	 * @param urlString
	 *            请求的URL地址
	 */
	public static String deRequest(Context context, String urlString, HashMap<String, String> paramsMap) {
		System.out.println(urlString);
		
		HttpResponse response = null;
		InputStream is = null;
		AndroidHttpClient httpclient = null;

		HttpPost request = new HttpPost(urlString);
		// Stays "" unless a 200 reply is read, so callers test for "" to detect any failure.
		String result = "";

		HttpParams hParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(hParams, CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(hParams, CONNECTION_TIME_OUT);
		request.setParams(hParams);

		// 设置客户端发送数据类型
		request.setHeader("X-ClientType", "1");

		try {
			httpclient = AndroidHttpClient.newInstance(context, "");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A null map throws here and falls to the generic catch, so the call returns "". Each
			// entry becomes one form field.
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}

			request.setEntity(new StringEntity("900 Success", "UTF-8"));
			// This form entity replaces the one set just before it; with params {a=1, b=x y} the
			// body sent is a=1&b=x+y.
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			response = httpclient.execute(request);

		} catch (IllegalArgumentException e) {
			Log.d(LOG_TAG, "Arg exception trying to execute request for " + urlString + " : " + e);
			request.abort();
			if (httpclient != null) httpclient.close();
			return result;
		} catch (IOException e) {
			Log.d(LOG_TAG, "IOException trying to execute request for " + e);
			e.printStackTrace();
			request.abort();
			if (httpclient != null)  httpclient.close();
			return result;
		} catch (Exception e) {
			Log.d(LOG_TAG, "Exception trying to execute request for " + e);
			e.printStackTrace();
			request.abort();
			if (httpclient != null)  httpclient.close();
			return result;
		}

		// 判断请求的url是否返回成功
		if ((response.getStatusLine().getStatusCode()) == STATUS_SUCCESS) {
			// 将返回的消息内容转换成字符串
			try {
				is = response.getEntity().getContent();
				result = convertStreamToString(is);
				if (null != httpclient) {
					httpclient.close();
					httpclient = null;
				}
				Log.d("result", result);
			} catch (IOException e) {
				Log.d(LOG_TAG, "IOException getting entity for " + e);
				if (httpclient != null) httpclient.close();
				request.abort();
				return "";
			} catch (Exception e) {
				Log.d(LOG_TAG, "Exception getting entity for " + e);
				if (httpclient != null) httpclient.close();
				request.abort();
				return "";
			}
		} else {
			// Any status but 200, for example 404 or 500, yields "" and the body is not read.
			if (httpclient != null) 
				httpclient.close();
			return result;
		}

		return result;
	}
	
	/**
	 * Converts an {@link InputStream} to a {@link String}.
	 * 
	 * @param is
	 *            The {@link InputStream} we are converting
	 * @return The {@link String} version of <code>is</code>. An empty string if
	 *         is an error converting the input stream
	 */
	private static String convertStreamToString(InputStream is) {
		StringBuilder builder = new StringBuilder();
		try {
			// Reads as UTF-8 through an 8 KB buffer and appends "\n" after every line, so
			// "ab\r\ncd" becomes "ab\ncd\n" even without a final newline.
			BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8 * 1024);
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				builder.append(line).append("\n");
			}
		} catch (IOException e) {
			// A read error partway through discards everything read so far, giving "" rather than
			// a partial body.
			builder.delete(0, builder.length());
			Log.e(LOG_TAG, e.getMessage(), e);
		} finally {
			try {
				// The stream is closed here in every case, so callers must not reuse it.
				is.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, e.getMessage(), e);
			}
		}

		return builder.toString();
	}

	/**
	 * Same flow as deRequest but without a body: same timeouts, header and status check, and "" on
	 * every failure.
	 */
	public static String doGet(Context context, String urlString) {
		HttpResponse response = null;
		InputStream is = null;
		AndroidHttpClient httpclient = null;
		HttpGet request = new HttpGet(urlString);
		String result = "";
		HttpParams hParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(hParams, CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(hParams, CONNECTION_TIME_OUT);
		request.setParams(hParams);
		// 设置客户端发送数据类型
		request.setHeader("X-ClientType", "1");
		
		try {

			httpclient = AndroidHttpClient.newInstance(context, "");

			response = httpclient.execute(request);

		} catch (IllegalArgumentException e) {
			Log.d(LOG_TAG, "Arg exception trying to execute request for " + urlString + " : " + e);
			request.abort();
			if (httpclient != null) httpclient.close();
			return result;
		} catch (IOException e) {
			Log.d(LOG_TAG, "IOException trying to execute request for " + e);
			e.printStackTrace();
			request.abort();
			if (httpclient != null)  httpclient.close();
			return result;
		} catch (Exception e) {
			Log.d(LOG_TAG, "Exception trying to execute request for " + e);
			e.printStackTrace();
			request.abort();
			if (httpclient != null)  httpclient.close();
			return result;
		}

		// 判断请求的url是否返回成功
		if ((response.getStatusLine().getStatusCode()) == STATUS_SUCCESS) {
			// 将返回的消息内容转换成字符串
			try {
				is = response.getEntity().getContent();
				result = convertStreamToString(is);
				if (null != httpclient) {
					httpclient.close();
					httpclient = null;
				}
				Log.d("result", result);
			} catch (IOException e) {
				Log.d(LOG_TAG, "IOException getting entity for " + e);
				if (httpclient != null) httpclient.close();
				request.abort();
				return "";
			} catch (Exception e) {
				Log.d(LOG_TAG, "Exception getting entity for " + e);
				if (httpclient != null) httpclient.close();
				request.abort();
				return "";
			}
		} else {
			if (httpclient != null) 
				httpclient.close();
			return result;
		}

		return result;
	}

	public static Bitmap getBitmapFromUrl(String imageUrl) {
		Bitmap bitmap = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// A malformed URL is an IOException and returns null, like a network error.
			final URL url = new URL(imageUrl);
			in = new BufferedInputStream(url.openStream(), 4 * 1024);
			
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, 4 * 1024);
			// The whole image is buffered in memory before decoding, since decodeByteArray needs
			// the complete bytes.
			copy(in, out);
			out.flush();

			final byte[] data = dataStream.toByteArray();
			// Gives null when the bytes are not a decodable image, so a null return means either a
			// failed download or bad data.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		} catch (IOException e) {
			// The finally block still closes both streams before this return.
			return null;
		}finally{
			closeStream(in);
			closeStream(out);
		}

		return bitmap;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[4 * 1024];
		int read;
		// Copies in 4 KB chunks until read returns -1 at end of stream; a short read just writes
		// fewer bytes.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
	
	/**
	 * Null streams are skipped and close errors are swallowed, so cleanup never replaces the
	 * method's own result.
	 */
	private static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (final IOException e) {
				/* do nothing */
			}
		}
	}
	
	public static void saveFile(Bitmap bm, String fileName) throws IOException {  
        File dirFile = new File(ALBUM_PATH);  
        if(!dirFile.exists()){  
            // mkdir creates only the last folder; if its parent is missing, the FileOutputStream
            // below throws FileNotFoundException to the caller.
            dirFile.mkdir();  
        }  
        File myCaptureFile = new File(ALBUM_PATH + fileName);  
        // Opens with truncation, so an existing file of the same name is overwritten.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
        try {
            // JPEG at quality 80 of 100; any alpha channel is lost in this format.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);  
            bos.flush();  
        } finally {
            // Closed even when compress or flush throws, and that exception still reaches the
            // caller.
            bos.close();  
        }
    }
}
