package com.mellerex.runner.mode.track;

/**
 * pageCurrent is zero-based. pageNum is the page size, not a page index.
 */
@SuppressWarnings("all")
public class ReqTrackList extends ReqBase{
	/** 页码  第一页参数为 : example 0 */
	public int pageCurrent;
	/** 页面大小  : example : 10 */
	public int pageNum;
	/** 城市地区区域编码 ： regionCode 区域编码(列表获取留下): example ：0002101 */
	public String regionCode;
}
