/*
 * Turns each call on a proxied service interface into an asynchronous remote call. invoke
 * serializes the arguments with JacksonMarshaler, builds the target path, collects files from the
 * first argument, and submits a RemoteInvoker to the executor. It returns at once with a new
 * instance of the method's return type holding the invoker's thread id and the Future, from which
 * the caller later takes the Result.
 */
package cn.mellerex.eip.jsonrpc.client.json;

import cn.mellerex.btsp.mobile.web.message.ResponseMsg;
import cn.mellerex.eip.jsonrpc.client.PooledExecutor;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class JSONServiceHandler implements InvocationHandler {
	private String address;
    private Class<?> clazz;   
    private char splitChar;
    private ThreadPoolExecutor executor;

    /**
     * Delegating to the two-argument constructor still builds or fetches the shared default pool
     * before the given executor replaces it.
     */
    public JSONServiceHandler(String address,Class<?> clazz,ThreadPoolExecutor executor) {
    	this(address,clazz);
    	this.executor = executor;
    }
    
    public JSONServiceHandler(String address,Class<?> clazz) {
    	this.address = address;
        this.clazz = clazz;
        this.splitChar = '/';
        this.executor = PooledExecutor.getDefaultExecutor();
    }

    @Override
    public Object invoke(Object proxy, final Method method, Object[] args) throws Throwable {
        // Object methods are answered locally with no remote call: equals compares proxy identity,
        // hashCode uses the identity hash, and any other method, such as toString, yields the
        // interface name, @ and the address.
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) return proxy == args[0];
            if ("hashCode".equals(method.getName())) return System.identityHashCode(proxy);
            return clazz.getName() + "@" + address;
        }
        Object[] params = args;
        if(params == null) params = new Object[0];
        
        File[] files=null;
        // Only fields declared directly on the first argument's class are scanned, not inherited
        // ones; a single File is wrapped in a one-element array, and if several file fields exist
        // the last one scanned wins.
        if (params.length > 0 && params[0] != null) {
            // 从第一个参数中取出要上传的文件
            Field[] fields = params[0].getClass().getDeclaredFields();
            for (Field f : fields) {
               Class<?> type = f.getType();
               if (type.equals(File.class)) {
            	   f.setAccessible(true);
                   files = new File[]{(File)f.get(params[0])};
               }else if (type.equals(File[].class)) {
            	   f.setAccessible(true);
            	   files = (File[])f.get(params[0]);
               }
            }
        }
        try {
            String postContent = JacksonMarshaler.marshal(params);

            /* 准备URL地址 */
            StringBuffer sb = new StringBuffer();
            sb.append(address);
            // The separator is added only when missing, so base address root or root/ with
            // interface Foo and method bar both give root/Foo/bar.
            if (!address.endsWith("/")) {
                sb.append(splitChar);
            }
            sb.append(clazz.getSimpleName())
	        .append(splitChar)
	        .append(method.getName());
            
            //处理返回类型
            final Type retType = method.getGenericReturnType();

            RemoteInvoker remoteInvoker;
            if(files!=null && files.length>0){
            	remoteInvoker = new RemoteInvoker(sb.toString(),postContent, files, retType);
            }else{
            	remoteInvoker = new RemoteInvoker(sb.toString(),postContent, retType);
            }
            
            //线程池异步调用
            Future<Result> future = executor.submit(remoteInvoker);
            
            //返回ResponseMsg
            ResponseMsg responseMsg = (ResponseMsg)method.getReturnType().newInstance();
            // The return type is instantiated reflectively, so it must be a ResponseMsg subclass
            // with a public no-arg constructor.
            responseMsg.setThrdId(remoteInvoker.getThrdId());
            responseMsg.setFuture(future);
          
            return responseMsg;
        } catch (Exception e) {
            throw e;
        }
    }


	public ThreadPoolExecutor getExecutor() {
		return executor;
	}

	public void setExecutor(ThreadPoolExecutor executor) {
		this.executor = executor;
	}



}
