/*
 * Request message that carries one TbLoginInfo object on top of what RequestMsg already holds,
 * read and written through a plain getter and setter.
 */
package cn.mellerex.btsp.mobile.web.message.loginfo;

import cn.mellerex.btsp.mobile.model.TbLoginInfo;
import cn.mellerex.btsp.mobile.web.message.RequestMsg;

public class LoginInfoReq extends RequestMsg {

	/**
	 * 请求内容(登录信息实体类)
	 */
	private TbLoginInfo loginInfo;

	/** 返回登录信息实体类 */
	public TbLoginInfo getLoginInfo() {
		return loginInfo;
	}

	/** 设置登录信息实体类 */
	public void setLoginInfo(TbLoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

}
