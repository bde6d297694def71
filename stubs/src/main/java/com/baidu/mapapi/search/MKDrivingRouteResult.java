// Stand-in for the Baidu Map SDK's MKDrivingRouteResult (a search result type).
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
