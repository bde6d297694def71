// Stand-in for the Baidu Map SDK's MapPoi (a tapped map POI).
package com.baidu.mapapi.map;

public class MapPoi {
}
