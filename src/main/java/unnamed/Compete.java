/*
 * Serializable record of one compete, with boxed id, type and status, a TbUser creator, and three
 * long times that read as zero until set.
 */
package unnamed;

import cn.mellerex.btsp.mobile.model.TbUser;

import java.io.Serializable;

public class Compete implements Serializable {
	private static final long serialVersionUID = -5814638571592770446L;
	public Integer id;
	public Integer type;
	public String title;
	public Integer status;
	public TbUser createUser;
	public String remark;
	public Integer secretType;
	public long startTime;
	public long endTime;
	public long createTime;
}
