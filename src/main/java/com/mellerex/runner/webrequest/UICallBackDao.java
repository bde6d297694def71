/*
 * Receives a request's Result, or null on timeout, from the worker thread.
 */
package com.mellerex.runner.webrequest;

public interface UICallBackDao {
	public void callBack(Object caller);
}
