/*
 * Tracks registered threads and their registration times in two static collections. It interrupts
 * threads registered more than THREAD_TIMEOUT ago, or every thread on clear. Interrupting only
 * sets a flag, so each thread must check it in order to actually stop.
 */
package com.mellerex.runner.util;

import java.util.ArrayList;
import java.util.HashMap;

public class ThreadManager {
	//默认超时时长是三十秒
	public static final long THREAD_TIMEOUT = 30 * 1000l;
	public static ArrayList<Thread> threads = new ArrayList<Thread>();
	public static HashMap<Long, Long> threadTimeStamp = new HashMap<Long, Long>();
	public static String Tag="ThreadManager";
	
	/**
	 * 注册线程对象
	 */
	public static void register(Thread t) {
		if(t != null) {
			threads.add(t);
			// Registering the same thread twice adds it to the list twice but keeps only the later
			// timestamp.
			threadTimeStamp.put(t.getId(), System.currentTimeMillis());
		}
	}
	
	/**
	 * 注销线程对象
	 */
	public static void unRegister(Thread t) {
		if(t != null) {
			threads.remove(t);
			threadTimeStamp.remove(t.getId());
		}
	}
	
	/**
	 * 根据线程超时时间清理线程
	 */
	public static void cleanUp() {
		
		Thread t;
		long timeStamp;
		for(int i = 0; i < threads.size(); i++) {
			t = threads.get(i);
			timeStamp = threadTimeStamp.get(t.getId());
			//如果线程运行时长超过超时时间，则终结线程并从容器中移除
			if(System.currentTimeMillis() - timeStamp > THREAD_TIMEOUT) {
				// A thread registered at 0 ms is removed by any cleanUp at 30001 ms or later.
				threadTimeStamp.remove(t.getId());
				t.interrupt();
				threads.remove(t);
				// 移除后下一个元素前移到当前位置
				i--;
			}
		}
	}
	
	//退出的时候，清理自己，不要影响其他的重要线程
	public static void clear() {
		Thread t;
		for(int i = 0; i < threads.size(); i++) {
			t = threads.get(i);
			if(t!= null)
			t.interrupt();
		}
		threads.clear();
		threadTimeStamp.clear();
	}
	
	
}
