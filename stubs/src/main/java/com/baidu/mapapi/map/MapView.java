// Stand-in for the Baidu Map SDK's MapView: a plain View keeping its overlays and controller state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Unlike Baidu's MapView, this stub draws no map; invalidate only redraws a plain View, and
	 * the overlays are only kept in the list.
	 */
	public void refresh() {
		invalidate();
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
	}

	public void destroy() {
		overlays.clear();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle state) {
		if (controller.center != null) {
			state.putIntArray("mapCenter", new int[] { controller.center.getLatitudeE6(), controller.center.getLongitudeE6() });
		}
		state.putFloat("mapZoom", controller.zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		int[] c = state.getIntArray("mapCenter");
		if (c != null) {
			controller.setCenter(new GeoPoint(c[0], c[1]));
		}
		controller.setZoom(state.getFloat("mapZoom", controller.zoom));
	}
}
