/*
 * One page of users tied to friend requests, plus requestCnt, a long count held apart from the
 * size of userList.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbUser;
import java.util.List;

public class FriendRequestListResp extends ResponseMsg {
	private List<TbUser> userList;
	private long requestCnt;

	public List<TbUser> getUserList() {
		return userList;
	}

	public void setUserList(List<TbUser> userList) {
		this.userList = userList;
	}

	public long getRequestCnt() {
		return requestCnt;
	}

	public void setRequestCnt(long requestCnt) {
		this.requestCnt = requestCnt;
	}
}
