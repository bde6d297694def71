/*
 * Serializable record of one greenway as returned in ResTrackList and nested in each PhotoWallObj,
 * holding its name, lengths, coordinate strings, picture paths, food, station and info text, and
 * participation state. Its greenwayDetails list holds Item entries, each with a large and a small
 * picture URL, and the list starts empty when an instance is constructed.
 */
package com.mellerex.runner.mode.track;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class GreenwayObj implements Serializable{
	private static final long serialVersionUID = 8738785873200888547L;
	/** 绿道id */
	public Integer id;
	/** 绿道名称 */
	public String name;
	/** 显示公里 */
	public double straightLength;
	/** 显示米 */
	public double curveLength;
	/** 经度纬度坐标点 */
	public String[] coordinate;
	/** 景点详情的轨迹信息 */
	public List<Item> greenwayDetails = new ArrayList<Item>();
	/** 介绍图片地址 */
	public String picPath;
	/** 小图 */
	public String smallPicPath;
	/** 详情页面 url */
	public String detail;
	/** food。。 */
	public String food;
	/** 車站。。 */
	public String station;
	/** info. */
	public String info;
	/** 编号 ： example ：1*/
	public Integer num;
	/** 参加状态0未参加1参加 example : 1 */ 
	public Integer participateId;
	/** 区域编码 */
	public String regionCode;
	
	public static class Item implements Serializable{
		private static final long serialVersionUID = -9118963124084632069L;
		/** 景点名图片 */
		public String picUrl;
		/** 小图 */
		public String smallPicUrl;
	}
	
	/**
	 * PointItem pairs a scenic-spot coordinate with a running-icon coordinate, all kept as
	 * strings, and no field of GreenwayObj refers to it.
	 */
	public static class PointItem implements Serializable{
		private static final long serialVersionUID = -9118963124084632069L;
		/**景点经度**/
		public String jd1;
		/**景点纬度**/
		public String wd1;
		/**跑步图标点经度**/
		public String jd;
		/**跑步图标点纬度**/
		public String wd;
	}
}
