/*
 * Update-check answer that adds the latest product version, a forceUpdate flag and an update URL
 * to ResponseMsg's code and message.
 */
package cn.mellerex.btsp.mobile.web.message;

import java.io.Serializable;

public class ChkUpdateResp extends ResponseMsg implements Serializable {
	private String latestProductVer;
	/**
	 * A primitive boolean, so forceUpdate reads false whenever the field is not set.
	 */
	private boolean forceUpdate;
	private String updateUrl;

	public String getLatestProductVer() {
		return latestProductVer;
	}

	public void setLatestProductVer(String latestProductVer) {
		this.latestProductVer = latestProductVer;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
