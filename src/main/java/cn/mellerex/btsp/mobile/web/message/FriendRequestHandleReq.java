/*
 * Request that carries one TbFriendRequest record to be handled, stored and returned as given.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbFriendRequest;

public class FriendRequestHandleReq extends RequestMsg {
	private TbFriendRequest	friendRequest;

	public TbFriendRequest getFriendRequest() {
		return friendRequest;
	}

	public void setFriendRequest(TbFriendRequest friendRequest) {
		this.friendRequest = friendRequest;
	}

	
}
