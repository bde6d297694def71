/*
 * Request to cancel a friend relation. It carries the TbFriends record to act on and a string
 * flag, each with a plain getter and setter.
 */
package cn.mellerex.btsp.mobile.web.message;

import cn.mellerex.btsp.mobile.model.TbFriends;

public class CancelFriendReq extends RequestMsg {
	private TbFriends	id;
	private String OneOrtwoWay;//取消关注的同时屏蔽、解除屏蔽
	public TbFriends getId() {
		return id;
	}

	public void setId(TbFriends id) {
		this.id = id;
	}

	public String getOneOrtwoWay() {
		return OneOrtwoWay;
	}

	public void setOneOrtwoWay(String oneOrtwoWay) {
		OneOrtwoWay = oneOrtwoWay;
	}

	
}
