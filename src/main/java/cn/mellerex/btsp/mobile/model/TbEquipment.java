/*
 * Serializable bean for an equipment entry: owning user id, picture id, remark, creation time and
 * a numeric type, with plain getters and setters only.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;
import java.sql.Timestamp;

public class TbEquipment implements Serializable {
	private Integer userId;
	private String picId;
	private String remark;
	/**
	 * java.sql.Timestamp keeps sub-millisecond precision and matches SQL TIMESTAMP values.
	 */
	private Timestamp createTime;
	/**
	 * A Short wrapper, so an unset type stays null rather than reading as zero.
	 */
	private Short type;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getPicId() {
		return picId;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}
}
