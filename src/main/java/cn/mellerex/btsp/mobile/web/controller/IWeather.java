/*
 * Contract with one operation that returns PM2.5 data as a PM25Resp.
 */
package cn.mellerex.btsp.mobile.web.controller;

import cn.mellerex.btsp.mobile.web.message.PM25Req;
import cn.mellerex.btsp.mobile.web.message.PM25Resp;

public interface IWeather {
	/** 查询PM2.5 */
	public PM25Resp getPM25(PM25Req req);
}
