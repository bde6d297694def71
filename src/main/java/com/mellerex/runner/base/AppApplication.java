/*
 * Process-wide setup for the app. onCreate records the singleton, configures the Bearing agent's
 * channel and push state from the channel id and the stored preference, installs a crash logger,
 * starts a Baidu location client and binds SocketService. Location fixes arrive in
 * LocationReceiver, which splits the address into province and city, stores them in
 * PreferenceStore and SessionStore, and stops the client once an address is known. The public
 * fields messageHandler, addressView and vibrator are read by the listeners here but not assigned
 * in this class, so other code must set them before those callbacks fire.
 */
package com.mellerex.runner.base;

import android.app.ActivityGroup;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mellerex.runner.service.SocketService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import unnamed.AppLog;
import unnamed.ChannelHelper;
import unnamed.PreferenceStore;
import unnamed.SessionStore;

import us.melretix.bearing.BearingAgent;
import us.melretix.bearing.BearingPush;

/**
 * 应用全局管理器
 * 
 */
public class AppApplication extends Application {
	public LocationClient locationClient = null;
    public LocationReceiver locationReceiver = new LocationReceiver();
    public ActivityGroup activityGroup;
    public ImageView logoView;
    public Handler messageHandler;
    public TextView addressView;
    public Vibrator vibrator;
    public VibrateNotifier vibrateNotifier = null;
    /**
     * Set in onCreate, so getInstance returns null before the Application has been created.
     */
    public static AppApplication instance;
    public static int screenWidth;
    public static float screenDensity;
    private SocketService socketService;
    private boolean bound = false;
    // 应用程序可见状态
    public boolean active = true;

    public static AppApplication getInstance() {
        return instance;
    }
    
    private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service instanceof SocketService.LocalBinder) {

			    // socketService stays null until this runs. bindService is asynchronous, so
			    // getSocketService can still return null right after onCreate.
			    socketService = ((SocketService.LocalBinder) service).getService();
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

    private String lastCity;
    @Override
    public void onCreate() {
    	instance = this;
    	
    	// An empty channel id leaves the agent's channel unset. A failure while setting it is only
    	// printed, so startup continues.
    	String channel = ChannelHelper.getChannelId(this);
    	if(!TextUtils.isEmpty(channel)){
    		try{
			    BearingAgent.setChannel(channel);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
		BearingAgent.setReportUncaughtExceptions(this);
		BearingAgent.init(this);
		
		final PreferenceStore sp = PreferenceStore.getInstance(this);
		boolean receivePush = sp.isReceivePush();
		
		if(receivePush){
			BearingPush.setPushNotificationOn(this);
		}else{
			BearingPush.setPushNotificationOff(this);
		}
		
		
        //设置未捕捉异常处理方法
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        
        // The listener and options are set before start() so that the first fix reaches
        // LocationReceiver with these settings.
        locationClient = new LocationClient(this.getApplicationContext());
        locationClient.registerLocationListener(locationReceiver);
        initLocationOption();
        locationClient.start();
        
        Intent intent = new Intent(this, SocketService.class);
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        super.onCreate();
    }
    
    public SocketService getSocketService(){
    	return socketService;
    }
    
    @Override
    public void onTerminate() {
        Intent intent = new Intent(this, SocketService.class);
        // Starting the service here, on top of the binding, makes it a started service that keeps
        // running without a bound client.
        startService(intent);
        super.onTerminate();
    }

    /**
     * 未捕捉异常处理类，记录崩溃信息后交给默认处理方式
     */
    class CrashHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler defaultHandler;// 默认异常处理方式
        
        public CrashHandler() {
            // The handler is captured at construction, after the Bearing agent calls in onCreate.
            // Whatever handler was the default at that point still receives each crash after it is
            // logged.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // The stack trace is rendered into a string so AppLog receives it as one entry.
            Writer result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            String stacktrace = result.toString();
            printWriter.close();
            AppLog.error("error",""+stacktrace);
            defaultHandler.uncaughtException(t, e);
        }
    }
    
    /**
     * 配置定位SDK参数
     */
    private void initLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        // With a 1000 ms scan span, the client reports a fix about once a second until
        // onReceiveLocation stops it.
        option.setScanSpan(1000);
        option.setPriority(1);
        option.setPoiNumber(10); // 最多返回POI个数  
        option.disableCache(true); //禁止启用缓存定位  
        locationClient.setLocOption(option);
    }
    
    public class LocationReceiver implements BDLocationListener {
        //接收定位的地址串信息
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            StringBuffer sb = new StringBuffer(256);
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putCharSequence("BAIDU_LOCATION_LATITUDE", String.valueOf(location.getLatitude()));
            b.putCharSequence("BAIDU_LOCATION_LONTITUDE", String.valueOf(location.getLongitude()));
            b.putCharSequence("BAIDU_LOCATION_ADDRESS", String.valueOf(location.getAddrStr()));
            msg.setData(b);
            msg.what = 4412;
            // Fixes without an address string are skipped and the client keeps running, so only
            // the first fix that has an address ends the updates.
            if(location.getAddrStr()!=null){
                Double Longitude = location.getLongitude();
                Double Latitude = location.getLatitude();
                System.out.println(Longitude);
                System.out.println(Latitude);
                
				String address = location.getAddrStr();
				// For "AAA省BBB市CCC", the province becomes "AAA" and the city "BBB". An address
				// missing either marker stores nothing but still stops the client.
				if(address != null && address.contains("省") && address.contains("市")){
					String province = address.substring(0 , address.indexOf("省"));
					PreferenceStore.getInstance(AppApplication.this.instance).saveString("key_province_name", province);
					address = address.substring(address.indexOf("省") + 1 , address.indexOf("市"));
                    SessionStore.put("key_cityname", address);
                    // key_first_load_city defaults to true, so while it is unset each stored fix
                    // writes "BBB市" to key_city_name. Once false is stored under that key, the
                    // saved city is kept.
                    if(PreferenceStore.getInstance(AppApplication.this.instance).getBoolean("key_first_load_city", true)){// 第一次定位
                    	PreferenceStore.getInstance(AppApplication.this.instance).saveString("key_city_name", address+"市");
                    }
				}
				
                AppApplication.this.locationClient.stop();
            }
        }

		@Override
        public void onReceivePoi(BDLocation poiLocation) {
            // Unlike onReceiveLocation, this path sends the message and writes to addressView, so
            // both fields must be set before a POI result arrives.
            if (poiLocation == null) {
                return;
            } else {
                StringBuffer sb = new StringBuffer(256);
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putCharSequence("BAIDU_LOCATION_LATITUDE", String.valueOf(poiLocation.getLatitude()));
                b.putCharSequence("BAIDU_LOCATION_LONTITUDE", String.valueOf(poiLocation.getLongitude()));
                msg.setData(b);
                msg.what = 4412;
                messageHandler.sendMessage(msg);
                sb.append(poiLocation.getAddrStr());
                addressView.setText(sb.toString());
            }
        }
    }

    public class VibrateNotifier extends BDNotifyListener {
        @Override
        public void onNotify(BDLocation mlocation, float distance) {
            // vibrator must be assigned before this listener fires; the call passes a duration of
            // 0.
            vibrator.vibrate(0L);
        }
    }

    /**
     * 终止程序
     */
    public void exitApp() {
        // Ends the whole process at once, skipping normal activity and service shutdown.
        System.exit(0);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only requests a collection after the framework callback; the VM may ignore the request.
        System.gc();
    }

}
