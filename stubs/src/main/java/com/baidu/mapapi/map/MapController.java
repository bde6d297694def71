// Stand-in for the Baidu Map SDK's MapController: keeps the map's center and zoom level.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	public GeoPoint center;
	public float zoom = 12;

	public void enableClick(boolean on) {
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void setZoom(float level) {
		zoom = level;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int span = Math.max(1, Math.max(latSpanE6, lonSpanE6));
		zoom = (float) Math.max(3, Math.min(19, Math.log(360e6 / span) / Math.log(2)));
	}
}
