/*
 * Contract with a single operation that maps an ImageResolutionReq to an ImageResolutionResp.
 */
package cn.mellerex.btsp.mobile.web.controller;

import cn.mellerex.btsp.mobile.web.message.ImageResolutionReq;
import cn.mellerex.btsp.mobile.web.message.ImageResolutionResp;

public interface IImage {
	/** 根据分辨率获得对应的图片 */
	public ImageResolutionResp getImageResolution(ImageResolutionReq req);
}
