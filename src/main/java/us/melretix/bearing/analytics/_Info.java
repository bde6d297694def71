/*
 * Base for analytics records: a timestamp, plus a toPost serialization that each subclass defines.
 */
package us.melretix.bearing.analytics;

public abstract class _Info {

    public String time;

	public abstract String toPost();

}
