/*
 * Update-check request holding the client's version string and an int type, plus the token
 * inherited from RequestMsg.
 */
package cn.mellerex.btsp.mobile.web.message;

public class ChkUpdateReq extends RequestMsg {
	private String version;
	private int type;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
