// Stand-in for the Baidu Location SDK's BDNotifyListener.
package com.baidu.location;

public class BDNotifyListener {
	public void onNotify(BDLocation location, float distance) {
	}
}
