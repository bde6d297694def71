/*
 * Two compile-time constant boolean switches, both set to false.
 */
package unnamed;

public class BuildFlags {

	public static final boolean mockEnabled = false;

	public static final boolean debugEnabled = false;
}
