// Stand-in for the Baidu Map SDK's MKAddrInfo (a search result type).
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
