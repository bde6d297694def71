// Stand-in for the Baidu Map SDK's MKSearch: no search service here, so nothing is searched.
package com.baidu.mapapi.search;

import com.baidu.mapapi.BMapManager;

public class MKSearch {
	public void init(BMapManager manager, MKSearchListener listener) {
	}
}
