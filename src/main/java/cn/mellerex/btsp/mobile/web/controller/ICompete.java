/*
 * Contract for competition features, both open and invitational. Each method takes one string and
 * returns a string instead of typed request and response objects.
 */
package cn.mellerex.btsp.mobile.web.controller;

public interface ICompete{
	/** 发起小竞赛 */
	public String addCompete(String data);
	
	/** 公开竞赛列表 */
	public String queryCompeteList(String data);
	
	/** 我的竞赛列表 */
	public String queryMyCompeteList(String data);
	
	/** 我的历史竞赛列表 */
	public String queryMyHistoryCompleteList(String data);
	
	/** 竞赛详情 */
	public String queryCompeteById(String data);
	
	/** 参与竞赛 */
	public String takePartCompete(String data);
	
	/** 爱跑邀请赛 */
	public String queryInventCompeteList(String data);
	
	/** 发起邀请赛 */
	public String addInventCompete(String data);
	
	/** 更新邀请赛 */
	public String updateInventCompete(String data);
}
