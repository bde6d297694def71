/*
 * Serializable compete record: id, title, remark and creator, integer type, secretType and status,
 * and start, end and creation times held as long values.
 */
package com.mellerex.runner.mode.compete;

import cn.mellerex.btsp.mobile.model.TbUser;

import java.io.Serializable;

public class CompeteEntity implements Serializable {

	private static final long serialVersionUID = -5814638571592770446L;

	public Integer id;
	
	public String title;
	
	public long startTime;
	
	public long endTime;
	
	public Integer type;
	
	public String remark;
	
	public Integer secretType;
	
	public TbUser createUser;
	
	public Integer status;
	
	public long createTime;
}
