/*
 * Base64-encodes a string's bytes in the platform default charset.
 */
package cn.mellerex.eip.jsonrpc.client;

public class Base64 {

	public static String encode(String s) {
		return java.util.Base64.getEncoder().encodeToString(s.getBytes());
	}
}
