package com.mellerex.runner.mode.track;

/**
 * Plain data holder for one region entry. rstatus and hotFlag are 0/1 flags. The boxed Integer
 * fields can be null, unlike int.
 */
@SuppressWarnings("all")
public class CityObj {
	/** 城市列表ID */
	public Integer id;
	/** 编码, 
	 * 如广东省编码是 0771, area_code 就是 0771
	 * 广西南宁市编码 0771-100,  area_code 就是 0771-100
	 * */
	public String areaCode;
	/** 城市编码 */
	public String treeCode;
	/** 父城市编码 */
	public String parentTreeCode;
	/** 区号 */
	public String quHao;
	/** 地区编码，最低层的编码  */
	public String regionCode;
	/** 地区名称，最低层的地区名  */
	public String regionName;
	/** 显示顺序号 */
	public Integer orderSeq;
	/** 状态 ：0：无效，1：有效*/
	public Integer rstatus;
	/** 地区英文名称 */
	public String regionEnlishName;
	/** 地区英文缩写 */
	public String shortName;
	/** 邮政编码 */
	public String postCode;
	/** 热门地区顺序号 */
	public Integer hotSeq;
	/** 热门地区标识 ： 1：热门城市，0：普通城市*/
	public Integer hotFlag;
	/** 长度 */
	public String phoneLength;
}
