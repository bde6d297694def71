/*
 * Sets up a Handler that, for MSG_GET_DATA messages, shows a toast chosen by arg1: -1 failed, -2
 * no connection, 1 success.
 */
package com.mellerex.runner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MainActivity extends AbstractBaseActivity {
	
	
	public static final int MSG_GET_DATA = 76150;
	private Handler dataHandler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initViews() {
		// Created in initViews, so it stays null until that runs; other arg1 values show nothing.
		dataHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_GET_DATA:
					if (-1 == msg.arg1) {
						showLongToast("获取数据失败");
					} else if (-2 == msg.arg1) {
						showLongToast("没有网络连接");
					} else if (1 == msg.arg1) {
						showLongToast("获取数据成功");
					}
					break;
				default:
					break;
				}
			}
		};

	}

	@Override
	public void initData() {
		
	}
}
