/*
 * Contract for the friend list, friend requests, removing friends, and blocking or unblocking
 * them. Each operation maps one request object to a response type.
 */
package cn.mellerex.btsp.mobile.web.controller;

import cn.mellerex.btsp.mobile.web.message.CancelFriendReq;
import cn.mellerex.btsp.mobile.web.message.CancelFriendResp;
import cn.mellerex.btsp.mobile.web.message.FriendForbidReleaseReq;
import cn.mellerex.btsp.mobile.web.message.FriendForbidReleaseResp;
import cn.mellerex.btsp.mobile.web.message.FriendRequestHandleReq;
import cn.mellerex.btsp.mobile.web.message.FriendRequestHandleResp;
import cn.mellerex.btsp.mobile.web.message.FriendRequestListReq;
import cn.mellerex.btsp.mobile.web.message.FriendRequestListResp;
import cn.mellerex.btsp.mobile.web.message.FriendsListReq;
import cn.mellerex.btsp.mobile.web.message.FriendsListResp;

/**
 * Sending a request and handling an incoming one share FriendRequestHandleReq and
 * FriendRequestHandleResp, so a field added to either type reaches both operations. The other four
 * operations each have their own request and response types.
 */
public interface IFriends {
	/** 获取好友列表 */
	public FriendsListResp getFriendsList(FriendsListReq req);
	
	/** 好友申请列表 */
	public FriendRequestListResp getRequestsList(FriendRequestListReq req);
	
	/** 发送好友申请 */
	public FriendRequestHandleResp sendRequest(FriendRequestHandleReq req);
	
	/** 处理好友请求 */
	public FriendRequestHandleResp handingFriendRequest(FriendRequestHandleReq req);
	
	/** 删除好友 */
	public CancelFriendResp cancelFriend(CancelFriendReq req);
	
	/**禁止/解除 好友*/
	public FriendForbidReleaseResp forbidFriendRequest(FriendForbidReleaseReq req);
}
