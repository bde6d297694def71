// Stand-in for the Baidu Map SDK's MKRoutePlan.
package com.baidu.mapapi.search;

public class MKRoutePlan {
	public MKRoute[] routes;

	public MKRoute getRoute(int index) {
		return routes[index];
	}
}
