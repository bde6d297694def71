/*
 * Serializable bean holding a theme's picture reference, detail text and creation Timestamp, with
 * plain getters and setters and no identifier field of its own.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;
import java.sql.Timestamp;

public class TbTheme implements Serializable {
	private String pic;
	private String detail;
	private Timestamp createTime;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
}
