// Stand-in for the Baidu Map SDK's MKRoute: a custom route of point steps.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {
	public GeoPoint start;
	public GeoPoint end;
	public GeoPoint[][] steps;

	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[] points) {
		customizeRoute(start, end, new GeoPoint[][] { points });
	}

	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[][] steps) {
		this.start = start;
		this.end = end;
		this.steps = steps;
	}
}
