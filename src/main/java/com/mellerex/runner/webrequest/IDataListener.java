/*
 * Callback receiving a query string, a result code and its result.
 */
package com.mellerex.runner.webrequest;

/**
 * 数据返回监听器
 */
public interface IDataListener {

	public void onDataResponse(String queryString, int resultCode, Object result);
	
}
