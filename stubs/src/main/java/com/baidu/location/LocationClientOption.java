// Stand-in for the Baidu Location SDK's LocationClientOption (the stand-in client reads scan span and address type).
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	String addrType;

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setServiceName(String name) {
	}

	public void setPoiExtraInfo(boolean on) {
	}

	public void setAddrType(String type) {
		addrType = type;
	}

	public void setScanSpan(int millis) {
		scanSpan = millis;
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int count) {
	}

	public void disableCache(boolean disable) {
	}
}
