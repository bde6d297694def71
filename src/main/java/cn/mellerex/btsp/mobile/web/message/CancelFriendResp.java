/*
 * Reply to a cancel-friend call; it adds no fields, so only what ResponseMsg holds is sent.
 */
package cn.mellerex.btsp.mobile.web.message;

public class CancelFriendResp extends ResponseMsg {
	
}
