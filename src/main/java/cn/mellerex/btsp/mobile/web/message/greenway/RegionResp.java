/*
 * Response message carrying two region lists, the full list and the hot-city list. Both are stored
 * and returned as given, so either is null until its setter runs.
 */
package cn.mellerex.btsp.mobile.web.message.greenway;

import cn.mellerex.btsp.mobile.model.TbRegion;
import cn.mellerex.btsp.mobile.web.message.ResponseMsg;

import java.util.List;

/**  
 * description:区域 响应
 */
public class RegionResp extends ResponseMsg {
	/**  区域列表 */
	private List<TbRegion> regionList;
	/** 热门城市  */
	private List<TbRegion> hotRegionList;

	public List<TbRegion> getRegionList() {
		return regionList;
	}

	public void setRegionList(List<TbRegion> regionList) {
		this.regionList = regionList;
	}

	public List<TbRegion> getHotRegionList() {
		return hotRegionList;
	}

	public void setHotRegionList(List<TbRegion> hotRegionList) {
		this.hotRegionList = hotRegionList;
	}
}
