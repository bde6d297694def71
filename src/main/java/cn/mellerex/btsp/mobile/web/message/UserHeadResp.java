/*
 * Returns one TbUser on top of ResponseMsg's code and message.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbUser;

public class UserHeadResp extends ResponseMsg {
	private TbUser user;

	public TbUser getUser() {
		return user;
	}

	public void setUser(TbUser user) {
		this.user = user;
	}
}
