/*
 * Holds one scenery picture recorded on an event: its id, the greenway it belongs to, the posting
 * user, the original and thumbnail URLs, a datail text, and creation and audit timestamps. TbEvent
 * refers to this type as its scenery record. Each field is read and written only through its own
 * accessor.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <p>
 * <strong>绿道信息中的风景生活详细图片实体类（事件数据表）</strong>
 * </p>
 */
public class TbGreenwayDetailPicWallOfEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键ID */
	private Integer id;
	/** 绿道信息对应绿道ID */
	private TbGreenwayPicWall greenway;
	/** 用户信息 */
	private TbUserPicWall tbUser;
	/** 原始图片路径 */
	private String picUrl;
	/** 缩略图路径 */
	private String smallPicUrl;
	private String datail;
	/** 创建时间 */
	private Timestamp createTime;
	/** 重新审核时间 */
	private Timestamp auditTime;

	/** 构造函数 */
	public TbGreenwayDetailPicWallOfEvent() {
	}

	/**
	 * Fills in only the two picture paths; id, greenway, user, datail and both timestamps stay
	 * null.
	 */
	public TbGreenwayDetailPicWallOfEvent(String picUrl, String smallPicUrl) {
		super();
		this.picUrl = picUrl;
		this.smallPicUrl = smallPicUrl;
	}

	public TbGreenwayPicWall getGreenway() {
		return greenway;
	}

	public void setGreenway(TbGreenwayPicWall greenway) {
		this.greenway = greenway;
	}

	/**
	 * get方法. (主键ID).
	 * 
	 * @return : Integer
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * set方法.
	 * 
	 * @param id
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * get方法. (原始图片路径).
	 * 
	 * @return : String
	 */
	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * set方法.
	 * 
	 * @param picUrl
	 */
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * get方法. (缩略图路径).
	 * 
	 * @return : String
	 */
	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	/**
	 * set方法.
	 * 
	 * @param smallPicUrl
	 */
	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	/**
	 * The user here is a TbUserPicWall, a different type from the TbUser that TbEvent keeps as the
	 * publisher.
	 */
	public TbUserPicWall getTbUser() {
		return tbUser;
	}

	public void setTbUser(TbUserPicWall tbUser) {
		this.tbUser = tbUser;
	}

	public String getDatail() {
		return datail;
	}

	/**
	 * datail is stored exactly as passed, including null or empty.
	 */
	public void setDatail(String datail) {
		this.datail = datail;
	}

	public Timestamp getAuditTime() {
		return auditTime;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	/**
	 * The audit time is set apart from createTime, and nothing here enforces any order between the
	 * two values.
	 */
	public void setAuditTime(Timestamp auditTime) {
		this.auditTime = auditTime;
	}

}
