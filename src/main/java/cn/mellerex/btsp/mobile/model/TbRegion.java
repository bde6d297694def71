/*
 * Describes one region: codes and names, postal and dialing data, and a place in a tree given by
 * its own treeCode and its parent's parentTreeCode. No object reference links one region to
 * another. Finding a parent or its children therefore means matching those two codes across
 * records. The remaining Integer fields are plain nullable values with no logic here.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;

/**
 * <p>
 * <strong>生活城市信息类</strong>
 * </p>
 */
public class TbRegion implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized class identity stable across member changes.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;

	/** 城市区域代码 */
	private String regionCode;

	/** 城市区域名称 */
	private String regionName;

	private String regionEnlishName;

	private String shortName;
	/** 邮政编码 */
	private String postCode;
	/** 区域电话号码代码 */
	private String areaCode;
	/** 固定电话号码最大长度 */
	private String phoneLength;
	/** 区号 */
	private String quHao;
	/** 树结构父级代码 */
	private String parentTreeCode;
	/** 当前区域代码 */
	private String treeCode;
	/**
	 * orderSeq, rstatus, hotFlag and hotSeq are boxed, so each reads null until set and must be
	 * checked before unboxing.
	 */
	private Integer orderSeq;
	private Integer rstatus;
	private Integer hotFlag;
	private Integer hotSeq;

	// get&& set 方法
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getRegionEnlishName() {
		return regionEnlishName;
	}

	public void setRegionEnlishName(String regionEnlishName) {
		this.regionEnlishName = regionEnlishName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	/**
	 * phoneLength is kept as a String, so a caller must parse it before using it as a number.
	 */
	public String getPhoneLength() {
		return phoneLength;
	}

	public void setPhoneLength(String phoneLength) {
		this.phoneLength = phoneLength;
	}

	public String getQuHao() {
		return quHao;
	}

	public void setQuHao(String quHao) {
		this.quHao = quHao;
	}

	/**
	 * A region whose parentTreeCode equals another region's treeCode is that region's child.
	 * Nothing here checks that such a parent exists or that the codes form no cycle.
	 */
	public String getParentTreeCode() {
		return parentTreeCode;
	}

	public void setParentTreeCode(String parentTreeCode) {
		this.parentTreeCode = parentTreeCode;
	}

	/**
	 * treeCode is only stored, never checked for uniqueness, so two records sharing a code would
	 * make tree lookups ambiguous.
	 */
	public String getTreeCode() {
		return treeCode;
	}

	public void setTreeCode(String treeCode) {
		this.treeCode = treeCode;
	}

	public Integer getOrderSeq() {
		return orderSeq;
	}

	public void setOrderSeq(Integer orderSeq) {
		this.orderSeq = orderSeq;
	}

	public Integer getRstatus() {
		return rstatus;
	}

	public void setRstatus(Integer rstatus) {
		this.rstatus = rstatus;
	}

	public Integer getHotFlag() {
		return hotFlag;
	}

	public void setHotFlag(Integer hotFlag) {
		this.hotFlag = hotFlag;
	}

	public Integer getHotSeq() {
		return hotSeq;
	}

	public void setHotSeq(Integer hotSeq) {
		this.hotSeq = hotSeq;
	}

}
