/*
 * Contract with one operation that records a visitor from a VisitorReq and answers with a generic
 * ResponseMsg.
 */
package cn.mellerex.btsp.mobile.web.controller;

import cn.mellerex.btsp.mobile.web.message.ResponseMsg;
import cn.mellerex.btsp.mobile.web.message.VisitorReq;

public interface IConfig {
	/**
	 * 添加访客记录
	 */
	public ResponseMsg addVisitor(VisitorReq req);
}
