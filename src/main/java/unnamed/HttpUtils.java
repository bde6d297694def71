/*
 * Wraps blocking HTTP work: form-encoded POST and plain GET requests that return the response body
 * as a string, plus downloading a bitmap into memory and saving one as a JPEG on external storage.
 * postRequest and getRequest share one shape: build the request with TIMEOUT_MS for connect and
 * read, execute it on a fresh client, require status 200, then read the body through readStream.
 * Each failure along the way yields an empty string, and the client is closed on each exit path.
 * The stream helpers copyStream and closeQuietly serve downloadBitmap.
 */
package unnamed;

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

public class HttpUtils {
    public static final int HTTP_OK = 200;

    private static final String LOG_TAG = "BaseAcessor";

    private static Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * Resolved once when the class loads from the external storage root; saveBitmap appends file
     * names directly, so the trailing slash is needed.
     */
    private final static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/download_aiuhui/";

    /**
     * Returns the body text on status 200; an exception, a non-200 status or a read failure all
     * return an empty string, the same value an empty body gives.
     */
    public static String postRequest(Context context, String urlString,
                                     HashMap<String, String> paramsMap) {

        AndroidHttpClient client = null;

        System.out.println(urlString);
        HttpPost request = new HttpPost(urlString);

        HttpParams hParams = new BasicHttpParams();
        // Both the connection and socket read timeouts come from the mutable static TIMEOUT_MS,
        // 8000 ms unless changed before the call.
        HttpConnectionParams.setConnectionTimeout(hParams, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(hParams, TIMEOUT_MS);
        request.setParams(hParams);

        // Every request from this class carries the header X-ClientType with value 1.
        request.setHeader("X-ClientType", "1");

        HttpResponse response;

        try {
            client = AndroidHttpClient.newInstance(context, "");

            // Each map entry becomes one name/value pair; a null map throws inside the try and is
            // caught below, so the method returns an empty string.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> m : paramsMap.entrySet()) {
                params.add(new BasicNameValuePair(m.getKey(), m.getValue()));
            }
            request.setEntity(new StringEntity("900 Success", "UTF-8"));
            // The body sent is the UTF-8 form encoding of the pairs, e.g. {a=1, b=2} gives
            // a=1&b=2, in the map's iteration order.
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            response = client.execute(request);
        } catch (IllegalArgumentException ex) {

            Log.d(LOG_TAG, "Arg exception trying to execute request for "
                    + urlString + " : " + ex);
            // Aborting releases the connection before the client is closed; client may still be
            // null if newInstance itself failed.
            request.abort();
            if (client != null) {
                client.close();
            }
            return "";
        } catch (IOException ex) {
            Log.d(LOG_TAG, "IOException trying to execute request for " + ex);
            ex.printStackTrace();
            request.abort();
            if (client != null) {
                client.close();
            }
            return "";
        } catch (Exception ex) {
            Log.d(LOG_TAG, "Exception trying to execute request for " + ex);
            ex.printStackTrace();
            request.abort();
            if (client != null) {
                client.close();
            }
            return "";
        }

        // Any status other than 200, including other 2xx codes such as 204, is treated as failure.
        if (response.getStatusLine().getStatusCode() != HTTP_OK) {
            if (client != null) {
                client.close();
            }
            return "";
        }

        String s;
        try {
            // readStream closes the entity stream itself, so only the client needs closing here.
            InputStream entityStream = response.getEntity().getContent();
            s = readStream(entityStream);
            if (client != null) {
                client.close();
                client = null;
            }
            Log.d("result", s);
        } catch (IOException ex) {
            Log.d(LOG_TAG, "IOException getting entity for " + ex);

            if (client != null) {
                client.close();
            }
            request.abort();
            return "";
        } catch (Exception ex) {
            Log.d(LOG_TAG, "Exception getting entity for " + ex);

            if (client != null) {
                client.close();
            }
            request.abort();
            return "";
        }

        return s;

    }

