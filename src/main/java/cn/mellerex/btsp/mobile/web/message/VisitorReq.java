/*
 * Request that carries one TbVisitor record.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbVisitor;

public class VisitorReq extends RequestMsg {
	/**
	 * This starts as a new TbVisitor rather than null, so getVisitor returns an object before any
	 * set; passing null to the setter clears it.
	 */
	private TbVisitor visitor = new TbVisitor();

	public TbVisitor getVisitor() {
		return visitor;
	}

	public void setVisitor(TbVisitor visitor) {
		this.visitor = visitor;
	}

}
