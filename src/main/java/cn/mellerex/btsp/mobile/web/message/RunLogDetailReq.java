/*
 * Request that submits a list of TbRunLogDetail records. The setter keeps the caller's list
 * reference, and the field stays null until it is set.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbRunLogDetail;

import java.util.List;

public class RunLogDetailReq extends RequestMsg{
	private List<TbRunLogDetail> tbRunLogDetails; //跑步的记录

	public List<TbRunLogDetail> getTbRunLogDetails() {
		return tbRunLogDetails;
	}

	public void setTbRunLogDetails(List<TbRunLogDetail> tbRunLogDetails) {
		this.tbRunLogDetails = tbRunLogDetails;
	}
	
	
}
