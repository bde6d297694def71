/*
 * Request whose only added field is a TbUserLoginOther record, exposed by a plain getter and
 * setter.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbUserLoginOther;

public class LoginOtherReq extends RequestMsg {
	private TbUserLoginOther loginOther;

	public TbUserLoginOther getLoginOther() {
		return loginOther;
	}

	public void setLoginOther(TbUserLoginOther loginOther) {
		this.loginOther = loginOther;
	}
	
}
