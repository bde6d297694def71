/*
 * Contract for greenway features and a region lookup. All but three methods take a GreenwayReq and
 * return a GreenwayResp.
 */
package cn.mellerex.btsp.mobile.web.controller;

import cn.mellerex.btsp.mobile.web.message.greenway.GreenwayReq;
import cn.mellerex.btsp.mobile.web.message.greenway.GreenwayResp;
import cn.mellerex.btsp.mobile.web.message.greenway.RegionReq;
import cn.mellerex.btsp.mobile.web.message.greenway.RegionResp;

public interface IGreenway {

	public GreenwayResp addGreenway(GreenwayReq req);
	
	public GreenwayResp getGreenwayList(GreenwayReq req);
	
	public GreenwayResp getGreenway(GreenwayReq req);
	
	public GreenwayResp participateInGreenway(GreenwayReq req);
	
	public GreenwayResp updateGreenwayNum(GreenwayReq req);
	
	/**
	 * The only method here that uses the separate RegionReq and RegionResp types.
	 */
	public RegionResp getRegionList(RegionReq req);
	
	public GreenwayResp addGreenwayPicWall(GreenwayReq req);
	
	public GreenwayResp getGreenwayPicWall(GreenwayReq req);
	
	public GreenwayResp saveOther(GreenwayReq req);
	
	/**
	 * Returns a plain String instead of a GreenwayResp, as does add, which takes no argument.
	 */
	public String ssssssss(GreenwayReq req);
	
	public String add();
	
}
