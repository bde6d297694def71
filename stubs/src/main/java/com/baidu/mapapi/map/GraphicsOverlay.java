// Stand-in for the Baidu Map SDK's GraphicsOverlay: keeps the graphic it is given.
package com.baidu.mapapi.map;

public class GraphicsOverlay extends Overlay {
	public Graphic graphic;

	public GraphicsOverlay(MapView mapView) {
	}

	public void setData(Graphic graphic) {
		this.graphic = graphic;
	}
}
