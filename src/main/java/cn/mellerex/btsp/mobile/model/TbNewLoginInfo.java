/*
 * Serializable bean holding a client's login context: user id, imsiCode, tel, client version,
 * phone band and type, os and a numeric source. It has only getters and setters, and every field
 * is a reference type, so anything not sent stays null.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;

public class TbNewLoginInfo implements Serializable {
	private Integer userId;
	private String imsiCode;
	private String tel;
	private String clientVersion;
	private String phoneBand;
	private String phoneType;
	/**
	 * Shares clientVersion, phoneBand, phoneType and source with TbVisitor, but names its
	 * operating-system field os where TbVisitor and TbUser use osType, so name-based copying
	 * between them skips it.
	 */
	private String os;
	/**
	 * source is an Integer whose allowed values are not fixed or checked by this class.
	 */
	private Integer source;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getImsiCode() {
		return imsiCode;
	}

	public void setImsiCode(String imsiCode) {
		this.imsiCode = imsiCode;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getPhoneBand() {
		return phoneBand;
	}

	public void setPhoneBand(String phoneBand) {
		this.phoneBand = phoneBand;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public Integer getSource() {
		return source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}
}
