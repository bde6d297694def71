// Stand-in for the Baidu Map SDK's MKBusLineResult (a search result type).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
