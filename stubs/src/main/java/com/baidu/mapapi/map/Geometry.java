// Stand-in for the Baidu Map SDK's Geometry.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
	public GeoPoint point;
	public int width;

	public void setPoint(GeoPoint point, int width) {
		this.point = point;
		this.width = width;
	}
}
