/*
 * Friends-list answer: a list of TbUser objects on top of ResponseMsg's code and message.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbUser;
import java.util.List;

public class FriendsListResp extends ResponseMsg {
	private List<TbUser> userList;

	public List<TbUser> getUserList() {
		return userList;
	}

	public void setUserList(List<TbUser> userList) {
		this.userList = userList;
	}
}
