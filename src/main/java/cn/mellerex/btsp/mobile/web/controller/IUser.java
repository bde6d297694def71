/*
 * Contract for registration and login, both direct and through a third party, plus user lookup,
 * verification codes, password reset and change, and nickname search.
 */
package cn.mellerex.btsp.mobile.web.controller;

import cn.mellerex.btsp.mobile.web.message.LoginOtherReq;
import cn.mellerex.btsp.mobile.web.message.LoginOtherResp;
import cn.mellerex.btsp.mobile.web.message.RegOtherReq;
import cn.mellerex.btsp.mobile.web.message.RegOtherResp;
import cn.mellerex.btsp.mobile.web.message.SearchUserReq;
import cn.mellerex.btsp.mobile.web.message.SearchUserResp;
import cn.mellerex.btsp.mobile.web.message.UpdatePassReq;
import cn.mellerex.btsp.mobile.web.message.UpdatePassResp;
import cn.mellerex.btsp.mobile.web.message.UserHeadReq;
import cn.mellerex.btsp.mobile.web.message.UserHeadResp;
import cn.mellerex.btsp.mobile.web.message.UserReq;
import cn.mellerex.btsp.mobile.web.message.UserResp;
import cn.mellerex.btsp.mobile.web.message.VerifyCodeReq;
import cn.mellerex.btsp.mobile.web.message.VerifyCodeResp;

/**
 * login, find and resetPassword share UserReq and UserResp, so a field added for one appears in
 * all three. Registration instead goes through UserHeadReq and UserHeadResp, and third-party
 * registration and login use their own RegOther and LoginOther types.
 */
public interface IUser {
	/** 用户注册 */
	public UserHeadResp save(UserHeadReq req);
	
	/** 登陆 */
	public UserResp login(UserReq req);
	
	/** 查找用户 */
	public UserResp find(UserReq req);
	
	/** 重置密码 */
	public UserResp resetPassword(UserReq req);
	
	/** 第三方注册 */
	public RegOtherResp saveOther(RegOtherReq req);
	
	/** 第三方登录 */
	public LoginOtherResp loginOther(LoginOtherReq req);
	
	/** 获取验证码 */
	public VerifyCodeResp getVerifyCode(VerifyCodeReq req);
	
	/** 修改用户密码 */
	public UpdatePassResp updatePassword(UpdatePassReq req);
	
	/** 根据用户昵称搜索用户 */
	public SearchUserResp searchByNickName(SearchUserReq req);
}
