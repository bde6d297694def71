/*
 * Holds one compile-time flag, DEBUG, fixed to true.
 */
package unnamed;

public final class DebugFlags {
	public static final boolean DEBUG = true;
}
