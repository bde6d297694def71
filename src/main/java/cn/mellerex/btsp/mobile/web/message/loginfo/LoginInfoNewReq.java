/*
 * Request message that wraps one TbNewLoginInfo record; the field stays null until setLoginInfo is
 * called.
 */
package cn.mellerex.btsp.mobile.web.message.loginfo;

import cn.mellerex.btsp.mobile.model.TbNewLoginInfo;
import cn.mellerex.btsp.mobile.web.message.RequestMsg;

public class LoginInfoNewReq extends RequestMsg {
	private TbNewLoginInfo loginInfo;

	public TbNewLoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(TbNewLoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

}
