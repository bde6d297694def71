/*
 * Describes a device and its app installation, and serializes them as thirteen pipe-separated
 * fields.
 */
package us.melretix.bearing.analytics;

import android.os.Build;

import us.melretix.bearing.common.Tracking;

public class InstallationInfo extends _Info {

    public String screen_width;

    public String screen_height;

    public String carrier;

    public String imsi;

    public String eid;

    public String network_connection;

    public String channel = "";

    public String app_version_name;

    public String app_version_code;

    public String using_push_sdk = "no";

    public String os_version;

    public String device;

	public InstallationInfo() {
		time = Tracking.getTimeNow();
	}


	@Override
    public String toPost() {
		// The OS version and model come from Build at call time, not from os_version or device;
		// channel defaults to empty and using_push_sdk to no.
		return String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s", time, app_version_name, app_version_code,
				Build.VERSION.RELEASE, Build.MODEL, screen_width, screen_height, carrier, network_connection, channel, imsi, eid, using_push_sdk);
	}

}
