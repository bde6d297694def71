/*
 * Serializable bean for a device without a user id: meid, ismiCode, client version, phone band and
 * type, osType and a numeric source. It has getters and setters only.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;

public class TbVisitor implements Serializable {
	private String meid;
	/**
	 * The accessors follow the name ismiCode, so a name-matching mapper will not pair it with the
	 * imsiCode field of TbUser or TbNewLoginInfo.
	 */
	private String ismiCode;
	private String clientVersion;
	private String phoneBand;
	private String phoneType;
	private String osType;
	/**
	 * An Integer like TbNewLoginInfo's source, so null means the value was not sent.
	 */
	private Integer source;

	public String getMeid() {
		return meid;
	}

	public void setMeid(String meid) {
		this.meid = meid;
	}

	public String getIsmiCode() {
		return ismiCode;
	}

	public void setIsmiCode(String ismiCode) {
		this.ismiCode = ismiCode;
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

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public Integer getSource() {
		return source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}
}
