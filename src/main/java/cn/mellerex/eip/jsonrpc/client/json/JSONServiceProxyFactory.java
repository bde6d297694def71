package cn.mellerex.eip.jsonrpc.client.json;

import java.lang.reflect.Proxy;

/**
 * Builds a proxy of a controller interface whose calls are posted by JSONServiceHandler.
 */
public class JSONServiceProxyFactory {

	@SuppressWarnings("unchecked")
	public static <T> T createStub(String url, Class<T> clazz) {
		return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] { clazz }, new JSONServiceHandler(url, clazz));
	}
}
