// Stand-in for the Baidu Map SDK's BMapManager: the stand-in map needs no engine or key check.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public void init(String key, MKGeneralListener listener) {
	}

	public void destroy() {
	}
}
