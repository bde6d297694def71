/*
 * Holds the parsed city-list reply, with a hot-region list and a full region list, and offers a
 * lookup of a region code by name.
 */
package com.mellerex.runner.mode.track;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("all")
public class ResCityList implements Serializable{
	private static final long serialVersionUID = -5140183066027961190L;
	/** 响应码 */
	public int code ;
	/** 响应信息 */
	public String message;
	/** 返回值  */
	public String retValue;
	/** 热点城市列表 */
	public List<CityObj> hotRegionList;
	/** 列表 */
	public List<CityObj> regionList;
	/** 线程 */
	public int thrdId;
	/** future */
	public String future;
	
	/**
	 * Scans in list order and returns the regionCode of the first region whose name contains
	 * mCityName, e.g. searching "Nan" matches "Nanning"; an empty mCityName matches the first
	 * entry, and a null or empty list or no match returns null.
	 */
	public static String getCityCodeByName(List<CityObj> regionList,String mCityName){
		if(regionList != null && regionList.size() > 0){
			for (CityObj mCityObj : regionList) {
				if(mCityObj.regionName.contains(mCityName)){
					return mCityObj.regionCode;
				}
				
			}
		}
		return null;
	}
}
