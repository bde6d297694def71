/*
 * Password change request: a TbUser, which carries its own pwd field, plus a separate newPassword
 * string.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbUser;

public class UpdatePassReq extends RequestMsg {
	private TbUser user;
	private String newPassword;

	public TbUser getUser() {
		return user;
	}

	public void setUser(TbUser user) {
		this.user = user;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
