/*
 * Wraps the application's shared Baidu location client. The constructor registers a text view and
 * handler on the application object, then applies GPS-enabled options that request a fix every
 * 1000 ms. Start and stop delegate to that client.
 */
package com.mellerex.runner.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mellerex.runner.base.AppApplication;

/***
 * 百度地图工具类
 */

public class BaiDuUtil{
	public static final int BAIDU_HANDLE_MESSAGE=4412;
	public static final String BAIDU_LOCATION_LATITUDE="BAIDU_LOCATION_LATITUDE";
	public static final String BAIDU_LOCATION_LONTITUDE="BAIDU_LOCATION_LONTITUDE"; 
	public static final String BAIDU_LOCATION_ADDRESS="BAIDU_LOCATION_ADDRESS"; 
	private Application app;
	private LocationClient mLocClient;

	private  Vibrator mVibrator01=null;
	private TextView vShowLoca;
	public BaiDuUtil(Application app,TextView vShowLoca,Handler mHandler) throws Exception{
		this.app=app;
		this.vShowLoca=vShowLoca;
		// Fields are assigned before this check; any null argument throws, and app must be an
		// AppApplication or the cast below fails.
		if(app==null||vShowLoca==null||mHandler==null){
			throw new Exception("Application or vShowLoca not allow null");
		}
		// The client and the view and handler slots live on the application object, so they are
		// shared with other code using it, and a later instance replaces this one's view and
		// handler.
		mLocClient=((AppApplication) app).locationClient;
		((AppApplication) app).addressView=vShowLoca;
		((AppApplication) app).messageHandler=mHandler;
		/**
		 * 震动
		 */
		mVibrator01 = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		   prepare();
	}
	
	public void startGetLoca(){
		mLocClient.start();
	}
	public void stopLoca(){
		mLocClient.stop();
	}
	private void prepare() {
		/**
		 * 定位参数设置
		 */
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		// Requests a fix every 1000 ms with bd09ll coordinates, at most 10 POIs and cached
		// locations disabled.
		option.setScanSpan(1000);
		option.setPriority(1); // 定位优先级

		option.setPoiNumber(10); // 最多返回POI个数
		option.disableCache(true); // 禁止启用缓存定位
		mLocClient.setLocOption(option);


	}
	public LocationClient getmLocClient() {
		return mLocClient;
	}
	/**
	 * Options from prepare were applied only to the client fetched in the constructor; a client
	 * set here is used as it is.
	 */
	public void setmLocClient(LocationClient mLocClient) {
		this.mLocClient = mLocClient;
	}

	

}
