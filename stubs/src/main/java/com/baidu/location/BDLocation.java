// Stand-in for the Baidu Location SDK's BDLocation: a fix from Android's location service.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location location;
	private final String address;

	public BDLocation(Location location, String address) {
		this.location = location;
		this.address = address;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public String getAddrStr() {
		return address;
	}

	public float getRadius() {
		return location.getAccuracy();
	}

	public float getDerect() {
		return location.getBearing();
	}
}