    /**
     * Reads the whole stream as UTF-8 line by line and rejoins with a newline, so a body of a CRLF
     * b comes back as a, newline, b, newline, with a trailing newline added. On a read error the
     * partial text is discarded and an empty string returned; the stream is closed in every case.
     */
    private static String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader r;
        try {
            r = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8192);
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            sb.delete(0, sb.length());
            Log.e(LOG_TAG, e.getMessage(), e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
        return sb.toString();
    }

    /**
     * Same flow as postRequest without a body: returns the body on status 200, otherwise an empty
     * string.
     */
    public static String getRequest(Context context, String urlString) {
        AndroidHttpClient client = null;

        HttpGet request = new HttpGet(urlString);

        HttpParams hParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(hParams, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(hParams, TIMEOUT_MS);
        request.setParams(hParams);

        request.setHeader("X-ClientType", "1");

        HttpResponse response;
        try {
            client = AndroidHttpClient.newInstance(context, "");

            response = client.execute(request);
        } catch (IllegalArgumentException ex) {

            Log.d(LOG_TAG, "Arg exception trying to execute request for "
                    + urlString + " : " + ex);
            request.abort();
            if (client != null) {
                client.close();
            }
            return "";
        } catch (IOException ex) {
            Log.d(LOG_TAG, "IOException trying to execute request for " + ex);
            ex.printStackTrace();
            request.abort();
            if (client != null) {
                client.close();
            }
            return "";
        } catch (Exception ex) {
            Log.d(LOG_TAG, "Exception trying to execute request for " + ex);
            ex.printStackTrace();
            request.abort();
            if (client != null) {
                client.close();
            }
            return "";
        }

        if (response.getStatusLine().getStatusCode() != HTTP_OK) {
            if (client != null) {
                client.close();
            }
            return "";
        }

        String s;
        try {
            InputStream entityStream = response.getEntity().getContent();
            s = readStream(entityStream);
            if (client != null) {
                client.close();
                client = null;
            }
            Log.d("result", s);
        } catch (IOException ex) {
            Log.d(LOG_TAG, "IOException getting entity for " + ex);

            if (client != null) {
                client.close();
            }
            request.abort();
            return "";
        } catch (Exception ex) {
            Log.d(LOG_TAG, "Exception getting entity for " + ex);

            if (client != null) {
                client.close();
            }
            request.abort();
            return "";
        }

        return s;

    }

    /**
     * Buffers the whole download in memory before decoding; returns null on an I/O error or when
     * the bytes do not decode as an image.
     */
    public static Bitmap downloadBitmap(String imageUrl) {
        InputStream in = null;
        OutputStream out = null;
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);

            in = new BufferedInputStream(url.openStream(), 4096);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 4096);
            copyStream(in, out);
            // The BufferedOutputStream may still hold up to 4096 bytes, so it must be flushed
            // before toByteArray or the tail of the image would be missing.
            out.flush();

            final byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return bitmap;
    }

    /**
     * Copies in 4096 byte chunks until read returns -1; neither stream is closed here.
     */
    private static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        byte[] b = new byte[4096];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * Closes the stream if non-null and swallows any IOException, so a failed close cannot throw
     * out of a finally block.
     */
    private static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {

        }
    }

    /***
     * 将bitmap以80的JPEG质量压缩，并保存到SD卡上
     *
     * @param bm
     * @param fileName
     * @throws IOException
     */
    public static void saveBitmap(Bitmap bm, String fileName) throws IOException {

        // mkdir creates only the final directory level; if the folder still does not exist, the
        // FileOutputStream below throws FileNotFoundException to the caller.
        File dirFile = new File(DOWNLOAD_DIR);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(DOWNLOAD_DIR + fileName);
        // An existing file of the same name is truncated and overwritten.
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        try {
            // Quality 80 on the 0 to 100 JPEG scale; the stream is closed even when compress or
            // flush throws.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }

    }

    /**
     * Public and non-final, so any caller can change the timeout in milliseconds for all later
     * requests.
     */
    public static int TIMEOUT_MS = 8000;
}
