/*
 * Request to block or unblock another user, giving the target user id and a Short flag. Both are
 * boxed, so either may arrive as null.
 */
package cn.mellerex.btsp.mobile.web.message;

public class FriendForbidReleaseReq extends RequestMsg {

	private Integer userId; //需要屏蔽的人

	private Short isForbid;   //0 解除屏蔽  1 屏蔽

	public Short getIsForbid() {
		return isForbid;
	}

	public void setIsForbid(Short isForbid) {
		this.isForbid = isForbid;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	
	
	

}
