/*
 * Passes the string's bytes in the default charset to Md5Util2.md5Hex.
 */
package unnamed;

public class HashUtils {

	public static String md5(String s) {
		return Md5Util2.md5Hex(s.getBytes());
	}
}
