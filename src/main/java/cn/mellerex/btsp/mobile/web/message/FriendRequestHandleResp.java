/*
 * Reply to a friend-request handling call; it adds nothing beyond ResponseMsg.
 */
package cn.mellerex.btsp.mobile.web.message;

public class FriendRequestHandleResp extends ResponseMsg {
	
}
