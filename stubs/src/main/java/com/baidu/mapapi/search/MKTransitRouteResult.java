// Stand-in for the Baidu Map SDK's MKTransitRouteResult (a search result type).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
