// Stand-in for the Baidu Map SDK's MKPoiResult (a search result type).
package com.baidu.mapapi.search;

public class MKPoiResult {
}
