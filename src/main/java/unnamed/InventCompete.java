/*
 * Serializable invitation record tying a Compete to an inviting and an invited TbUserCompete, with
 * its own id, type and status.
 */
package unnamed;

import cn.mellerex.btsp.mobile.model.TbUserCompete;

import java.io.Serializable;

public class InventCompete implements Serializable {

	private static final long serialVersionUID = 1093847629031L;

	public Integer id;
	public Integer type;
	public Compete compete;
	public Integer status;
	public TbUserCompete inventUser;
	public TbUserCompete beInventUser;
}
