/*
 * Contract for the update check, taking a ChkUpdateReq and returning a ChkUpdateResp.
 */
package cn.mellerex.btsp.mobile.web.controller;

import cn.mellerex.btsp.mobile.web.message.ChkUpdateReq;
import cn.mellerex.btsp.mobile.web.message.ChkUpdateResp;

public interface IProduct {
	/** 检测更新 */
	public ChkUpdateResp chkUpdate(ChkUpdateReq req);
}
