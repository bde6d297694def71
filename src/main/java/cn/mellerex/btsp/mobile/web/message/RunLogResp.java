/*
 * Paged run-log reply. It holds the current page and page size with that page's TbRunLog list,
 * plus a String-keyed map of RunLog summaries, a run log id and a map URL string.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.entity.RunLog;
import cn.mellerex.btsp.mobile.model.TbRunLog;

import java.util.List;
import java.util.Map;

public class RunLogResp extends ResponseMsg {
	/**
	 * The primitive int fields default to 0, so an unset id, page or page size reads as 0, not
	 * null.
	 */
	private int RunLogId;
	private int curPage;                         //当前页数
	private int pageSize;                        //页大小
	private List<TbRunLog> data;                 //实体类集合
	private Map<String ,RunLog> runLog;          //用户跑步信息实体类
	/**
	 * This is a plain String; nothing here builds or checks it.
	 */
	private String mapUrl;

	public int getRunLogId() {
		return RunLogId;
	}

	public void setRunLogId(int runLogId) {
		RunLogId = runLogId;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public List<TbRunLog> getData() {
		return data;
	}

	public void setData(List<TbRunLog> data) {
		this.data = data;
	}

	public Map<String, RunLog> getRunLog() {
		return runLog;
	}

	public void setRunLog(Map<String, RunLog> runLog) {
		this.runLog = runLog;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}
}
