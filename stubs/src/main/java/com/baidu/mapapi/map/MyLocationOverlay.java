// Stand-in for the Baidu Map SDK's MyLocationOverlay: keeps the location it shows.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	public LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void enableCompass() {
	}

	protected boolean dispatchTap() {
		return false;
	}
}
