/*
 * Run-log request carrying one TbRunLog as runner, its list of TbRunLogDetail rows, and paging
 * through curPage and pageSize.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbRunLog;
import cn.mellerex.btsp.mobile.model.TbRunLogDetail;
import java.util.List;

public class RunLogReq extends RequestMsg {
	private TbRunLog runner;
	/**
	 * Each TbRunLogDetail holds its own userId and useTime; the list may be null when only the
	 * summary is sent.
	 */
	private List<TbRunLogDetail> tbRunLogDetails;
	/**
	 * curPage and pageSize are primitive ints, so a request that only sends a log still carries 0
	 * for both.
	 */
	private int curPage;
	private int pageSize;

	public TbRunLog getRunner() {
		return runner;
	}

	public void setRunner(TbRunLog runner) {
		this.runner = runner;
	}

	public List<TbRunLogDetail> getTbRunLogDetails() {
		return tbRunLogDetails;
	}

	public void setTbRunLogDetails(List<TbRunLogDetail> tbRunLogDetails) {
		this.tbRunLogDetails = tbRunLogDetails;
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
}
