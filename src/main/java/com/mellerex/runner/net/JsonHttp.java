/*
 * Decodes the replies of the JSON POST helper: the response bytes are read as UTF-8 and either
 * returned as text or mapped onto a class the caller passes in.
 */
package com.mellerex.runner.net;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import unnamed.JsonUtils;

/**
 * Json格式的HTTP请求,返回Java对象
 * 
 */
public final class JsonHttp {

	private static final String LOG_TAG = JsonHttp.class.getSimpleName();
    /**
     * 请求 对象
     */
    public static <T> T postAndParse(String path, String reqJson, Class<T> clazz, ContentType contentType) 
            throws Exception {
        
    	byte[] data = HttpHelper.postJson(path, reqJson);
        
    	T t = null;
        // Only a non-empty body with ContentType.JSON is decoded; a non-200 reply, an empty body
        // or XML all give null, while a transport failure propagates as the helper's
        // RuntimeException.
        if (data != null && data.length > 0 && contentType == ContentType.JSON) {
            String json = "";
            try {
                json = new String(data, "UTF-8");
                Log.d(LOG_TAG, "result json : " + json);
                t = JsonUtils.fromJson(json, clazz);
            } catch (UnsupportedEncodingException ignored) {}
        }
     
        return t;
    }

    /**
     * 请求字符串
     */
    public static String postForString(String path, String reqJson, ContentType contentType) 
            throws Exception {
        byte[] data = HttpHelper.postJson(path, reqJson);
        if (data != null && data.length > 0 && contentType == ContentType.JSON) {
            try {
                return new String(data, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {}
        }
     
        return null;
    }

    /**
     * 要响应的内容类型
     */
    public enum ContentType {
        /**
         * XML is accepted as an argument, but neither method decodes it.
         */
        JSON, XML
    }
}
