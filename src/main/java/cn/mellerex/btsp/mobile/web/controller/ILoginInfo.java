/*
 * Contract for storing a new login record: a LoginInfoNewReq goes in and a LoginInfoResp comes
 * back.
 */
package cn.mellerex.btsp.mobile.web.controller;

import cn.mellerex.btsp.mobile.web.message.loginfo.LoginInfoNewReq;
import cn.mellerex.btsp.mobile.web.message.loginfo.LoginInfoResp;

public interface ILoginInfo {

	public LoginInfoResp saveNewLoginInfo(LoginInfoNewReq req);
}
