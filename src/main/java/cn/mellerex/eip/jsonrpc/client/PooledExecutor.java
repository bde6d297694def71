/*
 * Provides one lazily built, process-wide thread pool whose core size equals the CPU count and
 * whose work queue is bounded by taskQueueSize. getDefaultExecutor and close are both synchronized
 * on the class. close shuts the pool down and clears the reference, so the next getDefaultExecutor
 * builds a fresh pool.
 */
package cn.mellerex.eip.jsonrpc.client;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 
 * description:单例重试机制线程池
 */
public class PooledExecutor extends ThreadPoolExecutor{
	private static PooledExecutor executor;
	public static int taskQueueSize = 16;
	
	public PooledExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue );
	}


	/**
	 * Builds the shared pool on the first call or after close(), and later calls return that same
	 * instance. A new taskQueueSize only takes effect when the pool is built.
	 */
	public static synchronized ThreadPoolExecutor getDefaultExecutor(){
		if(executor!=null) {
			return executor;
		}
		
		// 获得当前设备的CPU 个数
        int cpuNums = Runtime.getRuntime().availableProcessors();

        // 线程池工作队列
        BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(taskQueueSize);
        // Maximum size is CPU count plus two up to four CPUs, then CPU count plus one: 2 CPUs give
        // core 2, max 4; 8 CPUs give core 8, max 9. Threads above the core size start only once
        // the bounded queue is full, and ThreadPoolExecutor's default policy rejects tasks when
        // both are full.
        int maxPoolSize = 0;
        if ( cpuNums == 1  ) {
            maxPoolSize = 3;
        } else if ( cpuNums == 2 ) {
            maxPoolSize = 4;
        } else if ( cpuNums == 3 ) {
            maxPoolSize = 5;
        } else if ( cpuNums == 4 ) {
            maxPoolSize = 6;
        } else if ( cpuNums >= 5 ) {
            maxPoolSize = cpuNums+1;
        }
        
        
        //定义线程池
        executor = new PooledExecutor( 
                cpuNums ,
                maxPoolSize  , 
                60 , TimeUnit.SECONDS , 
                taskQueue );
        
        return executor;
	}


	public static int getTaskQueueSize() {
		return taskQueueSize;
	}


	public static void setTaskQueueSize(int taskQueueSize) {
		PooledExecutor.taskQueueSize = taskQueueSize;
	}
	
	public static synchronized void close(){
		if(executor != null){
			executor.shutdown();
			executor = null;
		}
	}
}
