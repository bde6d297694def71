package cn.mellerex.btsp.mobile.web.message.greenway;

import cn.mellerex.btsp.mobile.web.message.RequestMsg;

/**  
 * description:区域 请求
 */
public class RegionReq extends RequestMsg {
}
