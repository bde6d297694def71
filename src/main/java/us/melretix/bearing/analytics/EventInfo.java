/*
 * Serializes an event as time|event_key|duration, writing a null duration as empty and leaving
 * started_at out.
 */
package us.melretix.bearing.analytics;

import us.melretix.bearing.common.Tracking;

public class EventInfo extends _Info {

    public String event_key;

	public long started_at;

    public String duration;

	public EventInfo() {
		time = Tracking.getTimeNow();
	}

	@Override
    public String toPost() {
		return String.format("%s|%s|%s", time, event_key, duration == null ? ""
				: duration);
	}

}
