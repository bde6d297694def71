/*
 * Region list response that declares its own code, message and return value fields instead of
 * extending BaseResponse.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class RegionResponse implements Serializable {
	
	private static final long serialVersionUID = -5140183066027961190L;

	public int code;
	public String message;
	public String retValue;
	public int thrdId;
	public String future;
	public List<RegionInfo> regionList;
	public List<RegionInfo> hotRegionList;

	/**
	 * 根据城市名称找到对应的地区编码
	 * @param cityName
	 * @return 地区编码，找不到时返回null
	 */
	public static String findRegionCode(List<RegionInfo> lst, String cityName) {
		String name = null;
		// A null or empty list skips the loop and returns null.
		if(lst != null && lst.size() > 0){
			for(RegionInfo mCityObj : lst){
				// contains is a substring test, so the first entry whose name includes cityName
				// wins. For example, with the names "AB" and "ABC" in that order, searching "B"
				// returns the code of "AB".
				if(mCityObj.regionName.contains(cityName)){
					name = mCityObj.regionCode;
					break;
				}
			}
		}
		return name;
	}
}
