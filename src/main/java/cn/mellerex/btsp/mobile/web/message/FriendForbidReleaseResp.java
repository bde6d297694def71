/*
 * Reply to a block or unblock request; it adds nothing beyond ResponseMsg.
 */
package cn.mellerex.btsp.mobile.web.message;

public class FriendForbidReleaseResp extends ResponseMsg {
	
}
