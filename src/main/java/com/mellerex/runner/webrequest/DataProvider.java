/*
 * Holds the result codes shared by data callbacks: 1 success, 2 success with data, 0 no change, -1
 * failure, -2 no network, -3 success without data. The constructor stores nothing.
 */
package com.mellerex.runner.webrequest;

import android.content.Context;

/**
 * 获取数据适配器
 */
public class DataProvider {

	public static final String TAG = "DataProvider";

	/**
	 * 无网络错误码
	 */
	public static final int RESULT_CODE_NO_NETWORK = -2;
	/**
	 * 失败错误码
	 */
	public static final int RESULT_CODE_FAIL = -1;
	/**
	 * 无数据变化错误码
	 */
	public static final int RESULT_CODE_NO_DATA_CHANGE = 0;
	/**
	 * 成功错误码
	 */
	public static final int RESULT_CODE_SUCCESS = 1;
	/**
	 * 成功但无数据错误码
	 */
	public static final int RESULT_CODE_NO_DATA = -3;
	/**
	 * 成功有数据错误码
	 */
	public static final int RESULT_CODE_OK_DATA = 2;

	private Context context;

	public DataProvider(Context context) {
        super();
	}

}
