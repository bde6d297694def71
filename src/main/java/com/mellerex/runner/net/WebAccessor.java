/*
 * Posts a JSON request through BaseAccessor.postJson and turns a non-empty reply into either a
 * UTF-8 string or an object parsed by JsonUtils. Both methods return null on a failed post, an
 * empty body, or any ContentType other than JSON.
 */
package com.mellerex.runner.net;

import android.util.Log;

import unnamed.JsonUtils;

import java.io.UnsupportedEncodingException;

@SuppressWarnings("all")
public final class WebAccessor {

    private static final String TAG = WebAccessor.class.getSimpleName();

    public enum ContentType {
        JSON,
        XML
    }



    public static <T> T getEntityByStream(String urlPath, String req, Class<T> clazz, ContentType contentType) throws Exception {
        T t = null;
        byte[] data = BaseAccessor.postJson(urlPath, req);
        // XML still goes out through the same JSON post, but it always yields null because only
        // JSON is decoded.
        if(data != null && data.length > 0 && contentType == ContentType.JSON) {
        	try {
				// UTF-8 is a charset every Java runtime must support, so the empty catch below is
				// not reached in practice.
				String json = new String(data , "UTF-8");
				Log.d(TAG, "result json : " + json);
				t = JsonUtils.fromJson(json, clazz);
			} catch (UnsupportedEncodingException e) {
			}
        }
        return t;
    }
    
    public static String getJsonStr(String urlPath, String req, ContentType contentType) throws Exception {
    	String json = null;
    	byte[] data = BaseAccessor.postJson(urlPath, req);
    	if(data != null && data.length > 0 && contentType == ContentType.JSON) {
    		try {
    			json = new String(data , "UTF-8");
    		} catch (UnsupportedEncodingException e) {
    		}
    	}
    	return json;
    }
}
