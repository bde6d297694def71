// Stand-in for the Baidu Map SDK's MKWalkingRouteResult.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
	public MKPlanNode start;
	public MKRoutePlan[] plans;

	public MKRoutePlan getPlan(int index) {
		return plans[index];
	}

	public MKPlanNode getStart() {
		return start;
	}
}
