// Stand-in for the Baidu Map SDK's Overlay: common type of the layers a MapView holds.
package com.baidu.mapapi.map;

public class Overlay {
}
