/*
 * Bound service whose main effect is in onDestroy: unless skipRelaunch is true, its destruction
 * starts V2OutdoorRunDataActivity in a new task. Each onBind clears skipRelaunch, so every new
 * binding re-arms the relaunch. The other lifecycle callbacks only log, and LocalBinder gives
 * bound clients the service instance.
 */
package com.mellerex.runner.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.mellerex.runner.activity.run.V2OutdoorRunDataActivity;

import unnamed.AppLog;

public class OutdoorRunDataService extends Service {

	/**
	 * Static and shared by every instance; to let the service end without reopening the run
	 * screen, it has to be set to true after the last onBind, because onBind resets it.
	 */
	public static boolean skipRelaunch = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		AppLog.info("OutDoor", "service onBind");
		skipRelaunch = false;
		return new LocalBinder();
	}
    
	public class LocalBinder extends Binder {
    	
        @Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
        	AppLog.debug("OutDoor", "onTransact");
			return super.onTransact(code, data, reply, flags);
		}
        
        public OutdoorRunDataService getService() {
            return OutdoorRunDataService.this;
        }
    }

    @Override
    public void onCreate() {
    	AppLog.debug("OutDoor", "onCreate");
    	super.onCreate();
    }
    
    @Override
    public void onDestroy() {
    	AppLog.debug("OutDoor", "onDestroy");
    	// The relaunch happens before super.onDestroy, using this service as the context, which is
    	// why the new-task flag is set.
    	if (!skipRelaunch) {
    		Intent intent = new Intent(OutdoorRunDataService.this, V2OutdoorRunDataActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startActivity(intent);
    	}
    	
    	super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	AppLog.debug("OutDoor", "onStartCommand");
    	return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
    	AppLog.debug("OutDoor", "onUnbind");
    	return super.onUnbind(intent);
    }
    
}
