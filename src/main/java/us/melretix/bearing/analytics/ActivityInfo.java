/*
 * Serializes an activity record as time, event key and duration joined by pipes; unset fields
 * print as null.
 */
package us.melretix.bearing.analytics;

import us.melretix.bearing.common.Tracking;

public class ActivityInfo extends _Info {
    public String duration;
    public String event_key;
	public ActivityInfo() {
		time = Tracking.getTimeNow();
	}

	@Override
    public String toPost() {
		return String.format("%s|%s|%s", time, event_key, duration);
	}

}
