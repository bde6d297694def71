/*
 * Links a CompeteEntity to two TbUserCompete entries, inventUser and beInventUser, with integer
 * type and status.
 */
package com.mellerex.runner.mode.compete;

import cn.mellerex.btsp.mobile.model.TbUserCompete;

public class InventCompete {

	public Integer id;

	public CompeteEntity compete;

	public TbUserCompete inventUser;

	public TbUserCompete beInventUser;

	public Integer type;

	public Integer status;

}
